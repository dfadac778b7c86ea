/*
 * Builds a sweeper remote-control screen from seven fixed buttons and a grid of extra keys
 * supplied by ExpandAdapter. A tap resolves the button's key and sends it with sendNormalCommand;
 * a long press tags the view, sets resText and calls LongClik to start learning that key, and
 * onStudyKey later restyles the matching fixed button. The listeners share the inherited key,
 * resText and tempBtn fields, writing them just before each call. onActivityCreated must run
 * initView before initClass, binderEvent and initBtnTypeface, since all of them use the fields it
 * fills.
 */
package com.zalsatec.ykds.ctrl.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.common.Utility;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.adapter.ExpandAdapter;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.emuns.key.SweeperRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.ui.widget.CustomButton;
import com.zalsatec.ykds.ctrl.ui.widget.NoScrollGridView;
import com.zalsatec.ykds.sys.utils.Logger;

public class SweeperControlFrament extends ControlFragment {
    
    private static final String TAG = SweeperControlFrament.class.getSimpleName();

    
    /**
     * Fixed buttons are tagged with the "ok" entry of drawabeSet and given resText "flag"; only
     * pause also records itself as tempBtn.
     */
    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {

	@Override
	public boolean onLongClick(View v) {
	    Logger.i("wave", "onLongClick:v.getId():" + v.getId());
	    switch (v.getId()) {
	    case R.id.up_btn:// 上
		key = SweeperRemoteControlDataKey.UP.getKey();
		v.setTag(drawabeSet.get("ok"));
		resText = "flag";
		break;
	    case R.id.left_btn:// 左
		key = SweeperRemoteControlDataKey.LEFT.getKey();
		v.setTag(drawabeSet.get("ok"));
		resText = "flag";
		break;
	    case R.id.down_btn: // 下
		key = SweeperRemoteControlDataKey.DOWN.getKey();
		v.setTag(drawabeSet.get("ok"));
		resText = "flag";
		break;
	    case R.id.right_btn: // 右
		key = SweeperRemoteControlDataKey.RIGHT.getKey();
		v.setTag(drawabeSet.get("ok"));
		resText = "flag";
		break;
	    case R.id.pause_btn: // 暂停
		key = SweeperRemoteControlDataKey.PAUSE.getKey();
		v.setTag(drawabeSet.get("ok"));
		resText = "flag";
		// Marks pause as the button being long-pressed, as grid long presses do with their text
		// view.
		tempBtn = pauseBtn;
		break;
	    // Charge and power also mark resText as a fixed button.
	    case R.id.charge_btn: // 充电
		key = SweeperRemoteControlDataKey.CHARGE.getKey();
		v.setTag(drawabeSet.get("ok"));
		resText = "flag";
		break;
	    case R.id.power_btn: // 电源
		key = SweeperRemoteControlDataKey.POWER.getKey();
		v.setTag(drawabeSet.get("ok"));
		resText = "flag";
		break;
	    default:
		break;
	    }

	    if (!Utility.isEmpty(key)) {

		// 通知上层，界面变成长按样式
		onLongClickEvent(key);

		// 发起学习请求
		LongClik(v, key, resText);
	    }

	    // Returning true consumes the long press, so Android does not also deliver a click that
	    // would send the command.
	    return true;
	}
    };

