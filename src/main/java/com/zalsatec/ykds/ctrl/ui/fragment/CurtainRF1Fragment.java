/*
 * A single-channel RF curtain remote page with open, stop and close buttons. onActivityCreated
 * inflates the layout into the base container, binds the listeners and the curtain picture, then
 * shows the open or closed picture from the stored is_switch value ("1" means open). A click puts
 * the matching CurtainRFDataKey into the inherited key field and sends it with sendNormalCommand;
 * open and close also update the switch state and the picture. A long press resolves the same keys
 * but hands them to LongClik and changes neither switch state nor picture. Every resume sets the
 * code type to CODE_433 and raises Contants.isNeedRefresh.
 */
package com.zalsatec.ykds.ctrl.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.common.Contants;
import com.common.Utility;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.emuns.CodeType;
import com.zalsatec.ykds.ctrl.model.emuns.key.CurtainRFDataKey;

@SuppressLint("ValidFragment")
public class CurtainRF1Fragment extends ControlFragment {

    public CurtainRF1Fragment(RemoteControl mRemoteControl) {
        super(mRemoteControl);
    }

    public CurtainRF1Fragment() {
    }

    ImageView iv;
    private View view;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LayoutInflater inflater = mActivity.getLayoutInflater();
        // With a non-null root, inflate attaches the layout to mLinearLayout and returns that
        // container, so the later findViewById calls search the container.
        view = inflater.inflate(R.layout.yk_ctrl_curtain_rf_1_view, mLinearLayout);
        initView();
        // Must run before the is_switch check below, because it assigns iv; calling that check
        // first would dereference a null image view.
        binderEvent();
        setKeyName();
        if("1".equals(mRemoteControl.getIs_switch())){//rl_open
            iv.setImageResource(R.drawable.yk_ctrl_bg_curtain_open);
        }else{//rl_close
            iv.setImageResource(R.drawable.yk_ctrl_bg_curtain_close);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume rather than once at creation, so the 433 code type is in force
        // whenever this page becomes active again.
        mControlUtil.setCodeType(CodeType.CODE_433);
        Contants.isNeedRefresh = true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    protected void initView() {

    }

    private void setKeyName() {

    }

    private void binderEvent() {
            view.findViewById(R.id.rl_open).setOnClickListener(onClickListener);
            view.findViewById(R.id.rl_stop).setOnClickListener(onClickListener);
            view.findViewById(R.id.rl_close).setOnClickListener(onClickListener);
            view.findViewById(R.id.rl_open).setOnLongClickListener(onLongClickListener);
            view.findViewById(R.id.rl_stop).setOnLongClickListener(onLongClickListener);
            view.findViewById(R.id.rl_close).setOnLongClickListener(onLongClickListener);
            iv = (ImageView) view.findViewById(R.id.iv);
    }

    /**
     * Only the three buttons bound in binderEvent reach this listener, so the switch always sets
     * key. Stop sends its key but leaves the switch state and picture as they were.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_open:
                    key = CurtainRFDataKey.OPEN.getKey();
                    setSwitch(true);
                    iv.setImageResource(R.drawable.yk_ctrl_bg_curtain_open);
                    break;
                case R.id.rl_stop:
                    key = CurtainRFDataKey.PAUSE.getKey();
                    break;
                case R.id.rl_close:
                    key = CurtainRFDataKey.CLOSE.getKey();
                    setSwitch(false);
                    iv.setImageResource(R.drawable.yk_ctrl_bg_curtain_close);
                    break;
            }

            // A key that resolves to empty is not sent.
            if (!Utility.isEmpty(key))
                sendNormalCommand(v, key);
        }
    };
    /**
     * A long press only resolves the key and forwards it; switch state and picture stay as they
     * are.
     */
    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()) {
                case R.id.rl_open:
                    key = CurtainRFDataKey.OPEN.getKey();
                    break;
                case R.id.rl_stop:
                    key = CurtainRFDataKey.PAUSE.getKey();
                    break;
                case R.id.rl_close:
                    key = CurtainRFDataKey.CLOSE.getKey();
                    break;
            }

            if (!Utility.isEmpty(key)) {
                // The view is tagged before LongClik receives it together with the key and the
                // "flag" argument.
                v.setTag("camera_power");

                LongClik(v, key, "flag");
            }
            // Returning true marks the long press as handled, so Android does not also deliver a
            // click for the same press.
            return true;
        }
    };

    @Override
    public void setEnable(boolean enable) {

    }

    @Override
    public void initOSMViews() {

    }

    @Override
    public void onStudyKey(String key) {

    }

}
