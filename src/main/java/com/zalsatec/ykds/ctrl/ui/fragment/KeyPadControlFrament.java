package com.zalsatec.ykds.ctrl.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.common.Utility;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.adapter.ExpandAdapter;
import com.zalsatec.ykds.ctrl.driver.DeviceDriverManager;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.RemoteControlData;
import com.zalsatec.ykds.ctrl.model.emuns.key.STBRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.TVRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.ui.widget.NoScrollGridView;
import com.zalsatec.ykds.sys.utils.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Panels made of fixed key buttons (TV, set-top box, DVD, projector, box, audio, camera,
 * multimedia, lights V2-V4). Each subclass names its layout and maps button ids to its key enum.
 * A press sends the key; a long press renames (command mode) or learns (study mode) it, and on a
 * volume or left/right key in command mode repeats it until released. A layout may also hold the
 * extra-keys grid (stb_gv) and the TV power / input keys bound to a TV remote (tv_power_tv,
 * tv_signal_tv).
 */
@SuppressLint("ValidFragment")
public abstract class KeyPadControlFrament extends ControlFragment {

	private static final String TAG = KeyPadControlFrament.class.getSimpleName();

	private final Map<Integer, String> keyIds = new LinkedHashMap<Integer, String>();
	private final List<Button> keyButtons = new ArrayList<Button>();
	private NoScrollGridView expandGridView;
	private ExpandAdapter mExpandAdapter;
	private BindPopupWindow bindPowerWindow;
	private BindPopupWindow bindSignalWindow;

	public KeyPadControlFrament(RemoteControl mRemoteControl) {
		super(mRemoteControl);
	}

	public KeyPadControlFrament() {
	}

	/** The layout holding the panel's keys, inflated into the base page. */
	protected abstract int getLayoutId();

	/** Fills the key map with addKey(view id, key). */
	protected abstract void initKeys();

	protected void addKey(int viewId, String key) {
		keyIds.put(viewId, key);
	}

	/** Called before a key is sent; panels that keep a state (lights) update it here. */
	protected void onKeyPressed(String key) {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LayoutInflater inflater = mActivity.getLayoutInflater();
		View view = inflater.inflate(getLayoutId(), mLinearLayout);
		keyIds.clear();
		keyButtons.clear();
		initKeys();
		for (Map.Entry<Integer, String> entry : keyIds.entrySet()) {
			Button btn = (Button) view.findViewById(entry.getKey());
			btn.setTag(R.id.key_btn, entry.getValue());
			btn.setOnClickListener(keyClickListener);
			btn.setOnLongClickListener(keyLongClickListener);
			btn.setOnTouchListener(releaseListener);
			keyButtons.add(btn);
		}
		expandGridView = (NoScrollGridView) view.findViewById(R.id.stb_gv);
		if (expandGridView != null) {
			mExpandAdapter = new ExpandAdapter(mActivity, mControlUtil);
			expandGridView.setAdapter(mExpandAdapter);
			expandGridView.setOnItemClickListener(mExpandClickListener);
			expandGridView.setOnItemLongClickListener(mExpandLongClickListener);
		}
		tvpowerTextView = (TextView) view.findViewById(R.id.tv_power_tv);
		signalTextView = (TextView) view.findViewById(R.id.tv_signal_tv);
		if (tvpowerTextView != null) {
			bindPowerWindow = new BindPopupWindow(mActivity, mRemoteControl, mControlUtil,
					STBRemoteControlDataKey.TVPOWER.getKey(), TVRemoteControlDataKey.POWER.getKey());
			bindSignalWindow = new BindPopupWindow(mActivity, mRemoteControl, mControlUtil,
					STBRemoteControlDataKey.SIGNAL.getKey(), TVRemoteControlDataKey.SIGNAL.getKey());
			tvpowerTextView.setOnClickListener(bindClickListener);
			signalTextView.setOnClickListener(bindClickListener);
			tvpowerTextView.setOnLongClickListener(bindLongClickListener);
			signalTextView.setOnLongClickListener(bindLongClickListener);
		}
		setKeyName();
		setKeyBackground();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!keyButtons.isEmpty()) {
			setKeyBackground();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		longStoped = true;
	}

	@Override
	public void changeData() {
		super.changeData();
		if (expandGridView != null) {
			mExpandAdapter = new ExpandAdapter(mActivity, mControlUtil);
			expandGridView.setAdapter(mExpandAdapter);
		}
		setKeyName();
		setKeyBackground();
	}

	private void setKeyName() {
		if (!Utility.isEmpty(mControlUtil.getControlData().getKeyName())) {
			for (Button btn : keyButtons) {
				initKeyName(btn, (String) btn.getTag(R.id.key_btn), mControlUtil);
			}
		}
	}

