/*
 * Shows a three-channel switch panel for codes of type CODE_433 and turns button presses into key
 * strings handled by the ControlFragment superclass. onActivityCreated inflates the layout into
 * the inherited mLinearLayout, then wires listeners and fills button labels, in that order,
 * because both later steps look up children through the stored view. Short taps pick a
 * SwitchRFDataKey key by view id and pass it to sendNormalCommand, while long presses pick the
 * same key plus the label's current text for LongClik. Two extra buttons send all three ON or all
 * three OFF keys as one list and then call setSwitch. The inherited key and tempBtn fields carry
 * each listener's choice to those calls.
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
import com.zalsatec.ykds.ctrl.model.emuns.key.SwitchRFDataKey;
import com.zalsatec.ykds.ctrl.utils.OnMultiClickListener;

import java.util.ArrayList;

/**
 * 433开关
 *
 */
public class SwitchRF3Fragment extends ControlFragment {
    private static final String TAG = SwitchRF3Fragment.class.getSimpleName();

    /**
     * Assigned in onActivityCreated and read by every listener and by setKeyName, so none of them
     * may run before it is set.
     */
    private View view;

    /**
     * Passes the remote to the superclass; the lint suppression covers Android's warning about
     * fragments with non-default constructors.
     */
    @SuppressLint("ValidFragment")
    public SwitchRF3Fragment(RemoteControl mRemoteControl) {
        super(mRemoteControl);
    }

    /**
     * Android recreates fragments through the no-argument constructor, so on that path no
     * RemoteControl is handed in here.
     */
    public SwitchRF3Fragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LayoutInflater inflater = mActivity.getLayoutInflater();
        // With a non-null root, inflate attaches the layout to mLinearLayout and returns that
        // root, so view is the container and findViewById on it searches everything inside it.
        view = inflater.inflate(R.layout.yk_ctrl_switch_rf_3_view, mLinearLayout);

