/*
 * Shows a popup that tells the user how to connect a remote-control driver of a given Contype and
 * offers a buy button. The constructor sizes the window from the screen width, then init looks up
 * the views, setData fills the title, description and picture from the Contype, and setListener
 * wires the buy button. The picture comes from a local drawable chosen by drive type through
 * getResid, or from the help's image URL via Glide when that lookup fails. Tapping buy opens the
 * shop page, logs the action and closes the popup.
 */
package com.zalsatec.ykds.ctrl.ui.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.common.HelpRequestUrl;
import com.common.Utility;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.model.AllConType;
import com.zalsatec.ykds.statistics.StasContants;
import com.zalsatec.ykds.sys.service.manager.StasManager;
import com.zalsatec.ykds.sys.utils.Logger;
import com.zalsatec.ykds.sys.utils.UiUtility;

/**
 * 购买遥控器驱动PopupWindow
 */

public class ConTypePopWindow extends PopupWindow implements View.OnClickListener {
    private String TAG = ConTypePopWindow.class.getSimpleName();
    private Activity mActivity;

    private AllConType.Contype mContype;

    private TextView topCenter;
    private Button buyBtn;
    private TextView descConnect;
    private ImageView mImageView;
    /**
     * Screen width in pixels, kept so setData can size the drive-4 image against it.
     */
    private int w;

    public ConTypePopWindow(Activity mActivity, AllConType.Contype contype){
        this.mActivity = mActivity;
        this.mContype = contype;
        View view = LayoutInflater.from(mActivity).inflate(R.layout.yk_ctrl_pop_buy_driver,null);
        DisplayMetrics displayMetrics = mActivity.getResources().getDisplayMetrics();
        w = displayMetrics.widthPixels;
        this.setContentView(view);
        this.setWidth(w - Utility.dip2px(mActivity, 20.0F));
        this.setHeight(Utility.dip2px(mActivity, 400.0F));
        // Focusable and outside-touchable with a background set, so a tap outside the popup closes
        // it.
        this.setFocusable(true);
        this.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.trans));
        this.setOutsideTouchable(true);

        // init must run before setData and setListener, since both use the views it looks up.
        init(view);
        setData();

        setListener();

    }

    public void init(View view){

        view.findViewById(R.id.top_left).setVisibility(View.GONE);
        view.findViewById(R.id.top_right).setVisibility(View.GONE);

        topCenter = (TextView) view.findViewById(R.id.top_center);
        topCenter.setTextColor(mActivity.getResources().getColor(R.color.black));

        buyBtn = (Button) view.findViewById(R.id.buy);

        // When Utility.isGoogle is true the buy button is hidden; its listener is still attached
        // but it can't be tapped.
        if (Utility.isGoogle(mActivity)) {
            buyBtn.setVisibility(View.GONE);
        }

        view.findViewById(R.id.iv_indicatorLight).setVisibility(View.GONE);

        descConnect = (TextView) view.findViewById(R.id.desc_connect);
        mImageView = (ImageView) view.findViewById(R.id.iv);

    }

    public void setData(){

        // With no Contype the title, description and image are left as the layout defines them.
        if (Utility.isEmpty(mContype))
            return;

        String title;

        // Drive 3 joins please_connect straight to the name with no space; every other drive uses
        // insert_ykkj plus a space.
        if (3 == mContype.getDrive()){
            title = mActivity.getResources().getString(R.string.please_connect) + mContype.getName();
        } else {
            title = mActivity.getResources().getString(R.string.insert_ykkj) + " " + mContype.getName();
        }
        topCenter.setText(title);

        AllConType.Contype.Help mHelp = mContype.getHelp();

        // Without help data only the title is set.
        if (Utility.isEmpty(mHelp))
            return;

        descConnect.setText(mHelp.getHelpDesc());

        try {
            String res = getResid(mContype);
            // Reads the static int field named "insert_" plus the suffix, e.g. drive 2 gives
            // "insert_audiotwo"; any lookup failure goes to the catch block.
            int id = com.norvelor.live.R.drawable.class.getField("insert_" + res).getInt(null);
            mImageView.setImageResource(id);

            // 如果是4.0驱动，则图片宽度设为屏幕宽度减去30dp
           if (mContype.getDrive() == 4){
               LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mImageView.getLayoutParams();
               params.width = w - Utility.dip2px(mActivity, 30.0F);
               mImageView.setLayoutParams(params);
           }

        } catch (Exception e) {
            Logger.e(TAG, "error:" + e.getMessage());

            // Falls back to the help's remote image.
            setImage(mImageView, mHelp.getDesc_img(), mContype);
        }
    }

    /**
     * 取驱动类型对应的本地图片资源名后缀
     */
    public String getResid(AllConType.Contype mContype){
        // Any drive value outside 1 to 4 keeps this default, the same suffix as drive 1.
        String res = "audio";
        switch (mContype.getDrive()) {
            case 1:
                res = "audio";
                break;
            case 2:
                res = "audiotwo";
                break;
            case 3:
                res = "wifi";
                break;
            case 4:
                res = "btfour";
                break;
        }
        return res;
    }

    /**
     * 设置对应提示图片
     */
    public void setImage(ImageView iv, String desc_img, AllConType.Contype mContype) {
        // The view's minimum size comes from insert_audio's intrinsic size, so it reserves space
        // while Glide loads and keeps that size when desc_img is empty.
        Drawable drawable = mActivity.getResources().getDrawable(R.drawable.insert_audio);
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();

        iv.setMinimumWidth(w);
        iv.setMinimumHeight(h);

        if (Utility.isEmpty(desc_img))
            return;

        Glide.with(mActivity).load(desc_img).into(iv);

    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setListener(){

        buyBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buy:
                // 跳转到淘宝购买页面
                UiUtility.forwardTaoBao(mActivity, mActivity.getResources().getString(R.string.buy_remote_master_goods), mContype.getKJShopUrl());
                StasManager.addActionLog(StasContants.MODULE_CTRL, "ctrl_taobao", "url:" + mContype.getKJShopUrl());
                // Dismissed after logging, so each tap records one action.
                dismiss();
                break;
            default:
                break;
        }
    }
}
