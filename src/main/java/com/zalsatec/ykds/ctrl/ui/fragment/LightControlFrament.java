/*
 * Shows the remote-control panel for a light: six fixed command buttons plus a grid of colour keys
 * built from the stored data records of the current remote control. onActivityCreated inflates the
 * layout into the inherited container, finds the views, loads the records into the grid adapter,
 * applies key names and backgrounds, and then attaches listeners; each step uses views or data set
 * up by the one before it. A tap sends the command for the pressed key. A long press hands the
 * key, a display text and a drawable tag to the inherited LongClik path. When onStudyKey reports a
 * key, the matching button is restyled.
 */
package com.zalsatec.ykds.ctrl.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.common.Utility;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.adapter.LightColorAdapter;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControlData;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.RemoteControlData;
import com.zalsatec.ykds.ctrl.model.emuns.key.LightRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.ui.widget.CustomButton;
import com.zalsatec.ykds.sys.utils.Logger;

import java.util.List;

public class LightControlFrament extends ControlFragment {

    private static final String TAG = LightControlFrament.class.getSimpleName();

    private CustomButton onBtn;
    private CustomButton offBtn;
    private CustomButton fourhBtn;
    private CustomButton eightBtn;
    private CustomButton modeBtn;
    private CustomButton multiColorBtn;

    /**
     * Grid of colour keys; its adapter is fed from mRemoteControlDatas, so grid positions index
     * straight into that list.
     */
    private GridView ligthGridView;

    private BusinessRemoteControlData mBusinessRemoteControlData;

    /**
     * Records loaded for the current remote control in initClass; each one supplies the command
     * key of one grid cell through getRcdKey.
     */
    private List<RemoteControlData> mRemoteControlDatas;

    private LightColorAdapter mLightColorAdapter;

    /**
     * Passes the remote control up to ControlFragment; the lint suppression covers fragments with
     * non-default constructors, which the framework does not call when it re-creates a fragment
     * through the empty constructor below.
     */
    @SuppressLint("ValidFragment")
    public LightControlFrament(RemoteControl mRemoteControl) {
        super(mRemoteControl);
    }

    public LightControlFrament() {
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.e(TAG, "onAttach");
    }

    /**
     * Order matters: initView must run before initClass, which sets the adapter on the grid, and
     * before binderEvent, which attaches listeners to the buttons; otherwise those fields are
     * still null.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LayoutInflater inflater = mActivity.getLayoutInflater();
        // Because a root is passed, the layout is attached to mLinearLayout and inflate returns
        // that root, so the lookups in initView search the whole container.
        View view = inflater.inflate(R.layout.yk_ctrl_light_bluetooth_control_view, mLinearLayout);
        initView(view);
        initClass();
        binderEvent();
    }


    /**
     * Every id must exist in the inflated layout; a missing one leaves its field null and fails
     * later, when initClass, binderEvent or setEnable uses it.
     */
    protected void initView(View view) {
        onBtn = (CustomButton) view.findViewById(R.id.on_btn);
        offBtn = (CustomButton) view.findViewById(R.id.off_btn);
        fourhBtn = (CustomButton) view.findViewById(R.id.fourh_btn);
        eightBtn = (CustomButton) view.findViewById(R.id.eighth_btn);
        modeBtn = (CustomButton) view.findViewById(R.id.mode_btn);
        multiColorBtn = (CustomButton) view.findViewById(R.id.multi_color_btn);
        ligthGridView = (GridView) view.findViewById(R.id.ligth_color_gv);
    }

    /**
     * Loads the records for mRemoteControl, shows them in the grid, then applies names and
     * backgrounds to the six fixed buttons.
     */
    protected void initClass() {
        mBusinessRemoteControlData = new BusinessRemoteControlData(mActivity);
        mRemoteControlDatas = mBusinessRemoteControlData.getListRemoteControlDataByDeviceId(mRemoteControl);
        mLightColorAdapter = new LightColorAdapter(mActivity, mRemoteControlDatas);
        ligthGridView.setAdapter(mLightColorAdapter);
        setKeyName();
        setKeyBackground();
    }

    /**
     * Custom names are applied only when the control data holds a non-empty key name; otherwise
     * the buttons keep the text from the layout.
     */
    private void setKeyName() {
        if (!Utility.isEmpty(mControlUtil.getControlData().getKeyName())) {
            initKeyName(onBtn, LightRemoteControlDataKey.POWER.getKey(), mControlUtil);
            initKeyName(offBtn, LightRemoteControlDataKey.POWEROFF.getKey(), mControlUtil);
            initKeyName(fourhBtn, LightRemoteControlDataKey.H4.getKey(), mControlUtil);
            initKeyName(eightBtn, LightRemoteControlDataKey.H8.getKey(), mControlUtil);
            initKeyName(modeBtn, LightRemoteControlDataKey.MODE.getKey(), mControlUtil);
            initKeyName(multiColorBtn, LightRemoteControlDataKey.MULTICOLOR.getKey(), mControlUtil);
        }
    }

