/*
 * Shows a two-button on/off remote panel that sends with the CODE_YLT code type. onActivityCreated
 * inflates the layout into the inherited container, wires both buttons and labels them with their
 * stored key names. onResume switches the shared control utility to CODE_YLT. A tap sends the
 * button's key through sendNormalCommand. A long press stores the key, the label text and the
 * label view in inherited fields, then hands them to the long-press handling in ControlFragment.
 */
package com.zalsatec.ykds.ctrl.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.common.Contants;
import com.common.Utility;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.emuns.CodeType;
import com.zalsatec.ykds.ctrl.model.emuns.key.JackRFDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.SwitchRFDataKey;

public class SwitchLpFragment extends ControlFragment {
    private static final String TAG = SwitchLpFragment.class.getSimpleName();
    private View view;

    /**
     * The lint suppression covers this non-default constructor, which carries the RemoteControl up
     * to ControlFragment; Android re-creates fragments through the public no-argument constructor
     * below, which passes none.
     */
    @SuppressLint("ValidFragment")
    public SwitchLpFragment(RemoteControl mRemoteControl) {
        super(mRemoteControl);
    }

    public SwitchLpFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The layout must be inflated into mLinearLayout before the next three calls, because each
        // of them looks up its views through the view field.
        LayoutInflater inflater = mActivity.getLayoutInflater();
            view = inflater.inflate(R.layout.yk_ctrl_switch_lp_view, mLinearLayout);
        initView();
        binderEvent();
        setKeyName();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so the shared mControlUtil sends with this panel's code type even
        // after another panel has set its own.
        mControlUtil.setCodeType(CodeType.CODE_YLT);
        Contants.isNeedRefresh = true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    
    protected void initView(){
    }

    private void setKeyName() {
        initKeyName((TextView) view.findViewById(R.id.item_tv_open), SwitchRFDataKey.ON.getKey(), mControlUtil);
        initKeyName((TextView) view.findViewById(R.id.item_tv_close), SwitchRFDataKey.OFF.getKey(), mControlUtil);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // key is an inherited field and is not cleared here, so an id matching neither button
            // keeps its earlier value; sending is skipped only while key is empty.
            int id = v.getId();
            if (id == R.id.rl_open) {
                key = JackRFDataKey.ON.getKey();
            } else if (id == R.id.rl_close) {
                key = JackRFDataKey.OFF.getKey();
            }

            if (!Utility.isEmpty(key)) {
                sendNormalCommand(v, key);
            }

        }
    };

    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // tempBtn and resText are inherited fields read later by the long-press handling;
            // returning true consumes the press, so Android does not also deliver a click when the
            // finger lifts.
            int id = v.getId();
            if (id == R.id.rl_open) {
                key = SwitchRFDataKey.ON.getKey();
                resText = ((TextView) view.findViewById(R.id.item_tv_open)).getText().toString();
                tempBtn = view.findViewById(R.id.item_tv_open);
            } else if (id == R.id.rl_close) {
                key = SwitchRFDataKey.OFF.getKey();
                resText = ((TextView) view.findViewById(R.id.item_tv_close)).getText().toString();
                tempBtn = view.findViewById(R.id.item_tv_close);
            }
            if (!Utility.isEmpty(key)) {
                Contants.nameKey = key;
                onLongClickEvent(key);
                v.setTag("camera_power");
                LongClik(v, key, resText);
            }
            return true;
        }
    };

    private void binderEvent() {
        view.findViewById(R.id.rl_open).setOnClickListener(onClickListener);
        view.findViewById(R.id.rl_close).setOnClickListener(onClickListener);

        view.findViewById(R.id.rl_open).setOnLongClickListener(onLongClickListener);
        view.findViewById(R.id.rl_close).setOnLongClickListener(onLongClickListener);
    }

    /**
     * Left empty: this panel does nothing on a study key, on OSM view setup or on enable changes.
     */
    @Override
    public void onStudyKey(String key) {
    }

    @Override
    public void initOSMViews() {
    }

    @Override
    public void setEnable(boolean enable) {

    }
}
