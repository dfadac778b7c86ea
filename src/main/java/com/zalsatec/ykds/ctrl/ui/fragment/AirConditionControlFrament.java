/*
 * Shows an air-conditioner remote panel, turns button taps into device commands, and manages
 * one-shot timed power-on and power-off tasks on a cloud scheduler. onAttach creates the cache
 * helper, and onActivityCreated then inflates the layout, loads the saved Air state, looks up
 * views, builds the command sender and wires the shared click listener. Version 1 remotes change
 * mAir and send through SendCommandOfAirCondition or SendCommand; version 2 and 3 remotes step an
 * AirEvent and copy its status back into mAir. Scheduler calls run on worker threads and report
 * through the handler, which drives the countdown views; currentOpenScheduler and
 * currentCloseScheduler are shared by both sides. mAir is persisted on pause.
 */
package com.zalsatec.ykds.ctrl.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.common.Contants;
import com.common.RequestUrl;
import com.common.Utility;
import com.google.gson.Gson;
import com.norvelor.live.entities.LocalScheduler;
import com.norvelor.live.entities.SchedulerResult;
import com.norvelor.live.weiget.countdownview.CountdownView;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.cache.CtrlDataUtils;
import com.zalsatec.ykds.ctrl.db.LitePalUtils;
import com.zalsatec.ykds.ctrl.driver.DeviceDriverManager;
import com.zalsatec.ykds.ctrl.driver.DriverWifi;
import com.zalsatec.ykds.ctrl.driver.service.ControlUtil;
import com.zalsatec.ykds.ctrl.driver.service.SendCommand;
import com.zalsatec.ykds.ctrl.driver.service.SendCommandOfAirCondition;
import com.zalsatec.ykds.ctrl.iclass.OSMClickCallBack;
import com.zalsatec.ykds.ctrl.iclass.OnAirClickListener;
import com.zalsatec.ykds.ctrl.model.AirPower;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.RemoteControlData;
import com.zalsatec.ykds.ctrl.model.SchedulerMode;
import com.zalsatec.ykds.ctrl.model.air.Air;
import com.zalsatec.ykds.ctrl.model.air.AirConCatogery;
import com.zalsatec.ykds.ctrl.model.air.AirEvent;
import com.zalsatec.ykds.ctrl.model.air.AirStatus;
import com.zalsatec.ykds.ctrl.model.airv2.RcCommand;
import com.zalsatec.ykds.ctrl.model.airv3.AirV3Command;
import com.zalsatec.ykds.ctrl.model.airv3.AirV3KeyMode;
import com.zalsatec.ykds.ctrl.model.emuns.CodeType;
import com.zalsatec.ykds.ctrl.osm.OSMResult;
import com.zalsatec.ykds.ctrl.ui.act.SchedulerActivity;
import com.zalsatec.ykds.ctrl.utils.TaskSchedulerUtils;
import com.zalsatec.ykds.ctrl.wifi.WifiConfigManager;
import com.zalsatec.ykds.sys.utils.Logger;
import com.zalsatec.ykds.sys.utils.ProgressDialogUtils;
import com.zalsatec.ykds.sys.utils.ResourceManager;
import com.zalsatec.ykds.sys.utils.UiUtility;

import java.util.HashMap;

/**
 * The remote panel fragment; it also receives per-mode temperature notices from AirV3Command
 * through OnAirClickListener.
 */
public class AirConditionControlFrament extends ControlFragment implements OnAirClickListener {
    /**
     * Log tag, taken from the class's simple name.
     */
    public final static String TAG = AirConditionControlFrament.class.getSimpleName();
    private ScrollView mScrollView;
    /**
     * These two strings are the keys of the locally stored open and close schedules. They are also
     * the plain power commands that htcKey holds for standard-code remotes.
     */
    public static final String AIR_ON = "on";
    public static final String AIR_OFF = "off";
    /**
     * Passed to handleApiResult so that a failed call shows the create or the edit failure toast.
     */
    public static final int SCHEDULER_ACTION_CREATE = 0;
    public static final int SCHEDULER_ACTION_EDIT = 1;

    /**
     * Message codes for the handler. OPEN and CLOSE_COUNTDOWN carry the countdown length in
     * milliseconds as a Long in obj. CLOSE carries the close countdown length, and DELETE carries
     * 1 (open) or 2 (close) in arg1.
     */
    public static final int AIR_CONDITION_TYPE_OPEN = 1;
    public static final int AIR_CONDITION_TYPE_CLOSE = 2;
    public static final int AIR_CONDITION_TYPE_DELETE = 3;
    public static final int AIR_CONDITION_SHOW_DIALOG = 4;
    public static final int AIR_CONDITION_DISMISS_DIALOG = 5;
    public static final int AIR_CONDITION_CLOSE_COUNTDOWN = 6;

    /**
     * null means no schedule of that kind. Worker threads in handleApiResult and startCountDown
     * write these fields, and handler callbacks also write them. The close timing depends on
     * whether the open field is set.
     */
    private LocalScheduler currentOpenScheduler, currentCloseScheduler;

    /**
     * Persisted panel state for the current remote. It is read from the cache by rcId in
     * initAirConditionData, and it is written back by saveAirData and saveStatus.
     */
    private Air mAir;
    /**
     * Created in onAttach, so it exists before onActivityCreated calls initAirConditionData.
     */
    private CtrlDataUtils ctrlDataUtils;

    /**
     * Set from DeviceDriverManager.isStandCode for the remote's connection type. When true, clicks
     * send htcKey strings through mSendCommand instead of byte commands.
     */
    private boolean isStandard = false;
    /**
     * Rebuilt by initClass and changeData whenever isStandard may have changed, because the sender
     * captures isStandard when it is constructed.
     */
    private SendCommandOfAirCondition mSendCommandOfAirCondition;

    public AirConditionControlFrament() {
        super();
    }

    /**
     * Android rebuilds fragments through the no-argument constructor, so a remote passed here is
     * not restored after recreation; the lint annotation suppresses that warning.
     */
    @SuppressLint("ValidFragment")
    public AirConditionControlFrament(RemoteControl rc) {
        super(rc);
    }

    /**
     * Runs before onActivityCreated, so the cache named air_condition is ready for
     * initAirConditionData.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.e(TAG, "onAttach");
        // The application context is used so that the helper does not hold onto the activity.
        ctrlDataUtils = new CtrlDataUtils(activity.getApplicationContext(), "air_condition");
    }

    /**
     * Builds the panel. The steps depend on each other: mAir must load before initView, because
     * initView ends in SchedulerViewisibility. dialogUtil must exist before any scheduler message
     * reaches the handler. mSendCommandOfAirCondition must exist before onResume calls initStatus.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LayoutInflater inflater = mActivity.getLayoutInflater();
        // Passing mLinearLayout as the root attaches the layout to it, and the call returns that
        // root, so the lookups below search the inflated panel.
        View view = inflater.inflate(R.layout.yk_ctrl_air_condition_bluetooth_control_view, mLinearLayout);
        mScrollView =  view.findViewById(R.id.scrollview);
        mScrollView.smoothScrollTo(0,20);
        // The progress dialog that the handler shows and dismisses around scheduler network calls.
        dialogUtil = new ProgressDialogUtils(getActivity());
        // This must run before initView, because htcKey and mAir are read while the views are set
        // up.
        initAirConditionData();

        // initView also calls SchedulerViewisibility. That may load stored schedules and post
        // countdown messages, so the countdown views are looked up inside it before that call.
        initView(view);
        initClass();
        binderEvent();
        initBtnTypeface();
        // The scheduler rows are shown only when the wifi config has a token and the remote
        // qualifies for scheduling.
        if (WifiConfigManager.instanceWifiConfigManager()!=null&& !TextUtils.isEmpty(WifiConfigManager.instanceWifiConfigManager().getToken())
                && ("wifi").equals(mRemoteControl.getConnType()) && fragmentStatus == 1) {
            // These rows stay visible only when both the wifi-config token check and the
            // wifi/status test pass. This overrides whatever SchedulerViewisibility set inside
            // initView.
            view.findViewById(R.id.scheduler_open_rl).setVisibility(View.VISIBLE);
            view.findViewById(R.id.scheduler_close_rl).setVisibility(View.VISIBLE);
        }else {
            view.findViewById(R.id.scheduler_open_rl).setVisibility(View.GONE);
            view.findViewById(R.id.scheduler_close_rl).setVisibility(View.GONE);
        }
    }

    /**
     * Reloads after the remote changes. It re-reads the cached Air, recomputes isStandard, and
     * rebuilds the sender that captured the old flag. For version 2 and 3 remotes, it then pulls
     * the event's status into mAir and the views.
     */
    @Override
    public void changeData() {
        super.changeData();
        initAirConditionData();
        // If the remote is empty, isStandard keeps its previous value.
        if(!Utility.isEmpty(mRemoteControl)) isStandard = DeviceDriverManager.instanceDriverManager().isStandCode(mRemoteControl.getConnType());
        mSendCommandOfAirCondition = new SendCommandOfAirCondition(mActivity, mControlUtil, isStandard);

        // Returns null for version 1 remotes, so the refresh below applies only to versions 2 and
        // 3.
        AirEvent event = getAirEvent();

        if (event != null) {
            // The returned RemoteControlData is not used here. onRefreshUI then copies the event's
            // current status into mAir.
            event.getNextValueByCatogery(AirConCatogery.Power);
            onRefreshUI(event);
        }
    }