    @Override
    public void onStudyKey(String key) {
        if (LightRemoteControlDataKey.POWER.getKey().equals(key)) {
            onBtn.setBackgroundResource(R.drawable.yk_ctrl_tv_figure);
            onBtn.setTextColor(getResources().getColor(R.color.ctrl_text_color));
        } else if (LightRemoteControlDataKey.POWEROFF.getKey().equals(key)) {
            offBtn.setBackgroundResource(R.drawable.yk_ctrl_tv_figure);
            offBtn.setTextColor(getResources().getColor(R.color.ctrl_text_color));
        } else if (LightRemoteControlDataKey.H4.getKey().equals(key)) {
            fourhBtn.setBackgroundResource(R.drawable.yk_ctrl_tv_figure);
            fourhBtn.setTextColor(getResources().getColor(R.color.ctrl_text_color));
        } else if (LightRemoteControlDataKey.H8.getKey().equals(key)) {
            eightBtn.setBackgroundResource(R.drawable.yk_ctrl_tv_figure);
            eightBtn.setTextColor(getResources().getColor(R.color.ctrl_text_color));
        } else if (LightRemoteControlDataKey.MODE.getKey().equals(key)) {
            modeBtn.setBackgroundResource(R.drawable.yk_ctrl_tv_figure);
            modeBtn.setTextColor(getResources().getColor(R.color.ctrl_text_color));
        } else if (LightRemoteControlDataKey.MULTICOLOR.getKey().equals(key)) {
            multiColorBtn.setBackgroundResource(R.drawable.yk_ctrl_tv_figure);
            multiColorBtn.setTextColor(getResources().getColor(R.color.ctrl_text_color));
        }
    }

    /**
     * Pairs each button with its key and the yk_ctrl_non_ok drawable and leaves the choice of look
     * to the inherited KeyBackground, which reads mControlUtil. It is called from initClass and
     * again from onResume, so the buttons are restyled each time the fragment returns to the
     * foreground.
     */
    private void setKeyBackground() {
        KeyBackground(onBtn, R.drawable.yk_ctrl_non_ok, LightRemoteControlDataKey.POWER.getKey(), mControlUtil);
        KeyBackground(offBtn, R.drawable.yk_ctrl_non_ok, LightRemoteControlDataKey.POWEROFF.getKey(), mControlUtil);
        KeyBackground(fourhBtn, R.drawable.yk_ctrl_non_ok, LightRemoteControlDataKey.H4.getKey(), mControlUtil);
        KeyBackground(eightBtn, R.drawable.yk_ctrl_non_ok, LightRemoteControlDataKey.H8.getKey(), mControlUtil);
        KeyBackground(modeBtn, R.drawable.yk_ctrl_non_ok, LightRemoteControlDataKey.MODE.getKey(), mControlUtil);
        KeyBackground(multiColorBtn, R.drawable.yk_ctrl_non_ok, LightRemoteControlDataKey.MULTICOLOR.getKey(), mControlUtil);
    }

