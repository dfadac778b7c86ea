/*
 * Sends commands to a radio/music player through a Wi-Fi device: each button tap vibrates, then
 * sends one two-character code via WifiDeviceUtils.changeStatus with the inherited spHandler,
 * gizWifiDevice and spDevice. Listeners are attached to the inflated layout in onActivityCreated,
 * so no command can be sent before that runs. The mode button cycles through four modes with a
 * counter and shows the chosen mode's name, and the play button alternates between play and pause
 * with a second counter; both counters belong to this instance.
 */
package com.zalsatec.ykds.ctrl.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.utils.WifiDeviceUtils;
import com.zalsatec.ykds.sys.utils.UiUtility;

public class SpRadioFragment extends SpDeviceNormalFragment {
    // 上一曲
    public static final String CODE_CHANNEL_ADD = "0C";

    // 下一曲
    public static final String CODE_CHANNEL_SUB = "0D";

    // 音量上
    public static final String CODE_VOLUME_ADD = "08";

    // 音量下
    public static final String CODE_VOLUME_SUB = "09";

    // 电台
    public static final String CODE_MODE_RADIO = "02";

    // 蓝牙
    public static final String CODE_MODE_BLUE = "03";

    // 音乐
    public static final String CODE_MODE_TF = "04";

    // 闹钟
    public static final String CODE_MODE_CLOCK = "05";

    // 播放
    public static final String CODE_PLAY = "06";

    // 暂停
    public static final String CODE_PAUSE = "07";

    // 歌曲加
    public static final String CODE_SONG_ADD = "0A";

    // 歌曲减
    public static final String CODE_SONG_SUB = "0B";

    @SuppressLint("ValidFragment")
    public SpRadioFragment(RemoteControl mRemoteControl) {
	super(mRemoteControl);
    }

    public SpRadioFragment() {
    }

    @Override
    public void onStudyKey(String key) {
    }

    @Override
    public void initOSMViews() {

    }

    TextView textView;
    /**
     * Ordered to match setText's cases 0 to 3, so one index both labels the mode and selects its
     * code.
     */
    private String[] signal = new String[] { CODE_MODE_RADIO, CODE_MODE_BLUE,
	    CODE_MODE_TF, CODE_MODE_CLOCK };

    private String[] mode = new String[] { CODE_PLAY, CODE_PAUSE };
    /**
     * Both counters start at zero and are incremented before the modulo, so index 0 is reached
     * only once a counter wraps.
     */
    private int count = 0;
    private int playCount = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
	LayoutInflater layoutInflater = mActivity.getLayoutInflater();
	View view = layoutInflater.inflate(R.layout.fragment_sp_radio,
		mLinearLayout);
	init(view);
	view.findViewById(R.id.sigal).setOnClickListener(mListener);
	view.findViewById(R.id.volume_add_btn).setOnClickListener(mListener);
	view.findViewById(R.id.volume_reduce_btn).setOnClickListener(mListener);
	view.findViewById(R.id.song_add_btn).setOnClickListener(mListener);
	view.findViewById(R.id.song_reduce_btn).setOnClickListener(mListener);
	view.findViewById(R.id.previous_btn).setOnClickListener(mListener);
	view.findViewById(R.id.play_btn).setOnClickListener(mListener);
	view.findViewById(R.id.fast_forward_btn).setOnClickListener(mListener);
	// The same sigal view is both the mode button and the label that setText rewrites.
	textView = (TextView) view.findViewById(R.id.sigal);

    }

    /**
     * Maps a mode index to its label string; an index outside 0 to 3, or a label that is not yet
     * inflated, leaves the text unchanged.
     */
    private void setText(int i) {
	if (textView != null) {
	    switch (i) {
	    case 0:
		textView.setText(R.string.radio_mode);
		break;
	    case 1:
		textView.setText(R.string.blue_mode);
		break;
	    case 2:
		textView.setText(R.string.tf_mode);
		break;
	    case 3:
		textView.setText(R.string.clock_mode);
		break;

	    default:
		break;
	    }
	}
	
    }

    /**
     * Handles every player button; the fragment's own onClick override below only defers to the
     * parent.
     */
    View.OnClickListener mListener = new View.OnClickListener() {

	@Override
	public void onClick(View v) {
	    UiUtility.playVibrate(getActivity());
	    switch (v.getId()) {
	    case R.id.volume_add_btn:
		WifiDeviceUtils.changeStatus(spHandler, gizWifiDevice,
			spDevice, CODE_VOLUME_ADD);
		break;
	    case R.id.volume_reduce_btn:
		WifiDeviceUtils.changeStatus(spHandler, gizWifiDevice,
			spDevice, CODE_VOLUME_SUB);
		break;
	    case R.id.song_add_btn:
		WifiDeviceUtils.changeStatus(spHandler, gizWifiDevice,
			spDevice, CODE_SONG_ADD);
		break;
	    case R.id.song_reduce_btn:
		WifiDeviceUtils.changeStatus(spHandler, gizWifiDevice,
			spDevice, CODE_SONG_SUB);
		break;
	    case R.id.sigal:
		// 循环切换模式
		int i = ++count % 4;
		setText(i);
		WifiDeviceUtils.changeStatus(spHandler, gizWifiDevice,
			spDevice, signal[i]);
		break;
	    case R.id.fast_forward_btn:
		WifiDeviceUtils.changeStatus(spHandler, gizWifiDevice,
			spDevice, CODE_CHANNEL_SUB);
		break;
	    case R.id.previous_btn:
		WifiDeviceUtils.changeStatus(spHandler, gizWifiDevice,
			spDevice, CODE_CHANNEL_ADD);
		break;
	    case R.id.play_btn:
		// 播放/暂停交替
		int d = ++playCount%2;
		WifiDeviceUtils.changeStatus(spHandler, gizWifiDevice,
			spDevice,mode[d] );
		break;
	    default:
		break;
	    }
	}
    };

    @Override
    public void onClick(View v) {
	super.onClick(v);
    }

    @Override
    public void setEnable(boolean enabled) {
    }

}