	private void setKeyBackground() {
		for (Button btn : keyButtons) {
			KeyBackground(btn, R.drawable.yk_ctrl_non_small_square, (String) btn.getTag(R.id.key_btn),
					mControlUtil);
		}
		if (tvpowerTextView != null) {
			bindKeyBackground(tvpowerTextView, R.drawable.tv_power, R.drawable.tv_power_non,
					STBRemoteControlDataKey.TVPOWER.getKey());
			bindKeyBackground(signalTextView, R.drawable.input_selection,
					R.drawable.input_selection_non, STBRemoteControlDataKey.SIGNAL.getKey());
		}
	}

	/** A bound key shows its normal icon, an unbound one the grey icon. */
	private void bindKeyBackground(TextView tv, int normalRes, int noDataRes, String key) {
		RemoteControlData data = mControlUtil.getControlData().getData().get(key);
		if (data != null && !Utility.isEmpty(data.getRcdValue())) {
			KeyNomalBackground(tv, normalRes, key, mControlUtil);
		} else {
			KeyBackground(tv, noDataRes, key, mControlUtil);
		}
	}

	@Override
	public void onStudyKey(String key) {
		for (Button btn : keyButtons) {
			if (key.equals(btn.getTag(R.id.key_btn))) {
				btn.setBackgroundResource(R.drawable.yk_ctrl_okstyle);
				btn.setTextColor(getResources().getColorStateList(R.color.yk_ctrl_btn_color));
			}
		}
	}

	private final View.OnClickListener keyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			key = (String) v.getTag(R.id.key_btn);
			if (!Utility.isEmpty(key)) {
				onKeyPressed(key);
				onClickEvent(key);
				sendNormalCommand(v, key);
			}
		}
	};

	private final View.OnLongClickListener keyLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			key = (String) v.getTag(R.id.key_btn);
			if (Utility.isEmpty(key)) {
				return true;
			}
			onLongClickEvent(key);
			// Volume and left/right keys repeat while held, in command mode and with a connected
			// controller.
			if (fragmentStatus == 1 && DeviceDriverManager.instanceDriverManager()
					.isVol(Utility.CInt(mRemoteControl.getRcSBType(), 0), key)
					&& !checkConnectStatus()) {
				longStoped = false;
				new LongThread(key).start();
				return true;
			}
			v.setTag(drawabeSet.get("small_square"));
			resText = ((Button) v).getText().toString();
			tempBtn = v;
			LongClik(v, key, resText);
			return true;
		}
	};

	private final View.OnTouchListener releaseListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				longStoped = true;
			}
			return false;
		}
	};

	private final View.OnClickListener bindClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			boolean power = v == tvpowerTextView;
			key = power ? STBRemoteControlDataKey.TVPOWER.getKey() : STBRemoteControlDataKey.SIGNAL.getKey();
			onClickEvent(key);
			checkIsBind(power ? bindPowerWindow : bindSignalWindow, v, mSendCommand, mControlUtil, key);
		}
	};

	/** A long press on a bound key offers to bind it to another TV or to unbind it. */
	private final View.OnLongClickListener bindLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			if (fragmentStatus == 1) {
				(v == tvpowerTextView ? bindPowerWindow : bindSignalWindow).openBindWindow(v);
			}
			return true;
		}
	};

	private final AdapterView.OnItemClickListener mExpandClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			key = mExpandAdapter.getExpandKeys().get(position).getRcdKey();
			Logger.e(TAG, "key:" + key);
			onClickEvent(key);
			sendNormalCommand(view, key);
		}
	};

	private final AdapterView.OnItemLongClickListener mExpandLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			key = mExpandAdapter.getExpandKeys().get(position).getRcdKey();
			TextView keyTv = (TextView) view.findViewById(R.id.key_btn);
			keyTv.setTag(drawabeSet.get("small_square"));
			resText = keyTv.getText().toString();
			tempBtn = keyTv;
			LongClik(keyTv, key, resText);
			return true;
		}
	};

	@Override
	public void setEnable(boolean enabled) {
		for (Button btn : keyButtons) {
			btn.setEnabled(enabled);
		}
	}

	/** The keys in the order the subclass added them; the first (power) is the large one. */
	@Override
	public void initOSMViews() {
		osmViews.clear();
		for (int i = 0; i < keyButtons.size(); i++) {
			Button btn = keyButtons.get(i);
			btn.setTag(i == 0 ? "new_square" : "small_square");
			osmViews.add(btn);
		}
	}
}