    /**
     * Maps the pressed view's id to its key and stores it in the inherited key field. It then runs
     * onClickEvent before sending the command with the pressed view.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.on_btn:
                    key = LightRemoteControlDataKey.POWER.getKey();
                    break;
                case R.id.off_btn:
                    key = LightRemoteControlDataKey.POWEROFF.getKey();
                    break;
                case R.id.fourh_btn:
                    key = LightRemoteControlDataKey.H4.getKey();
                    break;
                case R.id.eighth_btn:
                    key = LightRemoteControlDataKey.H8.getKey();
                    break;
                case R.id.mode_btn:
                    key = LightRemoteControlDataKey.MODE.getKey();
                    break;
                case R.id.multi_color_btn:
                    key = LightRemoteControlDataKey.MULTICOLOR.getKey();
                    break;
                default:
                    break;
            }
            // Only a non-empty key triggers the event and the command.
            if (!Utility.isEmpty(key)) {
                onClickEvent(key);
                sendNormalCommand(v, key);
            }
        }
    };

    /**
     * All six buttons share one click listener and one long-click listener, which branch on the
     * view id. The grid gets its own item listeners, because its keys come from adapter positions
     * rather than from view ids.
     */
    private void binderEvent() {
        onBtn.setOnClickListener(mOnClickListener);
        offBtn.setOnClickListener(mOnClickListener);
        fourhBtn.setOnClickListener(mOnClickListener);
        eightBtn.setOnClickListener(mOnClickListener);
        modeBtn.setOnClickListener(mOnClickListener);
        multiColorBtn.setOnClickListener(mOnClickListener);
        ligthGridView.setOnItemClickListener(mLightColorClickListener);

        onBtn.setOnLongClickListener(onLongClickListener);
        offBtn.setOnLongClickListener(onLongClickListener);
        fourhBtn.setOnLongClickListener(onLongClickListener);
        eightBtn.setOnLongClickListener(onLongClickListener);
        modeBtn.setOnLongClickListener(onLongClickListener);
        multiColorBtn.setOnLongClickListener(onLongClickListener);
        ligthGridView.setOnItemLongClickListener(mLightColorLongClickListener);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the inherited deviceId on each resume before the backgrounds are refreshed.
        Logger.i("wave" + TAG, "deviceId:" + deviceId);
        setKeyBackground();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Only the six fixed buttons are toggled; the colour grid stays clickable whatever value is
     * passed.
     */
    @Override
    public void setEnable(boolean enabled) {
        onBtn.setEnabled(enabled);
        offBtn.setEnabled(enabled);
        fourhBtn.setEnabled(enabled);
        eightBtn.setEnabled(enabled);
        modeBtn.setEnabled(enabled);
        multiColorBtn.setEnabled(enabled);

    }

    /**
     * Before LongClik runs, it fills the inherited key, tag, resText and tempBtn from the pressed
     * button, with the button's current text as resText. Returning true consumes the press, so no
     * normal click follows it.
     */
    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            Logger.i("wave", "onLongClick:v.getId():" + v.getId());
            switch (v.getId()) {
                case R.id.on_btn:
                    key = LightRemoteControlDataKey.POWER.getKey();
                    v.setTag(drawabeSet.get("tv_figure"));
                    resText = onBtn.getText().toString();
                    tempBtn = onBtn;
                    break;
                case R.id.off_btn:
                    key = LightRemoteControlDataKey.POWEROFF.getKey();
                    v.setTag(drawabeSet.get("tv_figure"));
                    resText = offBtn.getText().toString();
                    tempBtn = offBtn;
                    break;
                case R.id.fourh_btn:
                    key = LightRemoteControlDataKey.H4.getKey();
                    resText = fourhBtn.getText().toString();
                    v.setTag(drawabeSet.get("tv_figure"));
                    tempBtn = fourhBtn;
                    break;
                case R.id.eighth_btn:
                    key = LightRemoteControlDataKey.H8.getKey();
                    v.setTag(drawabeSet.get("tv_figure"));
                    resText = eightBtn.getText().toString();
                    tempBtn = eightBtn;
                    break;
                case R.id.mode_btn:
                    key = LightRemoteControlDataKey.MODE.getKey();
                    v.setTag(drawabeSet.get("tv_figure"));
                    resText = modeBtn.getText().toString();
                    tempBtn = modeBtn;
                    break;
                case R.id.multi_color_btn:
                    key = LightRemoteControlDataKey.MULTICOLOR.getKey();
                    v.setTag(drawabeSet.get("tv_figure"));
                    resText = multiColorBtn.getText().toString();
                    tempBtn = multiColorBtn;
                    break;
                default:
                    break;
            }
            if (!Utility.isEmpty(key)) {
                onLongClickEvent(key);
                LongClik(v, key, resText);
            }
            return true;
        }
    };

    /**
     * Reads the key from the adapter's list at the tapped position into a local variable, so the
     * shared key field is not touched and onClickEvent is not called; only the command is sent.
     */
    private AdapterView.OnItemClickListener mLightColorClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
            String key = mLightColorAdapter.getmRemoteControlDatas().get(position).getRcdKey();
            sendNormalCommand(view, key);
        }
    };

    /**
     * For a long press on a colour cell, the target is the cell's color_img image rather than the
     * cell itself. It is tagged with the light_color_key drawable and remembered as tempBtn, and
     * the fixed text flag is passed as resText because there is no button text.
     */
    private AdapterView.OnItemLongClickListener mLightColorLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long arg3) {
            key = mLightColorAdapter.getmRemoteControlDatas().get(position).getRcdKey();
            ImageView keyTv = (ImageView) view.findViewById(R.id.color_img);
            keyTv.setTag(drawabeSet.get("light_color_key"));
            tempBtn = keyTv;
            resText = "flag";
            LongClik(keyTv, key, resText);
            return true;
        }
    };

    /**
     * Rebuilds the list from empty each time, so repeated calls add no duplicates. Only the
     * power-on and power-off buttons are added, each tagged tv_figure.
     */
    @Override
    public void initOSMViews() {
        osmViews.clear();
        onBtn.setTag("tv_figure");
        osmViews.add(onBtn);
        offBtn.setTag("tv_figure");
        osmViews.add(offBtn);
    }
}
