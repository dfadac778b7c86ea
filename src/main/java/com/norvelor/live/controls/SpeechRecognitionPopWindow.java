/*
 * A full-width voice panel that listens for a spoken channel name and switches the TV to that
 * channel. VoiceManager reports microphone volume and recognised text back through this class.
 * Those callbacks post messages to micHandler, which animates the mic image and shows status text.
 * A recognised phrase is cut down to a short alias and looked up through ChannelInfoBusiness. Its
 * control code goes to RemoteControlUtil, and only a send that succeeds marks the channel as
 * recent.
 */
package com.norvelor.live.controls;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.Utility;
import com.norvelor.live.R;
import com.norvelor.live.VoiceManager;
import com.norvelor.live.entities.ChannelInfo;
import com.norvelor.live.services.business.ChannelInfoBusiness;
import com.zalsatec.ykds.ctrl.driver.service.RemoteControlUtil;
import com.zalsatec.ykds.sys.utils.Logger;

public class SpeechRecognitionPopWindow implements VoiceManager.VoiceListener {

    private PopupWindow abortWindow;
    private Activity mActivity;
    private LayoutInflater inflater;
    private VoiceManager voiceManager;
    private ChannelInfoBusiness infoBusiness;
    private int width;
    private int height;
    private Drawable[] micImages;
    private ImageView speekBtn;
    private TextView show;
    private String TAG = SpeechRecognitionPopWindow.class.getSimpleName();
    /**
     * Status text that message code 1 extends and message code -1 resets.
     */
    private String changeChannel = "正在换台";

    public SpeechRecognitionPopWindow(Activity mActivity) {
        this.mActivity = mActivity;
        inflater = LayoutInflater.from(mActivity);
        voiceManager = new VoiceManager(mActivity);
        infoBusiness = new ChannelInfoBusiness(mActivity);
        // The listener is registered before the window exists, and init runs before micImages is
        // filled; both are done by the time show is called.
        voiceManager.setVoiceListener(this);
        init();

        Resources res = mActivity.getResources();
        // Fourteen animation frames, indexed 0 to 13 by onVolumeChanged.
        micImages = new Drawable[]{res.getDrawable(R.drawable.record_animate_01),res.getDrawable(R.drawable.record_animate_02),res.getDrawable(R.drawable.record_animate_03),
                res.getDrawable(R.drawable.record_animate_04),res.getDrawable(R.drawable.record_animate_05),res.getDrawable(R.drawable.record_animate_06),
                res.getDrawable(R.drawable.record_animate_07),res.getDrawable(R.drawable.record_animate_08),res.getDrawable(R.drawable.record_animate_09),
                res.getDrawable(R.drawable.record_animate_10),res.getDrawable(R.drawable.record_animate_11),res.getDrawable(R.drawable.record_animate_12),
                res.getDrawable(R.drawable.record_animate_13),res.getDrawable(R.drawable.record_animate_14)};
    }


    /**
     * All view changes go through this handler, which runs on the thread that created it. Codes 2
     * and 3 are posted from this class, and the handler is also passed to
     * RemoteControlUtil.isSendNumber.
     */
    private Handler micHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    show.setVisibility(View.VISIBLE);
                    // Each code-1 message appends its arg1 to the text, so the line grows until a
                    // code -1 resets it.
                    changeChannel = changeChannel + "  " + msg.arg1;
                    show.setText(changeChannel);
                    break;
                case -1:
                    show.setVisibility(View.GONE);
                    changeChannel = "正在换台";
                    // Code -1 ends the session: it releases the voice manager and closes the
                    // panel.
                    voiceManager.onDestroy();
                    abortWindow.dismiss();
                    break;
                case 2:
                    show.setVisibility(View.VISIBLE);
                    show.setText((String)msg.obj);
                    break;
                case 3:
                    speekBtn.setImageDrawable(micImages[msg.arg1]);
                    break;
            }
        }
    };

    /**
     * The screen size is re-read on every call, but the window is built only once. It fills the
     * width and stops 136 dp short of the screen height.
     */
    public void init() {
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
        if (abortWindow == null) {
            View view = inflater.inflate(R.layout.speech, null);
            abortWindow = new PopupWindow(view, width, height - Utility.dip2px(mActivity, 136));
            abortWindow.setFocusable(true);
            abortWindow.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.color_drawable));
            abortWindow.setOutsideTouchable(true);
            speekBtn = ((ImageView)view.findViewById(R.id.speek_btn));
            show = (TextView)view.findViewById(R.id.show);
        }
    }

    public void show(View parentV) {
        if (abortWindow == null)
            init();
        // The window is shown before listening starts.
        abortWindow.showAsDropDown(parentV);
        voiceManager.startListening();
    }

    public PopupWindow getAbortWindow() {
        return abortWindow;
    }

    public void stopListening() {
        voiceManager.stopListening();
    }

    @Override
    public void onVolumeChanged(int volume) {
        // Half the volume, limited to 0 to 13: for example, volume 9 gives frame 4 and volume 40
        // gives frame 13.
        int index = volume /2;
        if (index > 13) {
            index = 13;
        }
        if (index < 0) {
            index = 0;
        }
        Message message = Message.obtain();
        message.what = 3;
        message.arg1 = index;
        micHandler.sendMessage(message);
    }

    @Override
    public void onEvent(String eventType, Object params) {

    }

    @Override
    public void onResult(final String obj) {
        Logger.i(TAG, "onResult :" + obj);
        // Results of three characters or fewer are dropped without any feedback.
        if (!Utility.isEmpty(obj) && obj.length() > 3) {
            // Lookup and sending run on a new thread, so any feedback has to go back through
            // micHandler.
            new Thread() {
                @Override
                public void run() {
                    String regex = "台;套;电视台;频道;第;中国;标清;普清";
                    String[] arrayReplace = regex.split(";");
                    String alias = obj;
                    // The words are removed in list order, so removing the single character first
                    // means the longer word containing it never matches whole. For example,
                    // "CCTV5频道" becomes "CCTV5".
                    for (int i = 0; i < arrayReplace.length; i++) {
                        alias = alias.replaceAll(arrayReplace[i], "");
                    }
                    Message message = new Message();
                    message.what = 2;
                    message.obj = "识别出频道:" + obj + " 转换后:" + alias;
                    micHandler.sendMessage(message);
                    // The alias is lowercased before lookup, so "CCTV5" is searched as "cctv5".
                    ChannelInfo info = infoBusiness.getChannelByAlias(alias.toLowerCase());
                    if (!Utility.isEmpty(info) && !Utility.isEmpty(info.getControl())) {
                        Logger.i(TAG, "onResult ctrl:" + info.getControl());
                        // Only a successful send updates the recent-channel record.
                        if (RemoteControlUtil.isSendNumber(mActivity, info.getControl(), micHandler)) {
                            infoBusiness.changeRecent(info);
                        }
                    }
                }
            }.start();
        }
    }
}