    /**
     * Each fixed button maps to its SweeperRemoteControlDataKey; onClickEvent is raised before the
     * command is sent.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

	@Override
	public void onClick(View v) {

	    switch (v.getId()) {
	    case R.id.up_btn:// 上
		key = SweeperRemoteControlDataKey.UP.getKey();
		break;
	    case R.id.left_btn:// 左
		key = SweeperRemoteControlDataKey.LEFT.getKey();
		break;
	    case R.id.down_btn: // 下
		key = SweeperRemoteControlDataKey.DOWN.getKey();
		break;
	    case R.id.right_btn: // 右
		key = SweeperRemoteControlDataKey.RIGHT.getKey();
		break;
	    case R.id.charge_btn: // 充电
		key = SweeperRemoteControlDataKey.CHARGE.getKey();
		break;
	    case R.id.pause_btn: // 暂停
		key = SweeperRemoteControlDataKey.PAUSE.getKey();
		break;
	    case R.id.power_btn: // 电源
		key = SweeperRemoteControlDataKey.POWER.getKey();
		break;
	    default:
		break;
	    }
	    if (!Utility.isEmpty(key)) {
		onClickEvent(key);
		sendNormalCommand(v, key);
	    }
	}
    };

  
    /**
     * Grid taps look the key up by position in the adapter's expand-key list and send it directly,
     * without raising onClickEvent.
     */
    private AdapterView.OnItemClickListener mExpandClickListener = new AdapterView.OnItemClickListener() {

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
		long id) {
	    key = mExpandAdapter.getExpandKeys().get(position).getRcdKey();
	    Logger.e(TAG, "key:" + key);
	    sendNormalCommand(view, key);
	}
    };

    /**
     * Long-pressing a grid item tags its key_btn text view with the "small_square" entry of
     * drawabeSet and passes that view's label text to LongClik as resText; unlike fixed buttons,
     * no onLongClickEvent is raised.
     */
    private AdapterView.OnItemLongClickListener mExpandLongClickListener = new AdapterView.OnItemLongClickListener() {

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
		int position, long id) {
	    key = mExpandAdapter.getExpandKeys().get(position).getRcdKey();
	    TextView keyTv = (TextView) view.findViewById(R.id.key_btn);
	    keyTv.setTag(drawabeSet.get("small_square"));
	    resText = keyTv.getText().toString();
	    // 标识当前长按的对象
	    tempBtn = keyTv;
	    LongClik(keyTv, key, resText);
	    return true;
	}

    };

    /**
     * The grid shows keys from the mControlUtil that was current when initClass last ran.
     */
    private NoScrollGridView expandGridView;

    private ExpandAdapter mExpandAdapter;


    /**
     * 暂停键
     */
    private CustomButton pauseBtn;

    /**
     * 向上
     */
    private CustomButton upBtn;

    /**
     * 向左
     */
    private CustomButton leftBtn;
    
    /**
     * 向右
     */
    private CustomButton rightBtn;

    /**
     * 向下
     */
    private CustomButton downBtn;

    /**
     * 电源键
     */
    private CustomButton powerBtn;

    /**
     * 充电键
     */
    private CustomButton chargeBtn;

    /**
     * ValidFragment is suppressed because this constructor takes an argument; Android re-creates
     * fragments through the empty constructor below.
     */
    @SuppressLint("ValidFragment")
    public SweeperControlFrament(RemoteControl mRemoteControl) {
	super(mRemoteControl);
    }
    
    public SweeperControlFrament() {
    }

    @Override
    public void onAttach(Activity activity) {
	super.onAttach(activity);
	Logger.e(TAG, "onAttach");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
	LayoutInflater layoutInflater = mActivity.getLayoutInflater();
	View view = layoutInflater.inflate(
		R.layout.yk_ctrl_sweeper_bluetooth_control_view, mLinearLayout);
	initView(view);
	initClass();
	binderEvent();
	initBtnTypeface();
    }

    /**
     * All four direction buttons share one glyph string, while power, charge and pause each get
     * their own.
     */
    private void initBtnTypeface() {
	setBtnTypeface(powerBtn, "\ue63d");
	setBtnTypeface(chargeBtn, "\ue694");
	setBtnTypeface(pauseBtn, "\ue613");
	
	setBtnTypeface(upBtn, "\ue732");
	setBtnTypeface(downBtn, "\ue732");
	setBtnTypeface(leftBtn, "\ue732");
	setBtnTypeface(rightBtn, "\ue732");
	

    }

    /**
     * Must run before any method that touches the buttons or the grid, since those fields stay
     * null until here.
     */
    protected void initView(View view) {
        upBtn = (CustomButton) view.findViewById(R.id.up_btn);
        leftBtn = (CustomButton) view.findViewById(R.id.left_btn);
        downBtn = (CustomButton) view.findViewById(R.id.down_btn);
        rightBtn = (CustomButton) view.findViewById(R.id.right_btn);
        pauseBtn = (CustomButton) view.findViewById(R.id.pause_btn);
        chargeBtn = (CustomButton) view.findViewById(R.id.charge_btn); // 充电键
        powerBtn = (CustomButton) view.findViewById(R.id.power_btn); // 电源键
    	

	expandGridView = (NoScrollGridView) view.findViewById(R.id.stb_gv);
    }

    /**
     * Restyles the fixed button whose key was just learned: direction buttons get the okstyle2
     * background and the others okstyle, all with the yk_ctrl_btn_color text colours. A key that
     * matches none, such as a grid key, changes nothing.
     */
    @Override
    public void onStudyKey(String key) {
	if (SweeperRemoteControlDataKey.CHARGE.getKey().equals(key)) {
	    chargeBtn.setBackgroundResource(R.drawable.yk_ctrl_okstyle);
	    chargeBtn.setTextColor(getResources().getColorStateList(
		    R.color.yk_ctrl_btn_color));
	} else if (SweeperRemoteControlDataKey.UP.getKey().equals(key)) {
	    upBtn.setBackgroundResource(R.drawable.yk_ctrl_okstyle2);
	    upBtn.setTextColor(getResources().getColorStateList(
		    R.color.yk_ctrl_btn_color));
	} else if (SweeperRemoteControlDataKey.LEFT.getKey().equals(key)) {
	    leftBtn.setBackgroundResource(R.drawable.yk_ctrl_okstyle2);
	    leftBtn.setTextColor(getResources().getColorStateList(
		    R.color.yk_ctrl_btn_color));
	} else if (SweeperRemoteControlDataKey.DOWN.getKey().equals(key)) {
	    downBtn.setBackgroundResource(R.drawable.yk_ctrl_okstyle2);
	    downBtn.setTextColor(getResources().getColorStateList(
		    R.color.yk_ctrl_btn_color));
	} else if (SweeperRemoteControlDataKey.RIGHT.getKey().equals(key)) {
	    rightBtn.setBackgroundResource(R.drawable.yk_ctrl_okstyle2);
	    rightBtn.setTextColor(getResources().getColorStateList(
		    R.color.yk_ctrl_btn_color));
	} else if (SweeperRemoteControlDataKey.PAUSE.getKey().equals(key)) {
	    pauseBtn.setBackgroundResource(R.drawable.yk_ctrl_okstyle);
	    pauseBtn.setTextColor(getResources().getColorStateList(
		    R.color.yk_ctrl_btn_color));
	} else if (SweeperRemoteControlDataKey.POWER.getKey().equals(key)) {
	    powerBtn.setBackgroundResource(R.drawable.yk_ctrl_okstyle);
	    powerBtn.setTextColor(getResources().getColorStateList(
		    R.color.yk_ctrl_btn_color));
	}
    }

    /**
     * Passes each fixed button, a drawable, its key and mControlUtil to the inherited
     * KeyBackground: okstyle2 for the four directions and yk_ctrl_non_ok for charge, pause and
     * power. It runs from initClass and again in onResume.
     */
    private void setKeyBackground() {

	KeyBackground(upBtn, R.drawable.yk_ctrl_okstyle2,
		SweeperRemoteControlDataKey.UP.getKey(), mControlUtil);

	KeyBackground(leftBtn, R.drawable.yk_ctrl_okstyle2,
		SweeperRemoteControlDataKey.LEFT.getKey(), mControlUtil);

	KeyBackground(downBtn, R.drawable.yk_ctrl_okstyle2,
		SweeperRemoteControlDataKey.DOWN.getKey(), mControlUtil);

	KeyBackground(rightBtn, R.drawable.yk_ctrl_okstyle2,
		SweeperRemoteControlDataKey.RIGHT.getKey(), mControlUtil);

	KeyBackground(chargeBtn, R.drawable.yk_ctrl_non_ok,
		SweeperRemoteControlDataKey.CHARGE.getKey(), mControlUtil);

	KeyBackground(pauseBtn, R.drawable.yk_ctrl_non_ok,
		SweeperRemoteControlDataKey.PAUSE.getKey(), mControlUtil);

	KeyBackground(powerBtn, R.drawable.yk_ctrl_non_ok,
		SweeperRemoteControlDataKey.POWER.getKey(), mControlUtil);
    }

    /**
     * After the parent's update, initClass reapplies the key backgrounds and replaces the grid
     * adapter, so both are rebuilt from mControlUtil as it then stands.
     */
    @Override
    public void changeData() {
	super.changeData();
	initClass();
    }

    protected void initClass() {
	setKeyBackground();
	// A new adapter is created on every call rather than the old one being refreshed.
	mExpandAdapter = new ExpandAdapter(mActivity, mControlUtil);
	expandGridView.setAdapter(mExpandAdapter);
    }

    /**
     * Every fixed button gets both a click and a long-click listener; the grid gets item-level
     * ones.
     */
    private void binderEvent() {
	pauseBtn.setOnClickListener(mOnClickListener);
	upBtn.setOnClickListener(mOnClickListener);
	leftBtn.setOnClickListener(mOnClickListener);
	downBtn.setOnClickListener(mOnClickListener);
	rightBtn.setOnClickListener(mOnClickListener); 
	chargeBtn.setOnClickListener(mOnClickListener);
	powerBtn.setOnClickListener(mOnClickListener);

	upBtn.setOnLongClickListener(onLongClickListener);
	leftBtn.setOnLongClickListener(onLongClickListener);
	downBtn.setOnLongClickListener(onLongClickListener);
	rightBtn.setOnLongClickListener(onLongClickListener);
	pauseBtn.setOnLongClickListener(onLongClickListener);
	chargeBtn.setOnLongClickListener(onLongClickListener);
	powerBtn.setOnLongClickListener(onLongClickListener);

	expandGridView.setOnItemClickListener(mExpandClickListener);
	expandGridView.setOnItemLongClickListener(mExpandLongClickListener);

    }

    @Override
    public void onStart() {
	super.onStart();
    }

    /**
     * Reapplies the key backgrounds each time the screen returns to the foreground.
     */
    @Override
    public void onResume() {
	super.onResume();
	setKeyBackground();
    }

    @Override
    public void onPause() {
	super.onPause();
    }

    /**
     * Only the seven fixed buttons are toggled; the expand grid is left as it is.
     */
    @Override
    public void setEnable(boolean enabled) {
	upBtn.setEnabled(enabled);
	leftBtn.setEnabled(enabled);
	downBtn.setEnabled(enabled);
	rightBtn.setEnabled(enabled);

	pauseBtn.setEnabled(enabled);
	
	chargeBtn.setEnabled(enabled);
	powerBtn.setEnabled(enabled);
    }

	/**
	 * The OSM list is rebuilt from scratch and holds just the power button, tagged "ok".
	 */
	@Override
	public void initOSMViews() {
		osmViews.clear();

        powerBtn.setTag("ok");
        osmViews.add(powerBtn);
	}

}
