/*
 * A screen for setting a device's daily "on" and "off" timers, each optionally repeating on chosen
 * weekdays. getData loads any saved open and close records for the remote control and fills the
 * time fields and day toggles from them. On confirm, checkModify runs for both sides on one
 * background thread and creates, edits or skips each timer through TaskSchedulerUtils, saving
 * successes to the local store. Toggling a side's delete icon switches confirm to deleting that
 * side instead. Worker threads report back only through the handler, which finishes the activity
 * once both sides have reported.
 */
package com.zalsatec.ykds.ctrl.ui.act;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.common.RotationActivity;
import com.google.gson.Gson;
import com.norvelor.live.entities.SchedulerResult;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.model.DBScheduler;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.SchedulerMode;
import com.zalsatec.ykds.ctrl.utils.TaskSchedulerUtils;
import com.zalsatec.ykds.ctrl.wifi.WifiConfigManager;
import com.zalsatec.ykds.sys.utils.Logger;
import com.zalsatec.ykds.sys.utils.ProgressDialogUtils;

import java.util.Calendar;

public class SchedulerActivity extends RotationActivity implements
		View.OnClickListener {
	private TextView tvMon, tvTue, tvWed, tvThu, tvFri, tvSat, tvSun;
	private TextView tvOpenTime,tvCloseTime;
	private ImageView ivOpenTime,ivCloseTime;
	/**
	 * Day rows in Monday-to-Sunday order, so index i here matches clickFlag[i] and
	 * TaskSchedulerUtils.ALL_DAY[i].
	 */
	private View[] vs;
	private RemoteControl ctr;
	/**
	 * Stays empty unless getData finds a device for the remote with a non-empty did, and is passed
	 * to every create, edit and delete call.
	 */
	private String did = "";
	/**
	 * Placeholder shown for a side marked for deletion; checkModify, getShowTime, getRealTime and
	 * getRealRepeat test for it to treat that side as having no time.
	 */
	private static final String EMPTY_TIME = "- -:- -";

	public static final int SCHEDULER_ACTION_CREATE = 2;
	public static final int SCHEDULER_ACTION_EDIT = 3;
	/**
	 * Saved open and close records, null when none exists; handleApiResult replaces them and the
	 * delete path clears them.
	 */
	private DBScheduler dbSchedulerOpen,dbSchedulerClose;
	/**
	 * Storage keys are built as this prefix plus the remote's rcId, so each remote control has at
	 * most one open and one close record.
	 */
	private static final String OPEN_AIR = "open_air";
	private static final String CLOSE_AIR = "close_air";
	/**
	 * Selected weekdays, index 0 Monday through 6 Sunday, set only through onDayClick.
	 */
	private boolean clickFlag[] = new boolean[7];
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_scheduler);
		initView();
		getData();
	}

	/**
	 * Nothing is loaded unless the intent carries a RemoteControl whose device is known with a
	 * non-empty did, so on a new screen both records stay null and both delete icons keep their
	 * layout state.
	 */
	private void getData() {
		ctr = (RemoteControl) getIntent().getSerializableExtra("mRemoteControl");
		if ((ctr != null)
				&& WifiConfigManager.instanceWifiConfigManager()
						.getGizWifiDevice(ctr.getDeviceAddr()) != null
				&& !TextUtils.isEmpty(WifiConfigManager
						.instanceWifiConfigManager()
						.getGizWifiDevice(ctr.getDeviceAddr()).getDid())) {
			did = WifiConfigManager.instanceWifiConfigManager()
					.getGizWifiDevice(ctr.getDeviceAddr()).getDid();
			dbSchedulerOpen = TaskSchedulerUtils.getSchedulerByKey(OPEN_AIR + ctr.getRcId());
			if(dbSchedulerOpen != null){
				tvOpenTime.setText(dbSchedulerOpen.getShowTime());
				currentOpenText = dbSchedulerOpen.getShowTime();
				// Days are restored from the open record first; the close record's days are
				// applied only when there is no open record, since onDayClick toggles and applying
				// both would flip shared days back off.
				showDayClick(dbSchedulerOpen);
				isShowDay = true;
			}

			dbSchedulerClose = TaskSchedulerUtils.getSchedulerByKey(CLOSE_AIR + ctr.getRcId());
			if(dbSchedulerClose != null){
				tvCloseTime.setText(dbSchedulerClose.getShowTime());
				currentColseText = dbSchedulerClose.getShowTime();
				if(!isShowDay)
					showDayClick(dbSchedulerClose);
			}
			checkDeleteBtnState();
		}
	}

	/**
	 * Set once the open record has highlighted the days, so the close record does not toggle them
	 * a second time.
	 */
	private boolean isShowDay = false;
	/**
	 * Relies on every clickFlag starting false, because onDayClick toggles; a day is selected when
	 * its ALL_DAY name appears in the record's show-repeat string.
	 */
	private void showDayClick(DBScheduler dbscheduler){
		for(int i=0;i<TaskSchedulerUtils.ALL_DAY.length;i++){
			if(dbscheduler.getShowRepeat().contains(TaskSchedulerUtils.ALL_DAY[i]))
				onDayClick(vs[i]);
		}
	}

	private void initView() {
		tvMon = (TextView) findViewById(R.id.act_sc_tv_mon);
		tvTue = (TextView) findViewById(R.id.act_sc_tv_tues);
		tvWed = (TextView) findViewById(R.id.act_sc_tv_wed);
		tvThu = (TextView) findViewById(R.id.act_sc_tv_thur);
		tvFri = (TextView) findViewById(R.id.act_sc_tv_fri);
		tvSat = (TextView) findViewById(R.id.act_sc_tv_sat);
		tvSun = (TextView) findViewById(R.id.act_sc_tv_sun);
		vs = new View[] { findViewById(R.id.act_sc_rl_mon),
				findViewById(R.id.act_sc_rl_tues),
				findViewById(R.id.act_sc_rl_wed),
				findViewById(R.id.act_sc_rl_thur),
				findViewById(R.id.act_sc_rl_fri),
				findViewById(R.id.act_sc_rl_sat),
				findViewById(R.id.act_sc_rl_sun) };
		tvOpenTime = (TextView) findViewById(R.id.act_scheduler_tv_time_open);
		tvCloseTime = (TextView) findViewById(R.id.act_scheduler_tv_time_close);
		ivOpenTime = (ImageView) findViewById(R.id.act_scheduler_iv_open);
		ivCloseTime = (ImageView) findViewById(R.id.act_scheduler_iv_close);

		tvOpenTime.setOnClickListener(this);
		tvCloseTime.setOnClickListener(this);
		findViewById(R.id.act_scheduler_tv_time_open).setOnClickListener(this);
		findViewById(R.id.act_scheduler_tv_time_close).setOnClickListener(this);
		findViewById(R.id.confirm).setOnClickListener(this);
		// Default open time is plain hour and minute concatenation, so 09:05 shows as "9:5"; the
		// close time keeps the layout's text.
		tvOpenTime.setText(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)+":"+Calendar.getInstance().get(Calendar.MINUTE));
		dialog = new ProgressDialogUtils(this);
	}
	/**
	 * Posted to the UI thread because handleApiResult calls this from the confirm worker thread; a
	 * delete icon is shown only for a side that has a saved record.
	 */
	private void checkDeleteBtnState(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(dbSchedulerOpen != null)
					ivOpenTime.setVisibility(View.VISIBLE);
				else
					ivOpenTime.setVisibility(View.GONE);
				if(dbSchedulerClose != null)
					ivCloseTime.setVisibility(View.VISIBLE);
				else
					ivCloseTime.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * Pending-delete flags toggled by the delete icons; while either is set, time picking and day
	 * toggles are ignored and confirm deletes instead of saving.
	 */
	private boolean isOpenDelete;
	private boolean isCloseDelete;
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.act_scheduler_tv_time_open:
			case R.id.act_scheduler_tv_time_close:
				// The same listener serves both fields, so the clicked view's id decides which
				// text and which current value are updated.
				if(!isOpenDelete && !isCloseDelete) {
					new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
							if(v.getId() == R.id.act_scheduler_tv_time_open) {
								tvOpenTime.setText(TaskSchedulerUtils.getModeTime(hourOfDay, minute));
								currentOpenText = TaskSchedulerUtils.getModeTime(hourOfDay, minute);
							}else {
								tvCloseTime.setText(TaskSchedulerUtils.getModeTime(hourOfDay, minute));
								currentColseText = TaskSchedulerUtils.getModeTime(hourOfDay, minute);
							}
						}
					}, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE), true).show();
				}

				break;
			case R.id.confirm:
				// Deletion wins over saving: when either side is marked, no create or edit happens
				// on this confirm.
				if(isOpenDelete || isCloseDelete){
					deleteScheduler();
					break;
				}

				dialog.showDlg();
				// Both flags are reset before the worker starts, so the handler's HANDLER_FINISH
				// case closes the screen only after both checkModify calls have reported.
				isOpenFinish = false;
				isCloseFinish = false;
				// Open is checked before close on one thread, so the open side's network call
				// finishes before the close side starts.
				new Thread(new Runnable() {
					@Override
					public void run() {
						checkModify(dbSchedulerOpen,tvOpenTime,1);
						checkModify(dbSchedulerClose,tvCloseTime,0);
					}
				}).start();

				break;
			case R.id.act_scheduler_iv_open:
				// A second click restores the remembered time, so toggling twice leaves the field
				// as it was.
				isOpenDelete = !isOpenDelete;
				tvOpenTime.setText(isOpenDelete?EMPTY_TIME:currentOpenText);
				break;
			case R.id.act_scheduler_iv_close:
				isCloseDelete = !isCloseDelete;
				tvCloseTime.setText(isCloseDelete?EMPTY_TIME:currentColseText);
				break;
		}
	}

	/**
	 * Sides not being deleted are marked finished up front, so HANDLER_SUCCESS_DELETE can finish
	 * the activity after only the requested deletions succeed.
	 */
	private void deleteScheduler(){
		dialog.showDlg();
		if(dbSchedulerClose != null && isCloseDelete ) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					deleteScheduler(dbSchedulerClose,CLOSE_AIR);
				}
			}).start();
		}else
			isCloseDeleteFinish = true;
		if(dbSchedulerOpen != null && isOpenDelete ) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					deleteScheduler(dbSchedulerOpen,OPEN_AIR);
				}
			}).start();
		}else isOpenDeleteFinish = true;
	}

	/**
	 * Runs on a worker thread; only results 1 or 2 from doDeleteScheduler count as success and
	 * remove the local record, any other result shows a failure toast and leaves that side
	 * unfinished so the screen stays open.
	 */
	private void deleteScheduler(DBScheduler item,String key){
		int result = TaskSchedulerUtils.doDeleteScheduler(this, did, item.getTaskId());
		if (result == 1 || result == 2){
			TaskSchedulerUtils.deleteFromDB(item);
			// For the close side arg1 keeps obtainMessage's default of 0, which the handler reads
			// as the close side.
			Message msg = handler.obtainMessage();
			msg.what = HANDLER_SUCCESS_DELETE;
			if(key.equals(OPEN_AIR)) {
				dbSchedulerOpen = null;
				msg.arg1 = 1;
			}else {
				msg.arg2 = 0;
				dbSchedulerClose = null;
			}
			handler.sendMessage(msg);
		}else{
			handler.sendEmptyMessage(HANDLER_DELETE_FAIL);
		}
		// Sent on success and on failure, so the progress dialog is dismissed whatever the result.
		handler.sendEmptyMessage(HANDLER_CLOSE_DIALOG);
	}

	private boolean isOpenFinish,isCloseFinish;
	/**
	 * isOpen is 1 for the open timer and 0 for the close timer. With no saved record, a
	 * placeholder time only reports this side finished, and any other time creates a timer. With a
	 * record, a timer that matches in both shown time and shifted repeat is left alone, and
	 * anything else is edited under the saved task id.
	 */
	protected void checkModify(DBScheduler scheduler,TextView textViewScheduler,int isOpen) {
		if (scheduler == null) {
			if(!textViewScheduler.getText().toString().equals(EMPTY_TIME)) {
				createScheduler(
						TaskSchedulerUtils.getSchedulerHour(textViewScheduler.getText().toString()),
						TaskSchedulerUtils.getSchedulerMin(textViewScheduler.getText().toString()),
						isOpen);
			}else{
				sendCloseDlgMsg(isOpen);
			}
		} else {
			// Compared in shifted form because the record stores the shifted repeat string from
			// getRealRepeat.
			String repeat = getRealRepeat(isOpen);
			if (textViewScheduler.getText().toString().equals(scheduler.getShowTime())
					&& repeat.equals(scheduler.getRealRepeat())){
				sendCloseDlgMsg(isOpen);
			}else {
				editScheduler(scheduler.getTaskId(),
						TaskSchedulerUtils.getSchedulerHour(textViewScheduler.getText().toString()),
						TaskSchedulerUtils.getSchedulerMin(textViewScheduler.getText().toString()),
						isOpen);
			}

		}
	}

	/**
	 * Returns null when no command is available for this remote or when a one-off time is not
	 * later than now; in both cases a toast and a finish message have already been sent, so
	 * callers only skip their request.
	 */
	private SchedulerMode getSchedulerMode(int schedulHour,int schedulMin,int isOpen){
		SchedulerMode smode = null;
		// isOpen 0 asks for the "off" command and 1 for "on".
		String key = TaskSchedulerUtils.getAttrsCMD(this, ctr,isOpen == 0?"off":"on");
		if (TextUtils.isEmpty(key)) {
			handler.sendEmptyMessage(HANDLER_TOAST_CODE_EMPTY);
			sendCloseDlgMsg(isOpen);
		}else{
			smode = new SchedulerMode();
			String repeat;
			// With no weekday chosen the timer is one-off ("none") and gets a date; with weekdays
			// chosen it repeats and no date is set.
			if(!isSelectRepeat()){
				repeat = "none";
				// Minutes since midnight, for example 09:30 gives 9*60+30 = 570, compared with
				// TaskSchedulerUtils.getCurrentMin(); equal or earlier times are rejected.
				if(schedulHour*60+schedulMin <= TaskSchedulerUtils.getCurrentMin()){
					handler.sendEmptyMessage(HANDLER_SELECT_TIME_MINI);
					sendCloseDlgMsg(isOpen);
					return null;
				}
				// The date is computed from the hour before the 8 hour shift below.
				smode.setDate(TaskSchedulerUtils.getSchedulerDate(schedulHour));
			}else
				repeat = getRealRepeat(isOpen);
			// shift the local hour back by 8 hours, wrapping below zero
			if(schedulHour < 8){
				// For example local hour 5 becomes 24-(8-5) = 21 and local hour 10 becomes 2.
				schedulHour = 24 - (8 - schedulHour);
			}else{
				schedulHour = schedulHour - 8;
			}
			smode.setRepeat(repeat);
			smode.setAttrs(new SchedulerMode.Attrs(key));
			smode.setTime(TaskSchedulerUtils.getModeTime(schedulHour, schedulMin));
		}
		return smode;
	}

	/**
	 * Marks one side done in the handler; arg1 carries isOpen, so 1 sets isOpenFinish and 0 sets
	 * isCloseFinish.
	 */
	private void sendCloseDlgMsg(int isOpen){
		Message msg = handler.obtainMessage();
		msg.what = HANDLER_FINISH;
		msg.arg1 = isOpen;
		handler.sendMessage(msg);
	}
	/**
	 * The server's reply string goes to handleApiResult, which reports this side finished whatever
	 * the outcome.
	 */
	private void createScheduler(int schedulHour,int schedulMin,int isOpen) {
		SchedulerMode smode = getSchedulerMode(schedulHour,schedulMin,isOpen);
		if(smode != null) {
			String result = TaskSchedulerUtils.createScheduler(getApplicationContext(), did, smode);
			handleApiResult(result, SCHEDULER_ACTION_CREATE,isOpen,smode.getTime(),smode.getRepeat());
		}
	}

	private void editScheduler(String taskId,int schedulHour,int schedulMin,int isOpen) {
		SchedulerMode smode = getSchedulerMode(schedulHour,schedulMin,isOpen);
		if(smode != null) {
			String result = TaskSchedulerUtils.doPutScheduler(this, did, taskId, smode);
			handleApiResult(result, SCHEDULER_ACTION_EDIT,isOpen,smode.getTime(),smode.getRepeat());
		}
	}

	/**
	 * Reports this side finished before reading the reply, so the screen can close even when the
	 * call failed. A reply with a non-empty id other than "0" is saved locally with both shown and
	 * shifted time and repeat, and becomes the new record for that side. An id of "0" saves
	 * nothing and shows no toast, while a missing reply or id shows the create or edit failure
	 * toast.
	 */
	private void handleApiResult(String result, int action,int isOpen,String time,String repeat) {
		Gson gson = new Gson();
		SchedulerResult schedulerResult = gson
				.fromJson(result, SchedulerResult.class);
		sendCloseDlgMsg(isOpen);
		if (schedulerResult != null
				&& !TextUtils.isEmpty(schedulerResult.getId())) {
			Logger.e(TAG, "id:" + schedulerResult.getId());
			if (!schedulerResult.getId().equals("0")) {
				DBScheduler dbscheduler;
				String key = isOpen == 1?OPEN_AIR:CLOSE_AIR;
				// Stored under key plus rcId, the same key getData reads back on the next visit.
				dbscheduler = TaskSchedulerUtils
						.saveSchedulerToDB(key+ctr.getRcId(),
								schedulerResult.getId(), key,
								getRealRepeat(isOpen),getRealTime(key),getShowRepeat(),getShowTime(key));

				if(isOpen == 1){
					dbSchedulerOpen = dbscheduler;
				}else{
					dbSchedulerClose = dbscheduler;
				}
				checkDeleteBtnState();
				if (action == SCHEDULER_ACTION_CREATE)
					handler.sendEmptyMessage(HANDLER_SUCCESS_CREATE);
				else
					if (action == SCHEDULER_ACTION_EDIT)
						handler.sendEmptyMessage(HANDLER_SUCCESS_EDIT);
			}
		} else {
			if (action == SCHEDULER_ACTION_CREATE)
				handler.sendEmptyMessage(HANDLER_TOAST_FAIL_CREATE);
			else
				if (action == SCHEDULER_ACTION_EDIT)
					handler.sendEmptyMessage(HANDLER_TOAST_FAIL_EDIT);
		}
		handler.sendEmptyMessage(HANDLER_CLOSE_DIALOG);
	}

	/**
	 * Returns the time as shown, or an empty string when the side shows the delete placeholder.
	 */
	private String getShowTime(String key){
		if(key.equals(OPEN_AIR)) {
			if (tvOpenTime.getText().toString().equals(EMPTY_TIME))
				return "";
		}else if(tvCloseTime.getText().toString().equals(EMPTY_TIME))
			    return "";
		return  key.equals(OPEN_AIR)?tvOpenTime.getText().toString():tvCloseTime.getText().toString();
	}

	/**
	 * Same shift as getSchedulerMode applied to the field's text, for example "6:15" gives hour 6,
	 * which becomes 24-(8-6) = 22 with minute 15; a placeholder returns an empty string.
	 */
	private String getRealTime(String key){
		if(key.equals(OPEN_AIR)) {
			if (tvOpenTime.getText().toString().equals(EMPTY_TIME))
				return "";
		}else if(tvCloseTime.getText().toString().equals(EMPTY_TIME))
			return "";
		return key.equals(OPEN_AIR)?TaskSchedulerUtils.getModeTime((TaskSchedulerUtils.getSchedulerHour(tvOpenTime.getText().toString()) < 8 ?
						24 -( 8 -TaskSchedulerUtils.getSchedulerHour(tvOpenTime.getText().toString())) : TaskSchedulerUtils.getSchedulerHour(tvOpenTime.getText().toString()) - 8)
		,TaskSchedulerUtils.getSchedulerMin(tvOpenTime.getText().toString())):
		TaskSchedulerUtils.getModeTime((TaskSchedulerUtils.getSchedulerHour(tvCloseTime.getText().toString()) < 8 ?
				24 -( 8 -TaskSchedulerUtils.getSchedulerHour(tvCloseTime.getText().toString())) : TaskSchedulerUtils.getSchedulerHour(tvCloseTime.getText().toString()) - 8)
		,TaskSchedulerUtils.getSchedulerMin(tvCloseTime.getText().toString()));
	}

	/**
	 * Also called by showDayClick with rows from vs; while a delete is pending it does nothing, so
	 * the day selection cannot change.
	 */
	public void onDayClick(View v) {
		if(isOpenDelete || isCloseDelete)
			return;
		switch (v.getId()) {
		case R.id.act_sc_rl_mon:
			clickFlag[0] = !clickFlag[0];
			setTextBg(clickFlag[0], tvMon);
			break;

		case R.id.act_sc_rl_tues:
			clickFlag[1] = !clickFlag[1];
			setTextBg(clickFlag[1], tvTue);
			break;

		case R.id.act_sc_rl_wed:
			clickFlag[2] = !clickFlag[2];
			setTextBg(clickFlag[2], tvWed);
			break;

		case R.id.act_sc_rl_thur:
			clickFlag[3] = !clickFlag[3];
			setTextBg(clickFlag[3], tvThu);
			break;

		case R.id.act_sc_rl_fri:
			clickFlag[4] = !clickFlag[4];
			setTextBg(clickFlag[4], tvFri);
			break;

		case R.id.act_sc_rl_sat:
			clickFlag[5] = !clickFlag[5];
			setTextBg(clickFlag[5], tvSat);
			break;

		case R.id.act_sc_rl_sun:
			clickFlag[6] = !clickFlag[6];
			setTextBg(clickFlag[6], tvSun);
			break;
		default:
			break;
		}
	}

	/**
	 * Selected days use the click shape and unselected days the plain shape.
	 */
	private void setTextBg(boolean b, TextView tv) {
		if (b) {
			tv.setBackgroundResource(R.drawable.shape_day_click);
		} else {
			tv.setBackgroundResource(R.drawable.shape_day);
		}
	}

	/**
	 * True when at least one weekday is selected, which makes a timer repeating rather than
	 * one-off.
	 */
	private boolean isSelectRepeat() {
		for (boolean b : clickFlag) {
			if (b) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Unshifted weekday names joined by commas in Monday-to-Sunday order, for example Monday and
	 * Wednesday give ALL_DAY[0] + "," + ALL_DAY[2]; with no day selected it returns "none".
	 */
	private String getShowRepeat(){
		StringBuffer sb = new StringBuffer();
		for(int i =0;i < clickFlag.length;i++){
			if(clickFlag[i]){
				sb.append(TaskSchedulerUtils.ALL_DAY[i]).append(",");
			}
		}
		return TextUtils.isEmpty(sb.toString())?"none":sb.toString().substring(0,sb.toString().length()-1);
	}
	/**
	 * Weekdays as sent to the server, which depend on the side's hour; a placeholder time counts
	 * as hour 0 and so also takes the previous-day form.
	 */
	private String getRealRepeat(int isOpen) {
		int hour = 0;
		if(isOpen == 1) {
			if (!tvOpenTime.getText().toString().equals(EMPTY_TIME))
				hour = TaskSchedulerUtils.getSchedulerHour(tvOpenTime.getText().toString());
		}else{
			if (!tvCloseTime.getText().toString().equals(EMPTY_TIME))
				hour = TaskSchedulerUtils.getSchedulerHour(tvCloseTime.getText().toString());
		}

		// hours before 8 fall on the previous day after the 8 hour shift
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < clickFlag.length; i++) {
			if (clickFlag[i]) {
				if(hour >= 8) {
					sb.append(TaskSchedulerUtils.ALL_DAY[i]).append(",");
				}else{
					// Each selected day is replaced by the entry one index earlier, with Monday
					// (index 0) wrapping to index 6.
					sb.append(TaskSchedulerUtils.ALL_DAY[(i+6)%7]).append(",");
				}
			}
		}
		return TextUtils.isEmpty(sb.toString())?"none":sb.toString().substring(0,sb.toString().length()-1);
	}

	private static final int HANDLER_TOAST_SELETC_REPEAT = 101;

	private static final int HANDLER_TOAST_CODE_EMPTY = 102;

	private static final int HANDLER_TOAST_FAIL_CREATE = 103;

	private static final int HANDLER_TOAST_FAIL_EDIT = 104;
	private static final int HANDLER_CLOSE_DIALOG = 105;
	private static final int HANDLER_SUCCESS_CREATE = 106;
	private static final int HANDLER_SUCCESS_EDIT = 107;
	private static final int HANDLER_SUCCESS_DELETE = 108;
	private static final int HANDLER_DELETE_FAIL= 109;
	private static final int HANDLER_FINISH= 110;

	private static final int HANDLER_SELECT_TIME_MINI = 112;
	private String  currentOpenText;
	private String  currentColseText="";
	/**
	 * Created on the main thread, so worker threads use it to show toasts, dismiss the dialog and
	 * close the activity.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HANDLER_SELECT_TIME_MINI:
					Toast.makeText(getApplicationContext(),R.string.select_time_too_small, Toast.LENGTH_SHORT).show();
					break;
				case HANDLER_TOAST_SELETC_REPEAT:
					Toast.makeText(getApplicationContext(),
							R.string.please_select_repeat, Toast.LENGTH_SHORT).show();
					break;
				case HANDLER_TOAST_CODE_EMPTY:
					Toast.makeText(getApplicationContext(),
							R.string.code_is_empty, Toast.LENGTH_SHORT).show();
					break;
				case HANDLER_TOAST_FAIL_CREATE:
					Toast.makeText(getApplicationContext(),
							R.string.fail_to_create_scheduler, Toast.LENGTH_SHORT).show();
					break;
				case HANDLER_TOAST_FAIL_EDIT:
					Toast.makeText(getApplicationContext(),
							R.string.fail_to_edit_scheduler, Toast.LENGTH_SHORT).show();
					break;
				case HANDLER_CLOSE_DIALOG:
					dialog.dismissDlg();
					break;
				case HANDLER_SUCCESS_CREATE:
					Toast.makeText(getApplicationContext(),
							R.string.success_to_create_scheduler, Toast.LENGTH_SHORT).show();
					break;
				case HANDLER_SUCCESS_EDIT:
					Toast.makeText(getApplicationContext(),
							R.string.success_to_edit_scheduler, Toast.LENGTH_SHORT).show();
					break;
				// arg1 0 marks the close side done and any other value the open side; the activity
				// closes only when both flags are set.
				case HANDLER_SUCCESS_DELETE:
					if(msg.arg1 == 0) isCloseDeleteFinish = true;
					else isOpenDeleteFinish = true;
					if(isCloseDeleteFinish && isOpenDeleteFinish) {
						Toast.makeText(getApplicationContext(),
								R.string.success_to_delete_scheduler, Toast.LENGTH_SHORT).show();
						finish();
					}
					break;
				case HANDLER_DELETE_FAIL:
					Toast.makeText(getApplicationContext(),
							R.string.close_scheduler_mission_fail, Toast.LENGTH_SHORT).show();
					break;
				// Dismisses the dialog and closes the screen only after both open (1) and close
				// (0) sides have reported.
				case HANDLER_FINISH:
					if(msg.arg1 == 0) isCloseFinish = true;
					if(msg.arg1 == 1) isOpenFinish = true;
					if(isCloseFinish && isOpenFinish) {
						dialog.dismissDlg();
						finish();
					}
					break;
			}
		}
	};
	/**
	 * Shown when confirm starts and dismissed by HANDLER_CLOSE_DIALOG or HANDLER_FINISH.
	 */
	private ProgressDialogUtils dialog;
	/**
	 * Set per side either on successful delete or, for a side not being deleted, by
	 * deleteScheduler up front.
	 */
	private boolean isOpenDeleteFinish;
	private boolean isCloseDeleteFinish = false;
}