    /**
     * Puts the power icon glyph on the power label through the inherited setBtnTypeface.
     */
    private void initBtnTypeface(){
        setBtnTypeface(tvSwitch,"\ue65c");
    }
    ////预约
    private void initScheduler() {
        // Stored schedules are restored only when a cloud device object is present.
        if (gizWifiDevice != null) {
            // The open schedule is loaded first on purpose. startCountDown for the close schedule
            // times its countdown from the open time when currentOpenScheduler is set.
            currentOpenScheduler = TaskSchedulerUtils.getScheduler(getActivity(), mRemoteControl.getRcId(), AIR_ON);
            if (currentOpenScheduler != null) {
                startCountDown(currentOpenScheduler, AIR_ON);
            }
            // Looked up by rcId and the off key. An expired entry is deleted by startCountDown,
            // which also resets this field to null.
            currentCloseScheduler = TaskSchedulerUtils.getScheduler(getActivity(), mRemoteControl.getRcId(), AIR_OFF);
            if (currentCloseScheduler != null) {
                startCountDown(currentCloseScheduler, AIR_OFF);
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     * Worker threads post here so that every view change runs on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each case ends by hiding the progress dialog, either directly or through an
            // AIR_CONDITION_DISMISS_DIALOG message.
            switch (msg.what) {
                case AIR_CONDITION_SHOW_DIALOG:

                    dialogUtil.showDlg();
                    break;
                case AIR_CONDITION_DISMISS_DIALOG:

                    dialogUtil.dismissDlg();
                    break;
                // Starts the open countdown. The length in obj already includes 60,100 extra
                // milliseconds from startCountDown.
                case AIR_CONDITION_TYPE_OPEN:

                    dialogUtil.dismissDlg();
                    cvOpen.setVisibility(View.VISIBLE);
                    rlOpen.setBackgroundResource(R.drawable.shape_selected_small_square);
                    // The Long must be boxed in obj, because the cast fails on any other type.
                    cvOpen.start((Long) msg.obj);
                    // Ticks every second. Once less than 60,000 ms remain, which with the extra
                    // 60,100 ms is about the scheduled moment, it hides the timer and forgets the
                    // schedule. Example: a task 30 minutes out starts at 1,860,100 ms and hides
                    // after roughly 1,800,100 ms.
                    cvOpen.setOnCountdownIntervalListener(1000, new CountdownView.OnCountdownIntervalListener() {
                        @Override
                        public void onInterval(CountdownView cv, long remainTime) {
                            if (remainTime < 60 * 1000) {
                                cvOpen.setVisibility(View.GONE);
                                rlOpen.setBackgroundResource(R.drawable.shape_small_square);
                                cvOpen.stop();

                                // The null check stops the end listener from clearing the stored
                                // entry a second time after the interval listener has already done
                                // it.
                                if (currentOpenScheduler != null) {
                                    TaskSchedulerUtils.clearScheduler(mActivity, deviceId, AIR_ON);
                                    currentOpenScheduler = null;
                                }
                            }
                        }
                    });
                    // Covers the case where the countdown reaches zero without an interval tick
                    // having cleared it.
                    cvOpen.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                        @Override
                        public void onEnd(CountdownView cv) {
                            cvOpen.setVisibility(View.GONE);
                            rlOpen.setBackgroundResource(R.drawable.shape_small_square);
                            cvOpen.stop();
                            if (currentOpenScheduler != null) {
                                TaskSchedulerUtils.clearScheduler(mActivity, deviceId, AIR_ON);
                                currentOpenScheduler = null;
                            }
                        }
                    });
                    break;
                // Runs the close countdown with the same one-minute hide rule as the open
                // countdown. It first hides tvTime, which showed the fixed close time while the
                // open schedule was still pending.
                case AIR_CONDITION_CLOSE_COUNTDOWN:

                    dialogUtil.dismissDlg();
                    tvTime.setVisibility(View.GONE);
                    cvClose.setVisibility(View.VISIBLE);
                    rlColse.setBackgroundResource(R.drawable.shape_selected_small_square);
                    // obj is the length computed in startCountDown, or it is the time that
                    // isshowclose forwards once the open schedule fires.
                    cvClose.start((Long) msg.obj);
                    cvClose.setOnCountdownIntervalListener(1000, new CountdownView.OnCountdownIntervalListener() {
                        @Override
                        public void onInterval(CountdownView cv, long remainTime) {
                            if (remainTime < 60 * 1000) {
                                cvClose.setVisibility(View.GONE);
                                rlColse.setBackgroundResource(R.drawable.shape_small_square);
                                cvClose.stop();

                                if (currentCloseScheduler != null) {
                                    TaskSchedulerUtils.clearScheduler(mActivity, deviceId, AIR_OFF);
                                    currentCloseScheduler = null;
                                }
                            }
                        }
                    });
                    cvClose.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                        @Override
                        public void onEnd(CountdownView cv) {
                            cvClose.setVisibility(View.GONE);
                            rlColse.setBackgroundResource(R.drawable.shape_small_square);
                            cvClose.stop();
                            if (currentCloseScheduler != null) {
                                TaskSchedulerUtils.clearScheduler(mActivity, deviceId, AIR_OFF);
                                currentCloseScheduler = null;
                            }
                        }
                    });
                    break;

                // Shows the close schedule. When an open schedule exists, the close countdown must
                // not start yet, so the fixed time is shown and isshowclose waits for the open
                // moment.
                case AIR_CONDITION_TYPE_CLOSE:
                    dialogUtil.dismissDlg();
                    // Unboxes the Long that startCountDown put in obj.
                    long time = (long) msg.obj;
                    // An open schedule is pending, so only the static time is shown and the row is
                    // highlighted.
                    if (currentOpenScheduler != null) {
                        cvClose.setVisibility(View.GONE);
                        rlColse.setBackgroundResource(R.drawable.shape_selected_small_square);
                        tvTime.setVisibility(View.VISIBLE);
                        tvTime.setText(TaskSchedulerUtils.reSetTime(time));
                        isshowclose(time);
                    } else {
                        // There is no open schedule, so the message is re-posted at once as
                        // CLOSE_COUNTDOWN with the same length.
                        Message message = handler.obtainMessage();
                        message.obj = time;
                        message.what = AIR_CONDITION_CLOSE_COUNTDOWN;
                        handler.sendMessage(message);
                    }

                    break;