        // binderEvent and setKeyName both call findViewById on view, so they must follow the
        // inflate above.
        initView();
        binderEvent();
        setKeyName();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume rather than once, so mControlUtil is back in CODE_433 mode whenever
        // this screen returns to the front, whatever it was set to while paused.
        mControlUtil.setCodeType(CodeType.CODE_433);
        Contants.isNeedRefresh=true;
    }

    @Override
    public void onStudyKey(String key) {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setEnable(boolean enabled) {

    }

    @Override
    public void initOSMViews() {

    }

    protected void initView() {
    }

    private void binderEvent() {

        // All six channel buttons share one listener, which tells them apart by view id.
        view.findViewById(R.id.rl_open1).setOnClickListener(onClickListener);
        view.findViewById(R.id.rl_close1).setOnClickListener(onClickListener);
        view.findViewById(R.id.rl_open2).setOnClickListener(onClickListener);
        view.findViewById(R.id.rl_close2).setOnClickListener(onClickListener);
        view.findViewById(R.id.rl_open3).setOnClickListener(onClickListener);
        view.findViewById(R.id.rl_close3).setOnClickListener(onClickListener);

        // The same six buttons also share one long-press listener, which looks up the matching
        // label as well as the key.
        view.findViewById(R.id.rl_open1).setOnLongClickListener(onLongClickListener);
        view.findViewById(R.id.rl_close1).setOnLongClickListener(onLongClickListener);
        view.findViewById(R.id.rl_open2).setOnLongClickListener(onLongClickListener);
        view.findViewById(R.id.rl_close2).setOnLongClickListener(onLongClickListener);
        view.findViewById(R.id.rl_open3).setOnLongClickListener(onLongClickListener);
        view.findViewById(R.id.rl_close3).setOnLongClickListener(onLongClickListener);
        // 开启所有
        view.findViewById(R.id.rl_open_all).setOnClickListener(new OnMultiClickListener(1500) {
            @Override
            public void onMultiClick(View view) {
                ArrayList<String> cmds = new ArrayList<>();
                cmds.add(SwitchRFDataKey.ON1.getKey());
                cmds.add(SwitchRFDataKey.ON2.getKey());
                cmds.add(SwitchRFDataKey.ON3.getKey());
                sequentCmd(cmds);
                setSwitch(true);
            }
        });
        // 关闭所有
        view.findViewById(R.id.rl_close_all).setOnClickListener(new OnMultiClickListener(1500) {
            @Override
            public void onMultiClick(View view) {
                ArrayList<String> cmds = new ArrayList<>();
                cmds.add(SwitchRFDataKey.OFF1.getKey());
                cmds.add(SwitchRFDataKey.OFF2.getKey());
                cmds.add(SwitchRFDataKey.OFF3.getKey());

                sequentCmd(cmds);
                setSwitch(false);
            }
        });
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Maps the pressed button to its channel key; for example tapping rl_close2 stores
            // SwitchRFDataKey.OFF2's key in the inherited key field before it is sent.
            int id = v.getId();
            if (id == R.id.rl_open1) {
                key = SwitchRFDataKey.ON1.getKey();
            } else if (id == R.id.rl_close1) {
                key = SwitchRFDataKey.OFF1.getKey();
            } else if (id == R.id.rl_open2) {
                key = SwitchRFDataKey.ON2.getKey();
            } else if (id == R.id.rl_close2) {
                key = SwitchRFDataKey.OFF2.getKey();
            }else if (id == R.id.rl_open3) {
                key = SwitchRFDataKey.ON3.getKey();
            } else if (id == R.id.rl_close3) {
                key = SwitchRFDataKey.OFF3.getKey();
            }
            if (!Utility.isEmpty(key)) { // 其它键值正常发射出去

                sendNormalCommand(v,key);
            }
        }
    };
    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {

            // Starts empty and is only filled when the id matches one of the six buttons.
            String tx = "";
            int id = v.getId();
            if (id == R.id.rl_open1) {
                key = SwitchRFDataKey.ON1.getKey();
                // The label text is read at press time, so LongClik receives whatever name the
                // label currently shows, and tempBtn keeps a reference to that label view.
                tx = ((TextView)view.findViewById(R.id.item_tv_open1)).getText().toString();
                tempBtn = view.findViewById(R.id.item_tv_open1);
            } else if (id == R.id.rl_close1) {
                key = SwitchRFDataKey.OFF1.getKey();
                tx = ((TextView)view.findViewById(R.id.item_tv_close1)).getText().toString();
                tempBtn = view.findViewById(R.id.item_tv_close1);
            } else if (id == R.id.rl_open2) {
                key = SwitchRFDataKey.ON2.getKey();
                tx = ((TextView)view.findViewById(R.id.item_tv_open2)).getText().toString();
                tempBtn = view.findViewById(R.id.item_tv_open2);
            } else if (id == R.id.rl_close2) {
                key = SwitchRFDataKey.OFF2.getKey();
                tx = ((TextView)view.findViewById(R.id.item_tv_close2)).getText().toString();
                tempBtn = view.findViewById(R.id.item_tv_close2);
            }else if (id == R.id.rl_open3) {
                key = SwitchRFDataKey.ON3.getKey();
                tx = ((TextView)view.findViewById(R.id.item_tv_open3)).getText().toString();
                tempBtn = view.findViewById(R.id.item_tv_open3);
            } else if (id == R.id.rl_close3) {
                key = SwitchRFDataKey.OFF3.getKey();
                tx = ((TextView)view.findViewById(R.id.item_tv_close3)).getText().toString();
                tempBtn = view.findViewById(R.id.item_tv_close3);
            }
            if (!Utility.isEmpty(key)) {

                LongClik(v, key,tx);
            }
            // Returning true consumes the long press, so Android does not also deliver onClick and
            // send the key after a learning press.
            return true;
        }
    };

    private void setKeyName() {
        // Each label is paired with the same key its button sends, so a name kept for ON1 appears
        // on the rl_open1 label.
        initKeyName((TextView) view.findViewById(R.id.item_tv_open1), SwitchRFDataKey.ON1.getKey(), mControlUtil);
        initKeyName((TextView) view.findViewById(R.id.item_tv_close1), SwitchRFDataKey.OFF1.getKey(), mControlUtil);
        initKeyName((TextView) view.findViewById(R.id.item_tv_open2), SwitchRFDataKey.ON2.getKey(), mControlUtil);
        initKeyName((TextView) view.findViewById(R.id.item_tv_close2), SwitchRFDataKey.OFF2.getKey(), mControlUtil);
        initKeyName((TextView) view.findViewById(R.id.item_tv_open3), SwitchRFDataKey.ON3.getKey(), mControlUtil);
        initKeyName((TextView) view.findViewById(R.id.item_tv_close3), SwitchRFDataKey.OFF3.getKey(), mControlUtil);
    }

}
