/*
 * Shows a fixed-size popup built from a layout and keeps a shared open flag in CtrlDataUtils in
 * step with it. The flag is set once showAtLocation succeeds and cleared in dismiss. The buy
 * button only closes the popup, and it is hidden when Utility.isGoogle holds.
 */
package com.zalsatec.ykds.ctrl.ui.fragment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.Utility;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.cache.CtrlDataUtils;

public class AppleOfflinePopWindow extends PopupWindow implements View.OnClickListener {

    private LayoutInflater inflater;
    private Activity mActivity;
    private Button buyBtn;
    private int w;
    private TextView topCenter;



    public AppleOfflinePopWindow(Activity mActivity) {
        super(mActivity);
        this.mActivity = mActivity;
        this.inflater = LayoutInflater.from(mActivity);
        View view = inflater.inflate(R.layout.yk_ctrl_pop_apple_offline, null);
        w = mActivity.getResources().getDisplayMetrics().widthPixels;

        setContentView(view);

        // Width is the screen width in pixels less 20dp, and height is a fixed 320dp. A background
        // drawable together with outside touch lets a tap outside the popup close it.
        setWidth(w - Utility.dip2px(mActivity, 20));
        setHeight(Utility.dip2px(mActivity, 320));
        setFocusable(true);
        setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.trans));
        setOutsideTouchable(true);

        init(view);

    }

    public void init(View view) {
        topCenter = (TextView) view.findViewById(R.id.driver_top);
        topCenter.setTextColor(mActivity.getResources().getColor(R.color.black));


        RelativeLayout.LayoutParams topLayout = new RelativeLayout.LayoutParams(w,
                (int) (w * 320.0 / 480));
        topLayout.addRule(RelativeLayout.BELOW, R.id.driver_top);

        buyBtn = (Button) view.findViewById(R.id.buy);

        // The buy button is removed from the layout entirely, so it takes up no space.
        if(Utility.isGoogle(mActivity)) {
            buyBtn.setVisibility(View.GONE);
        }

        setListener();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        try {
            // The flag is set only after the show call returns. If showing throws, the exception
            // is swallowed and the flag keeps its previous value.
            super.showAtLocation(parent, gravity, x, y);
            CtrlDataUtils.setIsOpen(mActivity, true);
        }catch (Exception e){
        }
    }



    @Override
    public void dismiss() {
        // The flag is cleared before the window itself closes.
        CtrlDataUtils.setIsOpen(mActivity, false);
        super.dismiss();
    }



    public void setListener() {
        buyBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buy:
                // Tapping buy does nothing more than close the popup.
                dismiss();
                break;

            default:
                break;
        }
    }

}
