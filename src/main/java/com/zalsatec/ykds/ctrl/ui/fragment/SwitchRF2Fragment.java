/*
 * Shows a two-channel switch panel that uses the 433 code type, with an on and an off button for
 * each channel plus open-all and close-all buttons. Setup inflates the layout, wires the buttons
 * and labels the four channel buttons. onResume selects CODE_433 on the shared control utility. A
 * tap on a channel button sends its key, and a long press passes the key and the button's label
 * text to LongClik. The open-all and close-all buttons pass both channels' keys to sequentCmd and
 * then call setSwitch.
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

public class SwitchRF2Fragment extends ControlFragment {
    private static final String TAG = SwitchRF2Fragment.class.getSimpleName();
    private View view;

    @SuppressLint("ValidFragment")
    public SwitchRF2Fragment(RemoteControl mRemoteControl) {
        super(mRemoteControl);
    }

    public SwitchRF2Fragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LayoutInflater inflater = mActivity.getLayoutInflater();
            view = inflater.inflate(R.layout.yk_ctrl_switch_rf_2_view, mLinearLayout);
        initView();
        binderEvent();
        setKeyName();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applied on each resume so the shared mControlUtil uses this panel's code type after
        // other panels have set theirs.
        mControlUtil.setCodeType(CodeType.CODE_433);
        Contants.isNeedRefresh = true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    
    protected void initView(){
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Each channel has its own on and off key, so four ids map to four keys; key is an
            // inherited field, and an id that matches none of them keeps its earlier value.
            if (id == R.id.rl_open1) {
                key = SwitchRFDataKey.ON1.getKey();
            } else if (id == R.id.rl_close1) {
                key = SwitchRFDataKey.OFF1.getKey();
            }else if (id == R.id.rl_open2) {
                key = SwitchRFDataKey.ON2.getKey();
            } else if (id == R.id.rl_close2) {
                key = SwitchRFDataKey.OFF2.getKey();
            }

            if (!Utility.isEmpty(key)) {
                sendNormalCommand(v, key);
            }

        }
    };

    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            int id = v.getId();
            // tx starts empty, so an unmatched id passes an empty label; unlike the other switch
            // panels, this long press does not set Contants.nameKey, call onLongClickEvent or tag
            // the view before LongClik.
            String tx="";
            if (id == R.id.rl_open1) {
                key = SwitchRFDataKey.ON1.getKey();
                tx=((TextView) view.findViewById(R.id.item_tv_open1)).getText().toString();
                tempBtn = view.findViewById(R.id.item_tv_open1);
            } else if (id == R.id.rl_close1) {
                key = SwitchRFDataKey.OFF1.getKey();
                tx=((TextView) view.findViewById(R.id.item_tv_close1)).getText().toString();
                tempBtn = view.findViewById(R.id.item_tv_close1);
            }else if (id == R.id.rl_open2) {
                key = SwitchRFDataKey.ON2.getKey();
                tx=((TextView) view.findViewById(R.id.item_tv_open2)).getText().toString();
                tempBtn = view.findViewById(R.id.item_tv_open2);
            } else if (id == R.id.rl_close2) {
                key = SwitchRFDataKey.OFF2.getKey();
                tx=((TextView) view.findViewById(R.id.item_tv_close2)).getText().toString();
                tempBtn = view.findViewById(R.id.item_tv_close2);
            }
            if (!Utility.isEmpty(key)) {
                LongClik(v, key,tx);
            }
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    };

    private void binderEvent() {
        view.findViewById(R.id.rl_open1).setOnClickListener(onClickListener);
        view.findViewById(R.id.rl_close1).setOnClickListener(onClickListener);
        view.findViewById(R.id.rl_open2).setOnClickListener(onClickListener);
        view.findViewById(R.id.rl_close2).setOnClickListener(onClickListener);

        view.findViewById(R.id.rl_open1).setOnLongClickListener(onLongClickListener);
        view.findViewById(R.id.rl_close1).setOnLongClickListener(onLongClickListener);
        view.findViewById(R.id.rl_open2).setOnLongClickListener(onLongClickListener);
        view.findViewById(R.id.rl_close2).setOnLongClickListener(onLongClickListener);

        // OnMultiClickListener is built with 1000, and its onMultiClick handles the tap; the
        // parameter named view shadows the fragment's view field, so inside these handlers view is
        // the tapped button.
        view.findViewById(R.id.rl_open_all).setOnClickListener(new OnMultiClickListener(1000) {
            @Override
            public void onMultiClick(View view) {
                // The keys go in ON1 then ON2 order, and sequentCmd receives them as one list
                // rather than as two sendNormalCommand calls.
                ArrayList<String> cmds = new ArrayList<>();
                cmds.add(SwitchRFDataKey.ON1.getKey());
                cmds.add(SwitchRFDataKey.ON2.getKey());
                sequentCmd(cmds);
                // setSwitch runs right after sequentCmd returns, with true here and false in the
                // close-all handler.
                setSwitch(true);
            }
        });
        view.findViewById(R.id.rl_close_all).setOnClickListener(new OnMultiClickListener(1000) {
            @Override
            public void onMultiClick(View view) {
                ArrayList<String> cmds = new ArrayList<>();
                cmds.add(SwitchRFDataKey.OFF1.getKey());
                cmds.add(SwitchRFDataKey.OFF2.getKey());
                sequentCmd(cmds);
                setSwitch(false);
            }
        });
    }

    /**
     * Only the four channel buttons get stored names; the open-all and close-all buttons keep
     * their layout text.
     */
    private void setKeyName() {
        initKeyName((TextView) view.findViewById(R.id.item_tv_open1), SwitchRFDataKey.ON1.getKey(), mControlUtil);
        initKeyName((TextView) view.findViewById(R.id.item_tv_close1), SwitchRFDataKey.OFF1.getKey(), mControlUtil);
        initKeyName((TextView) view.findViewById(R.id.item_tv_open2), SwitchRFDataKey.ON2.getKey(), mControlUtil);
        initKeyName((TextView) view.findViewById(R.id.item_tv_close2), SwitchRFDataKey.OFF2.getKey(), mControlUtil);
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