                // Resets the open (arg1 1) or close (arg1 2) row after a task is deleted on the
                // server or a create returns id 0. It also clears the locally stored entry keyed
                // by deviceId.
                case AIR_CONDITION_TYPE_DELETE:
                    // Removing the end listener before stop keeps onEnd from running its own
                    // clearing on this stop.
                    if (msg.arg1 == 1) {
                        TaskSchedulerUtils.clearScheduler(getActivity(), deviceId, AIR_ON);
                        currentOpenScheduler = null;
                        cvOpen.setVisibility(View.GONE);
                        cvOpen.setOnCountdownEndListener(null);
                        cvOpen.stop();
                        rlOpen.setBackgroundResource(R.drawable.shape_small_square);
                    } else if (msg.arg1 == 2) {
                        TaskSchedulerUtils.clearScheduler(getActivity(), deviceId, AIR_OFF);
                        tvTime.setText("");
                        tvTime.setVisibility(View.GONE);
                        currentCloseScheduler = null;
                        cvClose.setVisibility(View.GONE);
                        cvClose.setOnCountdownEndListener(null);
                        cvClose.stop();
                        rlColse.setBackgroundResource(R.drawable.shape_small_square);
                    }
                    // Sent as a separate message, so the dialog closes after this case finishes.
                    handler.sendEmptyMessage(AIR_CONDITION_DISMISS_DIALOG);
                    // The close time was measured from the open time. After the open task is
                    // removed, the close task is passed back through setOpenScheduler, which acts
                    // only when it has a task id and its finish flag is set.
                    if(msg.arg1 ==1) {
                        if (!Utility.isEmpty(currentCloseScheduler))
                            setOpenScheduler(AIR_OFF, currentCloseScheduler);
                    }
                    break;
            }
        }
    };

    /**
     * Key learning is not supported on this panel, so the callback does nothing.
     */
    @Override
    public void onStudyKey(String keyName) {

    }

    /**
     * Decides whether a schedule is still live and, if so, posts its countdown. The current time
     * and the scheduled time are UTC milliseconds taken from TaskSchedulerUtils.
     */
    private void startCountDown(final LocalScheduler scheduler, final String key) {
        long currentTime = TaskSchedulerUtils.getUTCTime();
        long schedulerTime = scheduler.getSchedulerTime();
        // A task counts as expired only when it is more than 10 seconds past due. Example: at
        // sched + 10,001 ms it is deleted, but at sched + 5,000 ms it is kept.
        if (currentTime > (schedulerTime + 10 * 1000)) {
            // 允许10秒误差
            // 任务已过期
            Thread schedulerThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Deletion uses the network, so it runs off the handler thread. The field is
                    // cleared right away below, without waiting for the server result.
                    deleteScheduler(scheduler.getTaskId(), key);
                }
            });
            schedulerThread.start();
            if (key.equals(AIR_ON))
                currentOpenScheduler = null;
            else
                currentCloseScheduler = null;
        } else {
            // For a task kept while slightly overdue, say 5,000 ms late, the open length is -5,000
            // + 60,100 = 55,100. That is already under 60,000, so the interval listener hides the
            // task and clears it.
            Message message = handler.obtainMessage();
            if (key.equals(AIR_ON)) {
                message.what = AIR_CONDITION_TYPE_OPEN;
                // The extra minute matches the handler's rule of hiding the timer when less than
                // 60 seconds remain. The extra 100 ms covers the delay before the message is
                // delivered.
                message.obj = schedulerTime - currentTime + 1000 * 60 + 100;
            } else {
                message.what = AIR_CONDITION_TYPE_CLOSE;
                // With an open schedule, the close countdown starts at the open moment, so its
                // length is the gap between the two times. Example: open at +30 min and close at
                // +60 min gives 1,800,100 ms.
                if (Utility.isEmpty(currentOpenScheduler))
                    message.obj = schedulerTime - currentTime + 1000 * 60 + 100;
                else
                    message.obj = schedulerTime - currentOpenScheduler.getSchedulerTime() + 100;
            }
            handler.sendMessage(message);
        }
    }


    //定时开机到点后再显示定时关机倒计时
    private void isshowclose(final long time) {
        // On a worker thread, sleeps until the open schedule's time, with a negative delay treated
        // as 0, and then posts CLOSE_COUNTDOWN with the given length. Once it has started
        // sleeping, the message is posted even if the open schedule is deleted in the meantime.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (currentOpenScheduler != null) {
                    try {
                        // Both times are UTC milliseconds. Example: an open task 90 s out gives a
                        // 90,000 ms sleep.
                        long delay = currentOpenScheduler.getSchedulerTime() - TaskSchedulerUtils.getUTCTime();
                        Thread.sleep(Math.max(0, delay));
                        Message message = handler.obtainMessage();
                        message.obj = time;
                        message.what = AIR_CONDITION_CLOSE_COUNTDOWN;
                        handler.sendMessage(message);
                    } catch (InterruptedException e) {
                        Logger.d(TAG, "InterruptedException e :" + e);
                    }
                }
            }
        }).start();
    }


    /**
     * Shows the two scheduler rows and loads stored schedules only for wifi remotes whose
     * fragmentStatus is 1. The settings button is hidden in both branches.
     */
    private void SchedulerViewisibility() {
        if (("wifi").equals(mRemoteControl.getConnType())&&fragmentStatus==1) {
            rlOpen.setVisibility(View.VISIBLE);
            rlColse.setVisibility(View.VISIBLE);
            // In this branch initScheduler runs, which requires rlOpen, rlColse and the countdown
            // views to be looked up already.
            settingBtn.setVisibility(View.GONE);
            initScheduler();
        } else {
            rlOpen.setVisibility(View.GONE);
            rlColse.setVisibility(View.GONE);
            settingBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Routes scheduler taps. Each row passes its current schedule, or null, to setOpenScheduler,
     * which decides whether to create, extend or delete it.
     */
    public void onSchedulerClick(View view) {
        switch (view.getId()) {
            case R.id.scheduler_open_rl:
                setOpenScheduler(AIR_ON, currentOpenScheduler);
                break;
            case R.id.scheduler_close_rl:
                //　设置定时关闭
                setOpenScheduler(AIR_OFF, currentCloseScheduler);
                break;
            case R.id.setting_btn:
                // Opens the full scheduler screen for this remote, passed under the extra name
                // mRemoteControl.
                Intent intent = new Intent(mActivity, SchedulerActivity.class);
                intent.putExtra("mRemoteControl", mRemoteControl);
                startActivity(intent);
                break;
        }
    }

    /**
     * Handles a tap on a scheduler row. It does nothing unless an app id and a token are stored
     * and a cloud device exists. If the device reports connection status 0, it shows an offline
     * toast. Otherwise it shows the dialog and does the network work on a worker thread.
     */
    private void setOpenScheduler(final String onOrOff, final LocalScheduler scheduler) {
        // An empty app id or token leaves this branch empty, so the tap is ignored.
        if (TaskSchedulerUtils.getAPPID(mActivity).isEmpty() || TaskSchedulerUtils.getToken(mActivity).isEmpty()) {
            //是否登陆
        } else if (gizWifiDevice != null) {
            if (devices.getConnStatus()==0)
                toast(R.string.remote_center_is_off_line);
            else {
                // The dialog is closed later by deleteScheduler or handleApiResult, which send
                // AIR_CONDITION_DISMISS_DIALOG.
                handler.sendEmptyMessage(AIR_CONDITION_SHOW_DIALOG);
                Thread schedulerThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // With no schedule of this kind, a new one is created, 30 minutes ahead or
                        // 30 minutes after the open time.
                        if (scheduler == null) {
                            Logger.d(TAG, "创建");
                            setScheduler(onOrOff);
                        } else {
                            // The finish flag works as a ready flag. It is cleared before the
                            // request, and deleteScheduler or handleApiResult set it again on
                            // failure. While it is false, taps on this row send nothing.
                            if (!TextUtils.isEmpty(scheduler.getTaskId()) && scheduler.isFinish()) {
                                scheduler.setFinish(false);
                                long scheduleTime = scheduler.getSchedulerTime();
                                long nowTime = TaskSchedulerUtils.getUTCTime();

                                // A task already in the past is deleted instead of extended.
                                if (scheduleTime < nowTime) {
                                    Logger.d(TAG, "删除");
                                    deleteScheduler(scheduler.getTaskId(), onOrOff);
                                } else {
                                    //　达到六个半小时单位则删除，否则顺延30分钟
                                    boolean isAir = onOrOff.equals(AIR_OFF);
                                    // A close task paired with an open task is measured from the
                                    // open time rather than from now. The non-short-circuit & has
                                    // no side effects here.
                                    isAir = (!Utility.isEmpty(currentOpenScheduler)) & isAir;
                                    if (isAir) {
                                        nowTime = currentOpenScheduler.getSchedulerTime();
                                    }
                                    // Counts started half-hour units, rounded up by adding one
                                    // unit before the integer division. Example: 149 minutes left
                                    // gives 179/30 = 5, so the task is extended; 179 minutes left
                                    // gives 209/30 = 6, so it is deleted. Repeated taps therefore
                                    // move the task through 30-minute steps up to about three
                                    // hours and then remove it.
                                    int num = (int) ((scheduleTime - nowTime + 30 * 60 * 1000) / (30 * 60 * 1000));
                                    if (num >= 6) {
                                        Logger.d(TAG, "删除2");
                                        deleteScheduler(scheduler.getTaskId(), onOrOff);

                                    } else {
                                        Logger.d(TAG, "修改");
                                        // Moves the existing task 30 minutes later and keeps the
                                        // same task id.
                                        scheduleTime = scheduleTime + 1000 * 60 * 30;
                                        editScheduler(scheduler.getTaskId(), onOrOff, scheduleTime);
                                    }
                                }
                            }
                        }
                    }
                });
                schedulerThread.start();
            }
        }
    }

    /**
     * Returns the attribute command string that TaskSchedulerUtils builds for this remote and
     * on/off key, and logs it.
     */
    public String getAttrsHashMap(String onOrOff) {
        String str = TaskSchedulerUtils.getAttrsCMD(mActivity, mRemoteControl, onOrOff);
        Logger.e(TAG, "attrs:" + str);
        return str;
    }

    /**
     * Builds a one-shot task, with repeat set to none, for the given UTC time. The date and time
     * strings come from index 0 and index 1 of TaskSchedulerUtils.dateFormat.
     */
    private SchedulerMode getSchedulerMode(String onOrOff, long time) {
        SchedulerMode mode = new SchedulerMode();
        String[] dates = TaskSchedulerUtils.dateFormat(time);

        String date = dates[0];
        String dateTime = dates[1];

        // A one-shot task, which is why expired entries are deleted locally rather than kept.
        mode.setRepeat("none");

        mode.setAttrs(new SchedulerMode.Attrs(getAttrsHashMap(onOrOff)));
        mode.setDate(date);
        mode.setTime(dateTime);
        // The remark is the rcId joined to the key. Example: rc id 12 and on give 12on.
        mode.setRemark(mRemoteControl.getRcId() + onOrOff);
        Logger.e(TAG, "mode:" + mode);
        return mode;
    }

    /**
     * Runs on the scheduler worker thread. It creates a task 30 minutes ahead, or 30 minutes after
     * the open time for a close task paired with an open one, and then passes the JSON reply to
     * handleApiResult.
     */
    private void setScheduler(final String onOrOff) {
        long time = TaskSchedulerUtils.getUTCTime() + 1000 * 60 * 30;
        // Keeps the close task after the open task, so that the close countdown started at the
        // open moment has a positive length.
        if (onOrOff.equals(AIR_OFF) && !Utility.isEmpty(currentOpenScheduler)) {
            time = currentOpenScheduler.getSchedulerTime();
            time = time + 1000 * 60 * 30;
        }

        // gizWifiDevice must be non-null here, which setOpenScheduler checks before starting the
        // thread.
        String  str= TaskSchedulerUtils.createScheduler(mActivity, gizWifiDevice.getDid(), getSchedulerMode(onOrOff, time));
        Logger.e(TAG,"result:"+str);
        handleApiResult(str, onOrOff, SCHEDULER_ACTION_CREATE, time);
    }

    /**
     * Sends a PUT for an existing task with its new time, and handles the reply like a create,
     * except that it uses the edit failure toast.
     */
    private void editScheduler(String id, String onOrOff, long time) {
        String str = TaskSchedulerUtils.doPutScheduler(mActivity, gizWifiDevice.getDid(), id, getSchedulerMode(onOrOff, time));
        Logger.e(TAG, str);
        handleApiResult(str, onOrOff, SCHEDULER_ACTION_EDIT, time);
    }

    /**
     * Calls the delete API. A result of 1 or 2 counts as success and posts a DELETE message for
     * the matching row. Any other result sets the finish flag again, so the row can be tapped
     * again, and closes the dialog.
     */
    private void deleteScheduler(String taskId, String onOrOff) {
        int result = TaskSchedulerUtils.doDeleteScheduler(mActivity, gizWifiDevice.getDid(), taskId);
        // arg1 encodes the kind of task: 1 for on and 2 for off, which the handler's DELETE case
        // relies on.
        if (result == 1 || result == 2) {
            Message message = handler.obtainMessage();
            message.what = AIR_CONDITION_TYPE_DELETE;
            if (onOrOff.equals(AIR_ON))
                message.arg1 = 1;
            else
                message.arg1 = 2;
            handler.sendMessage(message);
        } else {
            Logger.e(TAG, "任务删除失败");
            if (onOrOff.equals(AIR_ON)) {
                if (currentOpenScheduler != null)
                    currentOpenScheduler.setFinish(true);
            } else {
                if (currentCloseScheduler != null)
                    currentCloseScheduler.setFinish(true);
            }
            handler.sendEmptyMessage(AIR_CONDITION_DISMISS_DIALOG);
        }
        Logger.e(TAG, "result:" + result);
    }

    /**
     * Runs on a worker thread. A reply with no id counts as failure: it shows a toast and sets the
     * finish flag again. An id of 0 is treated as a removal. Any other id stores the task locally,
     * starts its countdown and, for an open task, re-checks the close task. The dialog is always
     * dismissed at the end.
     */
    private void handleApiResult(final String result, final String onOrOff, final int action, final long time) {
        // Gson returns null for an empty reply, and the check below handles that case.
        SchedulerResult resultModel = new Gson().fromJson(result, SchedulerResult.class);
        if (resultModel == null || TextUtils.isEmpty(resultModel.getId())) {

            if (action == SCHEDULER_ACTION_CREATE) {
                // Gives this worker thread a looper before toast is called.
                Looper.prepare();
                toast(R.string.fail_to_create_scheduler);
            } else if (action == SCHEDULER_ACTION_EDIT) {
                Looper.prepare();
                toast(R.string.fail_to_edit_scheduler);
            }
            // Setting the flag again lets the next tap retry with the same stored task.
            if (onOrOff.equals(AIR_ON)) {
                if (currentOpenScheduler != null)
                    currentOpenScheduler.setFinish(true);
            } else {
                if (currentCloseScheduler != null)
                    currentCloseScheduler.setFinish(true);
            }
        } else {
            Logger.e(TAG, "id:" + resultModel.getId());
            // The id 0 goes to the DELETE branch below instead of being saved.
            if (!resultModel.getId().equals("0")) {
                // The saved entry records the rc id, the key, the server id, the time and the
                // device id, and becomes the current schedule of this kind.
                LocalScheduler scheduler = TaskSchedulerUtils.saveScheduler(getActivity(), mRemoteControl.getRcId(), onOrOff, resultModel.getId(), time, gizWifiDevice.getDid());
                if (onOrOff.equals(AIR_ON))
                    currentOpenScheduler = scheduler;
                else
                    currentCloseScheduler = scheduler;

                startCountDown(scheduler, onOrOff);
                // A new open time changes where a paired close task must sit, so the close task
                // goes through setOpenScheduler again.
                if (onOrOff.equals(AIR_ON)) {
                    if(!Utility.isEmpty(currentCloseScheduler))
                        setOpenScheduler(AIR_OFF, currentCloseScheduler);

                }
            } else {
                // Posts the same DELETE message that deleteScheduler posts, so the row is cleared.
                Message message = handler.obtainMessage();
                message.what = AIR_CONDITION_TYPE_DELETE;
                if (onOrOff.equals(AIR_ON))
                    message.arg1 = 1;
                else
                    message.arg1 = 2;
                handler.sendMessage(message);
            }
        }
        // Sent on every path, including after the failure toasts.
        handler.sendEmptyMessage(AIR_CONDITION_DISMISS_DIALOG);
    }


    /**
     * Puts button states and the key label in line with mAir. It runs from onResume when
     * fragmentStatus is 1, and on the first step of startOSMAnim.
     */
    private void initStatus() {
        // The key label is shown only when the configured domain contains the text city.
        if(RequestUrl.DOMAIN.contains("city")){
            keyAir.setVisibility(View.VISIBLE);
        }

        // For version 2 and 3 remotes, the saved mAir is pushed into the event so that its current
        // status starts from the persisted values.
        if (mRemoteControl.getVersion() > 1) {
            AirEvent event = getAirEvent();

            if (event != null) {
                // This runs before getCurrStatus, so the status read below reflects mAir.
                event.setCurrStatus(mAir);
                AirStatus status = event.getCurrStatus();
                // An event with no horizontal-swing value disables the swing button and hides its
                // icon.
                if (Utility.isEmpty(status.getWindLeft().getName())) {
                    roughWindsBtn.setEnabled(false);
                    roughWindsBtn.setTextColor(getResources().getColorStateList(R.color.yk_ctrl_btn_color));
                    windLeftBtn.setVisibility(View.INVISIBLE);
                }
                keyAir.setText(status.getKeyValue());
            }

        }

        // Version 1 standard-code remotes cannot use the speed, direction and swing buttons. All
        // other remotes load the remote's data into the sender.
        if (isStandard && mRemoteControl.getVersion() < 2) {
            setBtnStatus(airQuantityBtn,false);
            setBtnStatus(windDirectionBtn,false);
            setBtnStatus(roughWindsBtn,false);
            //标准码不可选按键
        }else{
            // mSendCommandOfAirCondition must already exist, so initClass has to run before
            // onResume reaches here.
            mSendCommandOfAirCondition.setAirConditionarray(mRemoteControl);
        }
        // Shows or hides the status icons and sets the power button look from the loaded state.
        airOpenStatus();
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.e(TAG, "onStart");
    }

    /**
     * Refreshes only for fragmentStatus 1. The shared Contants.isNeedRefresh flag is set on every
     * resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        Contants.isNeedRefresh = true;
        if (fragmentStatus == 1) {
            initStatus();
        }
    }

    /**
     * Ends the analytics event and saves mAir, so the state survives leaving the screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        Utility.onEventEnd(mActivity, "rc_learing_airpanelout");
        saveAirData();
        Logger.e(TAG, "saveAirData:");
    }

    /**
     * Loads the cached Air for this rc id, or builds a new one, and sets htcKey to match its
     * switch value.
     */
    private void initAirConditionData() {
        mAir = ctrlDataUtils.getAirConditionData(mRemoteControl.getRcId());
        Logger.e(TAG,"mAir:"+mAir);
        // With nothing cached, the remote's first-open flag decides whether the new state starts
        // switched on. If it does, the temperature field is set to 10.
        if (Utility.isEmpty(mAir)) {
            mAir = new Air(mActivity, mRemoteControl);
            if(mRemoteControl.isAirFistIsOpen()){
                mAir.setAirSwitch(1);
                mAir.setTemp(10);
                htcKey = AirConditionControlFrament.AIR_ON;
            }else{
                mAir.setAirSwitch(0);
                htcKey = AirConditionControlFrament.AIR_OFF;
            }

        } else {
            // Only a switch value of exactly 1 maps to on; any other value maps to off.
            if (mAir.getAirSwitch() == 1)
                htcKey = AirConditionControlFrament.AIR_ON;
            else
                htcKey = AirConditionControlFrament.AIR_OFF;
        }
    }

    /**
     * Makes the power button and status icons follow the sender's on/off reading of mAir. When on,
     * the icons are shown and the labels are white; when off, the icons are hidden.
     */
    private void airOpenStatus() {
        if (mSendCommandOfAirCondition.isAirOpenStatus(mAir)) {
            showText();
            powerBtn.setBackgroundResource(R.drawable.yk_ctrl_unselected_power3);
            // setBackgroundTintList exists from API 21, so older devices keep the drawable's own
            // colours.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                powerBtn.setBackgroundTintList(null);
            }
            tvSwitch.setTextColor(getResources().getColor(R.color.white));
            tvSwitch2.setTextColor(getResources().getColor(R.color.white));
        } else {
            goneText();
            powerBtn.setBackgroundResource(R.drawable.yk_ctrl_purifier_power);
            tvSwitch.setTextColor(getResources().getColorStateList(R.color.yk_ctrl_btn_color));
            tvSwitch2.setTextColor(getResources().getColorStateList(R.color.yk_ctrl_btn_color));
        }
    }

    /**
     * Writes mAir to the cache under the current rc id, provided it exists.
     */
    private void saveAirData() {
        if (!Utility.isEmpty(mAir)) {
            Logger.e(TAG, "mAir:" + mAir);
            ctrlDataUtils.saveAirConditionData(getActivity(), mRemoteControl.getRcId(), mAir);
        }
    }

    /**
     * Shows the status icons and redraws them. For versions above 1, the status comes from
     * getAirEvent, which must not return null here. For version 1, it is derived from mAir.
     */
    private void showText() {
        Utility.showView(modeTv);
        Utility.showView(airQuantityTv);
        Utility.showView(windDirectionTv);

        Utility.showView(temperatureTv);
        AirStatus status;
        // The horizontal-swing icon is shown only for version 3 and above.
        if (mRemoteControl.getVersion() > 1) {
            status = getAirEvent().getCurrStatus();
            if (mRemoteControl.getVersion() > 2)
                Utility.showView(windLeftBtn);
            changgeUI(status);
        } else {
            status = mSendCommandOfAirCondition.getAirStatus(mAir, isStandard);
            changgeUI(status);
        }
    }

    /**
     * Hides every status icon, including the swing icon, while the unit is off.
     */
    private void goneText() {
        Utility.goneView(modeTv);
        Utility.goneView(airQuantityTv);
        Utility.goneView(windDirectionTv);
        Utility.goneView(temperatureTv);
        Utility.goneView(windLeftBtn);
    }

    /**
     * Sets isStandard from the driver manager for the remote's connection type, and builds the
     * sender that captures it.
     */
    protected void initClass() {
        if(!Utility.isEmpty(mRemoteControl)) isStandard = DeviceDriverManager.instanceDriverManager().isStandCode(mRemoteControl.getConnType());
        mSendCommandOfAirCondition = new SendCommandOfAirCondition(mActivity, mControlUtil, isStandard);
    }


    /////////初始化View////////////////////
    private LinearLayout rlOpen, rlColse;
    /**
     * The countdown timers inside the open and close rows. The handler starts and stops them.
     */
    private CountdownView cvOpen, cvClose;
    private ProgressDialogUtils dialogUtil;
    private Button settingBtn;
    private TextView tvTime;
    private TextView tvWatt;
    private TextView tvCurPower;
    private RelativeLayout rlPwStatus;
    private TextView tvSwitch,tvSwitch2;

    /**
     * Looks up every control, tints the status icons, starts a background read of power usage,
     * hides the countdowns for non-wifi remotes, and finally sets up the scheduler rows, which may
     * post countdown messages.
     */
    protected void initView(View view) {
        view.findViewById(R.id.window).setBackgroundResource(R.color.ctrl_top_bg);
        modeBtn = (Button) view.findViewById(R.id.mode_btn);
        tTv = (TextView) view.findViewById(R.id.temperature);
        airQuantityBtn = (Button) view.findViewById(R.id.air_quantity_btn);
        windDirectionBtn = (Button) view.findViewById(R.id.wind_direction_btn);
        powerBtn = (LinearLayout) view.findViewById(R.id.power_btn);
        roughWindsBtn = (Button) view.findViewById(R.id.rough_winds_btn);
        temperatureAddBtn = (TextView) view.findViewById(R.id.temperature_add_btn);
        temperatureReduceBtn = (TextView) view.findViewById(R.id.temperature_reduce_btn);
        setBtnTypeface(temperatureAddBtn,"\ue625");
        setBtnTypeface(temperatureReduceBtn,"\ue642");

        modeTv = (ImageView) view.findViewById(R.id.mode_tv);
        airQuantityTv = (ImageView) view.findViewById(R.id.air_quantity_tv);
        windDirectionTv = (ImageView) view.findViewById(R.id.wind_direction_tv);
        windLeftBtn = (ImageView) view.findViewById(R.id.wind_left_btn);

        temperatureTv = (TextView) view.findViewById(R.id.temperature_tv);
        // The second lookup assigns the same view again and has no further effect.
        temperatureTv = (TextView) view.findViewById(R.id.temperature_tv);

        tvWatt = view.findViewById(R.id.cur_p);
        tvCurPower = view.findViewById(R.id.cur_q);
        rlPwStatus = view.findViewById(R.id.rl_status);
        // Power data is read from the LitePal database by device address. Only remotes with an
        // address look for it.
        if(mRemoteControl != null && !TextUtils.isEmpty(mRemoteControl.getDeviceAddr())){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The database read runs on a worker thread, and the result is posted to the
                    // UI thread.
                    final AirPower airPower = LitePalUtils.getAirPower(mRemoteControl.getDeviceAddr());
                    final Activity activity = getActivity();
                    // The fragment may have left while the read ran, so nothing is posted to an
                    // activity that is finishing or gone.
                    if(activity == null || activity.isFinishing()){
                        return;
                    }
                    // Only a stored record that has a MAC shows the power panel.
                    if(airPower != null && !TextUtils.isEmpty(airPower.getMac())){
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                rlPwStatus.setVisibility(View.VISIBLE);
                                // The labels read "current power" and "today's consumption", the
                                // latter in kWh.
                                tvWatt.setText("当前功率：" + (airPower.getPower()));
                                tvCurPower.setText("今天用电量：" + airPower.getPowerCon() + "度");
                            }
                        });
                    }
                }
            }).start();
        }
        // setCompoundDrawableTintList needs API 23, so all the white tinting is limited to M and
        // above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            modeTv.setImageTintList(getResources().getColorStateList(R.color.white));
            airQuantityTv.setImageTintList(getResources().getColorStateList(R.color.white));
            windDirectionTv.setImageTintList(getResources().getColorStateList(R.color.white));
            windLeftBtn.setImageTintList(getResources().getColorStateList(R.color.white));
            temperatureTv.setCompoundDrawableTintList(getResources().getColorStateList(R.color.white));
        }
        keyAir = (TextView) view.findViewById(R.id.key_air);

        rlOpen = (LinearLayout) view.findViewById(R.id.scheduler_open_rl);
        rlColse = (LinearLayout) view.findViewById(R.id.scheduler_close_rl);
        cvOpen = (CountdownView) view.findViewById(R.id.scheduler_open_ct);
        cvClose = (CountdownView) view.findViewById(R.id.scheduler_close_ct);
        // Remotes with a known connection type other than wifi never show countdowns.
        if(mRemoteControl != null && !TextUtils.isEmpty(mRemoteControl.getConnType()) && !mRemoteControl.getConnType().equals("wifi")){
            cvOpen.setVisibility(View.GONE);
            cvClose.setVisibility(View.GONE);
        }
        settingBtn = (Button) view.findViewById(R.id.setting_btn);
        tvTime = (TextView) view.findViewById(R.id.tv_time);
        tvSwitch = (TextView) view.findViewById(R.id.open_btn_tv);
        tvSwitch2 = (TextView) view.findViewById(R.id.open_btn_tv2);
        tvSwitch.setTextColor(getResources().getColorStateList(R.color.yk_ctrl_btn_color));
        tvSwitch2.setTextColor(getResources().getColorStateList(R.color.yk_ctrl_btn_color));
        // This must stay last, because it may post handler messages that use rlOpen, cvOpen,
        // cvClose and tvTime.
        SchedulerViewisibility();
    }

    /**
     * The temperature label, which changgeUI enables or disables with the temperature buttons.
     */
    private TextView tTv;

    private TextView keyAir;
    private Button modeBtn;
    private Button airQuantityBtn;
    private Button windDirectionBtn;
    private LinearLayout powerBtn;
    private Button roughWindsBtn;
    private TextView temperatureAddBtn;
    private TextView temperatureReduceBtn;

    private ImageView windLeftBtn;

    private ImageView modeTv;
    private ImageView airQuantityTv;
    private ImageView windDirectionTv;
    private TextView temperatureTv;

    /**
     * changekeyNum tells sendNormalCommandFromAirCondition which key was pressed: 0 power, 1 mode,
     * 2 speed, 3 swing, 4 wind direction, 5 temperature up, 6 temperature down.
     */
    String key = "";
    int changekeyNum = 0;

    /**
     * The command string for standard-code remotes. It is on or off, or a followed by a mode key,
     * with the temperature added unless the mode key is a, d or w. Example: the mode key a gives
     * aa.
     */
    String htcKey = AIR_OFF;

    /////////绑定事件//////////////////////
    private void binderEvent() {
        // All control buttons and both scheduler rows share one listener, which sorts them by view
        // id.
        modeBtn.setOnClickListener(mOnClickListener);
        airQuantityBtn.setOnClickListener(mOnClickListener);
        windDirectionBtn.setOnClickListener(mOnClickListener);
        powerBtn.setOnClickListener(mOnClickListener);
        roughWindsBtn.setOnClickListener(mOnClickListener);
        temperatureAddBtn.setOnClickListener(mOnClickListener);
        temperatureReduceBtn.setOnClickListener(mOnClickListener);
        rlOpen.setOnClickListener(mOnClickListener);
        rlColse.setOnClickListener(mOnClickListener);
        settingBtn.setOnClickListener(mOnClickListener);
        // Returning true consumes the touch, so the panel scrolls only while fragmentStatus is 3.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return fragmentStatus != 3;
            }
        });
    }

    /**
     * The main button handler. It routes scheduler ids, shows the connection picker when
     * checkConnectStatus returns true, rejects remotes with no key data, and allows only the power
     * button while the unit is off. It then sends through the version 2 or 3 event path, or
     * through the version 1 path that edits mAir directly.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The wifi driver is switched to infrared codes before any key is sent.
            if (devices != null && devices instanceof DriverWifi) {
                devices.setCodeType(CodeType.CODE_IR);
            }
            // Scheduler ids bypass the connection and data checks below.
            switch (v.getId()) {
                case R.id.scheduler_open_rl:
                case R.id.scheduler_close_rl:
                case R.id.setting_btn:
                    onSchedulerClick(v);
                    break;
                default:
                    // When this check returns true, the connection-type popup is shown and no
                    // command is sent.
                    if (checkConnectStatus()) {
                        mAllConTypePopWindow = new AllConTypePopWindow(mActivity, mRemoteControl);
                        mAllConTypePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                    } else {
                        // Without key data for this code type, only a toast is shown.
                        if(!mSendCommandOfAirCondition.isData(isStandard)) {
                            UiUtility.showToast(mActivity,R.string.key_nodata);
                        }else{
                            // While the unit is off, only the power button gets through, so the
                            // other keys cannot change a unit that is off.
                            if (mSendCommandOfAirCondition.isAirOpenStatus(mAir) || v.getId() == R.id.power_btn) {
                                // Notifies the inherited OSM flow of the tap before the command is
                                // sent.
                                callOSMClick(v);

                                // Versions 2 and 3 step the AirEvent; everything below is for
                                // version 1.
                                if (mRemoteControl.getVersion() > 1) {
                                    onClickAdvVersion(v);
                                } else {
                                    AirStatus status = mSendCommandOfAirCondition.getAirStatus(mAir, isStandard);

                                    // Integer.parseInt requires the status temperature name to be
                                    // a decimal number.
                                    int temp = Integer.parseInt(status.getTemp().getName());

                                    switch (v.getId()) {
                                        case R.id.mode_btn:
                                            changekeyNum = 1;
                                            // The next mode's stored temperature replaces the
                                            // displayed one, so the command carries that mode's
                                            // own setting.
                                            mAir.setCurrMode(mAir.getCurrMode() + 1);
                                            temp = mAir.getCurrAirMode().getTemperature();
                                            // Standard remotes send a mode-and-temperature string;
                                            // the others send the byte command for key 1.
                                            if (isStandard) {
                                                getStandardKey(temp);
                                                mSendCommand.sendAirNormalCommand(htcKey);
                                            } else
                                                mSendCommandOfAirCondition.sendNormalCommandFromAirCondition(changekeyNum, mAir);
                                            break;
                                        case R.id.air_quantity_btn:
                                            changekeyNum = 2;
                                            // Each of these three keys moves its status index one
                                            // step forward and sends a byte command for the key.
                                            mAir.getCurrAirMode().setAirQuantityNum(status.getSpeed().getIndex() + 1);
                                            mSendCommandOfAirCondition.sendNormalCommandFromAirCondition(changekeyNum, mAir);
                                            break;
                                        case R.id.wind_direction_btn:
                                            changekeyNum = 4;
                                            mAir.getCurrAirMode().setNotautoWindDirectionNum(status.getWindUp().getIndex() + 1);
                                            mSendCommandOfAirCondition.sendNormalCommandFromAirCondition(changekeyNum, mAir);
                                            break;
                                        case R.id.rough_winds_btn:
                                            changekeyNum = 3;
                                            mAir.getCurrAirMode().setAutoWindDirectionNum(status.getWindLeft().getIndex() + 1);
                                            mSendCommandOfAirCondition.sendNormalCommandFromAirCondition(changekeyNum, mAir);
                                            break;
                                        case R.id.power_btn:
                                            changekeyNum = 0;
                                            // For standard remotes, htcKey and mAir are toggled
                                            // here. Off always saves mAir first, so the last mode
                                            // and temperature can be reused the next time the unit
                                            // is switched on.
                                            if (isStandard) {
                                                Logger.e(TAG, "htcKey:" + htcKey);
                                                // Remotes whose rc id contains temp only switch
                                                // between on and off.
                                                if (mRemoteControl.getRcId().contains("temp")) {
                                                    if (htcKey.equals(AirConditionControlFrament.AIR_OFF)) {
                                                        htcKey = AirConditionControlFrament.AIR_ON;
                                                        mAir.setAirSwitch(1);
                                                    } else {
                                                        htcKey = AirConditionControlFrament.AIR_OFF;
                                                        mAir.setAirSwitch(0);
                                                        saveAirData();
                                                    }
                                                } else {
                                                    if (htcKey.equals(AirConditionControlFrament.AIR_OFF)) {
                                                        // A first-ever switch-on, with nothing cached,
                                                        // starts in mode 0 at 26 degrees and sends the plain
                                                        // on command.
                                                        if (Utility.isEmpty(ctrlDataUtils.getAirConditionData(mRemoteControl.getRcId()))) {
                                                            htcKey = AirConditionControlFrament.AIR_ON;
                                                            // Mode 0 is the first entry in the Air mode array.
                                                            int nowmode = 0;
                                                            mAir.setCurrMode(nowmode);
                                                            mAir.setAirSwitch(1);
                                                            mAir.getAirMode()[nowmode].setTemperature(26);
                                                        } else {
                                                            // A later switch-on sends the cached mode and
                                                            // temperature as htcKey instead of the plain on
                                                            // command.
                                                            getStandardKey(temp);
                                                            mAir.setAirSwitch(1);
                                                        }
                                                    } else {
                                                        htcKey = AirConditionControlFrament.AIR_OFF;
                                                        mAir.setAirSwitch(0);
                                                        saveAirData();
                                                    }
                                                }
                                                airOpenStatus();
                                                mSendCommand.sendAirNormalCommand(htcKey);
                                            } else {
                                                // The non-standard power value alternates between 1
                                                // and 2 by the index + 1 formula. Example: index 1
                                                // gives 2, index 2 gives 1, and index 0 gives 1.
                                                int airswitch = status.getPower().getIndex();
                                                airswitch = airswitch % 2 + 1;
                                                mAir.setAirSwitch(airswitch);
                                                mSendCommandOfAirCondition.sendNormalCommandFromAirCondition(changekeyNum, mAir);
                                                airOpenStatus();
                                                Logger.e(TAG, "airswitch" + airswitch);
                                                // mAir is saved only when the new power value is 2.
                                                if (airswitch == 2)
                                                    saveAirData();
                                            }
                                            break;
                                        case R.id.temperature_add_btn:
                                            changekeyNum = 5;
                                            temp = mAir.getCurrAirMode().getTemperature();
                                            // The temperature stays within 16 to 30 degrees. At a
                                            // limit the command is still sent with the unchanged
                                            // value.
                                            if (temp < 30) {
                                                temp = temp + 1;
                                                mAir.getCurrAirMode().setTemperature(temp);
                                            }
                                            sendTempValue(temp);
                                            break;
                                        case R.id.temperature_reduce_btn:
                                            changekeyNum = 6;
                                            temp = mAir.getCurrAirMode().getTemperature();
                                            if (temp > 16) {
                                                temp = temp - 1;
                                                mAir.getCurrAirMode().setTemperature(temp);
                                            }
                                            sendTempValue(temp);
                                            break;
                                    }
                                    // The status is rebuilt from the changed mAir, so the icons
                                    // show what was just sent.
                                    status = mSendCommandOfAirCondition.getAirStatus(mAir, isStandard);
                                    changgeUI(status);
                                    if (Utility.isEmpty(key))
                                        onClickEvent(key);
                                }
                            } else {
                                UiUtility.showToast(mActivity, R.string.airconditioning_is_open_state);
                            }
                        }
                    }
            }
        }
    };

    /**
     * The cached event. Version 3 builds it once in getAirEvent, startOSMAnim replaces it, and
     * version 2 re-reads it on every call.
     */
    private AirEvent airEvent = null;

    /**
     * The version 2 and 3 path. The tapped button picks the next value, or for temperature down
     * the previous value, in one category of the event. That value is sent through the driver, and
     * the screen is refreshed from the event even when nothing was sent.
     */
    private void onClickAdvVersion(View v) {
        AirEvent event = getAirEvent();

        // Without event data the tap only logs; nothing is sent or refreshed.
        if (Utility.isEmpty(event)) {
            Logger.i(TAG, "error:没有数据");
            return;
        }
        // A version 3 event reports per-mode temperature availability back through onAirClick.
        if (mRemoteControl.getVersion() > 2) {
            ((AirV3Command) event).setOnAirClickListener(this);
        }
        RemoteControlData data = null;
        // Each button maps to one AirConCatogery, and temperature reduce steps backward instead of
        // forward.
        switch (v.getId()) {
            case R.id.mode_btn:
                data = event.getNextValueByCatogery(AirConCatogery.Mode);
                break;
            case R.id.air_quantity_btn:
                data = event.getNextValueByCatogery(AirConCatogery.Speed);
                break;
            case R.id.wind_direction_btn:
                data = event.getNextValueByCatogery(AirConCatogery.WindUp);
                break;
            case R.id.rough_winds_btn:
                data = event.getNextValueByCatogery(AirConCatogery.WindLeft);
                break;
            case R.id.power_btn:
                data = event.getNextValueByCatogery(AirConCatogery.Power);
                break;
            case R.id.temperature_add_btn:
                // Both branches make the same call for version 2 and version 3.
                if (mRemoteControl.getVersion() == 2)
                    data = (event).getNextValueByCatogery(AirConCatogery.Temp);
                else
                    data = (event).getNextValueByCatogery(AirConCatogery.Temp);
                break;
            case R.id.temperature_reduce_btn:
                if (mRemoteControl.getVersion() == 2)
                    data = (event).getForwardValueByCatogery(AirConCatogery.Temp);
                else
                    data = (event).getForwardValueByCatogery(AirConCatogery.Temp);
                break;
        }
        // A null value means the category had no step, so nothing is sent and the phone does not
        // vibrate.
        if (!Utility.isEmpty(data)) {
            UiUtility.playVibrate(mControlUtil.getContext());
            // The control's zip setting chooses the encoding algorithm of the data before it is
            // sent.
            data.setDefaultAlgorithmType(mControlUtil.getControl().getZip());
            devices.sendCMD(data);
        }
        // Runs even when nothing was sent, so mAir and the icons still follow the event.
        onRefreshUI(event);

    }

    /**
     * Copies each status index from the event into mAir, so that saveAirData persists version 2
     * and 3 state, and then redraws the icons and the power state.
     */
    private void onRefreshUI(final AirEvent event) {
        // The remote's version is stored in mAir, so the cache records which format the indices
        // belong to.
        mAir.setVersion(mRemoteControl.getVersion());
        AirStatus status = event.getCurrStatus();
        mAir.setAirSwitch(status.getPower().getIndex());
        mAir.setCurrMode(status.getMode().getIndex());
        mAir.setSpeed(status.getSpeed().getIndex());
        mAir.setWindu(status.getWindUp().getIndex());
        mAir.setWindl(status.getWindLeft().getIndex());
        mAir.setTemp(status.getTemp().getIndex());
        changgeUI(status);
        airOpenStatus();
    }

    /**
     * Redraws the status icons, the temperature and the key label. For a version 3 event, it first
     * enables or disables the speed, direction, swing and temperature controls according to the
     * current mode's key settings.
     */
    public void changgeUI(AirStatus status) {
        String mode = status.getMode().getName();
        Logger.e(TAG, "mode:" + mode);
        // Only the mode names r, h, d, w and a have per-mode settings. Any other name leaves the
        // buttons as they are.
        if (!TextUtils.isEmpty(mode)&&getAirEvent()!=null&&getAirEvent() instanceof AirV3Command) {
            AirV3KeyMode airV3KeyMode = null;
            switch (mode) {
                case "r":
                    airV3KeyMode = ((AirV3Command) getAirEvent()).getrMode();
                    break;
                case "h":
                    airV3KeyMode = ((AirV3Command) getAirEvent()).gethMode();

                    break;
                case "d":
                    airV3KeyMode = ((AirV3Command) getAirEvent()).getdMode();

                    break;
                case "w":
                    airV3KeyMode = ((AirV3Command) getAirEvent()).getwMode();

                    break;
                case "a":
                    airV3KeyMode = ((AirV3Command) getAirEvent()).getaMode();

                    break;
            }
            // Each control is enabled exactly when the matching flag of the current mode is set.
            if (airV3KeyMode != null) {
                if (airV3KeyMode.isSpeed()) {
                    setBtnStatus(airQuantityBtn, true);
                } else {
                    setBtnStatus(airQuantityBtn, false);
                }
                if (airV3KeyMode.isU()) {
                    setBtnStatus(windDirectionBtn, true);
                } else {
                    setBtnStatus(windDirectionBtn, false);
                }
                if (airV3KeyMode.isL()) {
                    setBtnStatus(roughWindsBtn, true);
                } else {
                    setBtnStatus(roughWindsBtn, false);
                }
                if (airV3KeyMode.isTemp()) {
                    setBtnStatus(temperatureAddBtn, true);
                    setBtnStatus(temperatureReduceBtn, true);
                    setBtnStatus(tTv, true);
                } else {
                    setBtnStatus(temperatureAddBtn, false);
                    setBtnStatus(temperatureReduceBtn, false);
                    setBtnStatus(tTv, false);

                }
            }

        }
        // Icons are found by name. Example: mode r looks up the drawable yk_air_r.
        modeTv.setImageResource(getKeyName(status.getMode().getName()));
        // isEmptyTemp is set by onAirClick. When it is set, the label shows dashes instead of a
        // value.
        if (!isEmptyTemp) {
            String t = status.getTemp().getName();
            // The placeholder 无 ("none") is shown as 26.
            if ("无".equals(t)) {
                t = "26";
            }
            temperatureTv.setText(t);
        } else {
            temperatureTv.setText("--");
        }
        airQuantityTv.setImageResource(getKeyName(status.getSpeed().getName()));
        windDirectionTv.setImageResource(getKeyName(status.getWindUp().getName()));
        windLeftBtn.setImageResource(getKeyName(status.getWindLeft().getName()));
        keyAir.setText(status.getKeyValue());
        Logger.i(TAG, "up:" + status.getWindUp().getName());
        Logger.i(TAG, "left:" + status.getWindLeft().getName());
    }

    /**
     * Enables or disables a control and switches its text colour, and on API 21 and above its
     * background tint, between the button colour and trans_33.
     */
    void setBtnStatus(TextView textView, boolean tag) {

        textView.setEnabled(tag);
        textView.setTextColor(tag ? getResources().getColor(R.color.yk_ctrl_btn_color) : getResources().getColor(R.color.trans_33));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A null tint restores the background's own colours.
            textView.setBackgroundTintList(tag ? null : getResources().getColorStateList(R.color.trans_33));
        }
    }

    /**
     * Sets htcKey from the current mode and temperature. It looks up the mode key in the sender's
     * modehtcMap, which must have an entry for the current mode, or equals would fail on null.
     */
    private void getStandardKey(int temp) {
        int nowmode = mAir.getCurrMode();
        // The map is indexed by the Air mode number.
        String modekey = mSendCommandOfAirCondition.getAirConditionControlByte().getModehtcMap().get(nowmode);
        // Modes a, d and w take no temperature. Example: a mode key outside that set at 24 degrees
        // gives a, the key, then 24.
        if (modekey.equals("a") || modekey.equals("d") || modekey.equals("w")) {
            htcKey = "a" + modekey;
        } else {
            htcKey = "a" + modekey + temp;
        }
    }

    /**
     * Sends a temperature change. Standard remotes rebuild htcKey with the same rule as
     * getStandardKey; the others send a byte command for the key stored in changekeyNum.
     */
    private void sendTempValue(int temp) {
        if (isStandard) {
            int nowmode = mAir.getCurrMode();
            String modekey = mSendCommandOfAirCondition.getAirConditionControlByte().getModehtcMap().get(nowmode);
            if (modekey.equals("a") || modekey.equals("d") || modekey.equals("w")) {
                htcKey = "a" + modekey;
            } else {
                htcKey = "a" + modekey + temp;
            }
            mSendCommand.sendAirNormalCommand(htcKey);
        } else {
            mSendCommandOfAirCondition.sendNormalCommandFromAirCondition(changekeyNum, mAir);
        }

    }


    /**
     * Returns the id of the drawable named yk_air_ followed by the given name, as found by
     * ResourceManager.
     */
    public int getKeyName(String name) {
        return ResourceManager.getIdByName(mActivity, ResourceManager.drawable, "yk_air_" + name);
    }


    /**
     * Returns the event for the remote's version: version 2 casts the remote's keys on each call,
     * and version 3 builds one AirV3Command from the control data and reuses it. For other
     * versions it returns whatever is cached, which is null until startOSMAnim sets it.
     */
    private AirEvent getAirEvent() {

        // A version 1 remote matches no case, so the result stays null unless startOSMAnim has set
        // it.
        switch (mRemoteControl.getVersion()) {
            case 2:
                // Re-read on every call, so version 2 always uses the remote's current key object.
                airEvent = (RcCommand) (mRemoteControl.getKeys());
                break;
            case 3:
                HashMap<String, RemoteControlData> hashMap = (HashMap<String, RemoteControlData>) mControlUtil.getControlData().getData();
                // Built once. Later calls reuse the same object, and with it the object's current
                // status.
                if (airEvent == null)
                    airEvent = new AirV3Command(hashMap);
                break;
        }

        return airEvent;
    }

    /**
     * Turns every control button on or off together; the scheduler rows are not affected.
     */
    @Override
    public void setEnable(boolean tag) {
        modeBtn.setEnabled(tag);
        airQuantityBtn.setEnabled(tag);
        windDirectionBtn.setEnabled(tag);
        roughWindsBtn.setEnabled(tag);

        powerBtn.setEnabled(tag);
        temperatureAddBtn.setEnabled(tag);
        temperatureReduceBtn.setEnabled(tag);
    }

    /**
     * Fills the views used by the OSM steps. The power button is added twice, so step 0 and step 1
     * both point at it.
     */
    @Override
    public void initOSMViews() {
        osmViews.clear();
        powerBtn.setTag("new_square");
        // The tag is attached to the power button before it is added to the OSM views.
        osmViews.add(powerBtn);
        osmViews.add(powerBtn);
    }

    /**
     * Runs one OSM step against the remote given by the OSM result. It swaps in that remote, a new
     * ControlUtil and a new SendCommand, rebuilds the version 3 event, disables every button,
     * resets mAir to off on step 0, and then enables the buttons up to the current step and
     * animates it.
     */
    @Override
    public void startOSMAnim(OSMResult osm, OSMClickCallBack callback) {
        initOSMViews();
        // These three objects are replaced together, so later sends go to the OSM remote.
        mRemoteControl = osm.getControl();
        mControlUtil = new ControlUtil(mActivity, mRemoteControl);
        mSendCommand = new SendCommand(mControlUtil);
        // A new version 3 event is built from the new control data, replacing any cached event.
        if (mRemoteControl.getVersion() == 3) {
            HashMap<String, RemoteControlData> hashMap = (HashMap<String, RemoteControlData>) mControlUtil.getControlData().getData();
            airEvent = new AirV3Command(hashMap);
        }
        setEnable(false);
        // The step indexes osmViews, which holds two entries, so only steps 0 and 1 are valid.
        int step = osm.getIndexStep();
        // The first step starts from a fresh switched-off Air and redraws the button states.
        if (step == 0) {
            mAir = new Air(mActivity, mRemoteControl);
            htcKey = AirConditionControlFrament.AIR_OFF;
            initStatus();
        }
        View currView = osmViews.get(step);

        // Buttons up to and including the current step are enabled, so earlier steps stay usable.
        for (int i = 0; i <= step; i++) {
            osmViews.get(i).setEnabled(true);
        }

        // The callback rides on the view's tag, where the inherited animation code can find it.
        currView.setTag(R.id.tag_callback, callback);
        startMatchedAnim(currView);
    }

    /**
     * Writes mAir to the cache under the given remote's rc id instead of the current remote's.
     */
    @Override
    public void saveStatus(RemoteControl rc) {
        ctrlDataUtils.saveAirConditionData(getActivity(), rc.getRcId(), mAir);
    }

    /**
     * True when the current version 3 mode has no temperature, which makes changgeUI show dashes.
     */
    private boolean isEmptyTemp = false;

    /**
     * Called by AirV3Command. The call must pass at least three strings, and an empty third string
     * means the current mode has no temperature.
     */
    @Override
    public void onAirClick(String... strings) {
        if (TextUtils.isEmpty(strings[2]))
            isEmptyTemp = true;
        else
            isEmptyTemp = false;
    }
}
