/*
 * Static helpers for device timer tasks: converting between stored times and display strings,
 * keeping timer rows in a LitePal table and per-device records in shared preferences, calling the
 * Gizwits cloud scheduler endpoints over HTTP, and choosing the remote-control command a timer
 * should send. The database helpers find rows by a key column, while the preference helpers store
 * one JSON-serialized LocalScheduler under "did_key" in the "set" file, which also holds the token
 * used by the HTTP calls. Stored times are "HH:mm" strings whose hour is shifted forward eight
 * hours for display; when that shift crosses midnight, the repeat days move one day later too.
 * getControlKey maps a remote's sub-type and an open or close action to a key name, and
 * getAttrsCMD turns a key name into the attribute string built by DriverWifi. The class holds no
 * state beyond its arrays, constants and the reassignable URL base.
 */
package com.zalsatec.ykds.ctrl.utils;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.common.GosDeploy;
import com.common.Utility;
import com.google.gson.Gson;
import com.norvelor.live.entities.LocalScheduler;
import com.norvelor.live.utils.HttpServerUtil;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControl;
import com.zalsatec.ykds.ctrl.driver.DriverWifi;
import com.zalsatec.ykds.ctrl.driver.service.ControlData;
import com.zalsatec.ykds.ctrl.model.DBScheduler;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.RemoteControlData;
import com.zalsatec.ykds.ctrl.model.SchedulerMode;
import com.zalsatec.ykds.ctrl.model.air.AirEvent;
import com.zalsatec.ykds.ctrl.model.airv2.RcCommand;
import com.zalsatec.ykds.ctrl.model.airv3.AirV3Command;
import com.zalsatec.ykds.ctrl.model.emuns.key.AirConditionRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.BoxRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.CameraRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.DVDRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.FannerRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.LightRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.ProjectorRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.STBRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.SweeperRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.TVRemoteControlDataKey;
import com.zalsatec.ykds.sys.utils.DateTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

@SuppressLint("SimpleDateFormat")
public class TaskSchedulerUtils {

    /**
     * Action codes for getControlKey, which compares only against OPEN, so any other value, not
     * just CLOSE, selects the off or pause key.
     */
    public static final int SCHEDULER_ACTION_OPEN = 1;
    public static final int SCHEDULER_ACTION_CLOSE = 0;
    /**
     * Thirty minutes in milliseconds: 30 * 60 * 1000 = 1,800,000.
     */
    public static final long SCHEDULER_DURING = 30 * 60 * 1000l;
    /**
     * Base for the device scheduler calls: the device id, then "/scheduler", then the task id
     * where one is given. The system property gizwits.openapi.url overrides the Gizwits cloud.
     */
    public static String GIZ_URL = System.getProperty("gizwits.openapi.url", "https://api.gizwits.com/app/devices/");
    /**
     * Day tokens, index-aligned with ALL_DAY_CH so that getRepeat can turn a token found at index
     * i into its display character at the same index.
     */
    public static String[] ALL_DAY = new String[]{"mon", "tue", "wed",
            "thu", "fri", "sat", "sun"};
    public static String[] ALL_DAY_CH = new String[]{"一", "二", "三",
            "四", "五", "六", "日"};
    /**
     * Separator that getRepeat appends after each shifted day token.
     */
    public static final String SPLIT = ",";

    /**
     * 获取UTC时间
     *
     * @return
     */
    public static long getUTCTime() {
        // The local epoch time is moved back by the zone and daylight offsets, then the stored
        // client-server difference is added; with a zone offset of +8 hours and no DST, the result
        // is 28,800,000 ms below the clock plus that difference.
        Calendar cal = Calendar.getInstance();
        int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
        int dstOffset = cal.get(Calendar.DST_OFFSET);
        cal.add(Calendar.MILLISECOND, -(zoneOffset + dstOffset));
        return cal.getTimeInMillis() + DateTools.clientServerTimeDiff;
    }
    /**
     * Parses "yyyy-MM-dd@HH:mm" in the default time zone; a malformed string is swallowed and the
     * method returns null, so callers must check for null.
     */
    public static Date stringToDate(String dateString) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd@HH:mm");
        Date date = null;
        try {
            date = sdf.parse(dateString);
        } catch (ParseException e) {

        }
        return date;
    }
    public static String[] dateFormat(long beijingMillis) {
        long millis = 0;
        // Values above 9,999,999,999 are taken as milliseconds; anything smaller is treated as
        // seconds and multiplied by 1000, so both units end up as a Date.
        if (beijingMillis > 9999999999l) {
            millis = beijingMillis;
        } else {
            millis = beijingMillis * 1000;
        }
        Date d = new Date(1l * millis);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd@HH:mm");
        // Splitting on '@' yields a two-element array: index 0 is the date "yyyy-MM-dd" and index
        // 1 is the time "HH:mm".
        return df.format(d).split("@");
    }

    /**
     * Same seconds-or-milliseconds rule as dateFormat, but only the date part is formatted; the
     * pattern has no '@', so the split leaves the whole string at index 0.
     */
    public static String getDate(long beijingMillis) {
        long millis = 0;
        if (beijingMillis > 9999999999l) {
            millis = beijingMillis;
        } else {
            millis = beijingMillis * 1000;
        }
        Date d = new Date(1l * millis);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(d).split("@")[0];
    }

    /**
     * Minutes since local midnight, computed from the "HH:mm" part of dateFormat; at 13:05 this
     * gives 13 * 60 + 5 = 785.
     */
    public static int getCurrentMin() {
        Calendar calendar = Calendar.getInstance();
        String[] currentTime = dateFormat(calendar.getTimeInMillis());
        String time = currentTime[1];
        int hour = getSchedulerHour(time);
        int min = getSchedulerMin(time);
        return hour * 60 + min;
    }

    /**
     * Overwrites any earlier record for the same device and key, because both share the preference
     * name did + "_" + key; commit writes synchronously before the new object is returned.
     */
    public static LocalScheduler saveScheduler(Context context, String did, String key, String taskID, long completeTime, String unit) {
        SharedPreferences.Editor sp = getSharedPreferences(context).edit();
        LocalScheduler localScheduler = new LocalScheduler(taskID, completeTime, unit);
        String dv_key = did + "_" + key;
        sp.putString(dv_key, new Gson().toJson(localScheduler)).commit();
        return localScheduler;
    }

    /**
     * Adds eight to the hour and wraps past midnight, so "18:30" becomes "2:30" and "09:05"
     * becomes "17:05"; the hour loses its leading zero and the minutes are copied as given. Input
     * without exactly one colon yields "", and a non-numeric hour throws NumberFormatException.
     */
    public static String getShowTime(String realTime) {
        String showTime = "";
        if (realTime.split(":").length == 2) {
            if (Integer.valueOf(realTime.split(":")[0]) + 8 >= 24) {
                showTime = Integer.valueOf(realTime.split(":")[0]) + 8 - 24 + ":" + realTime.split(":")[1];
            } else {
                showTime = Integer.valueOf(realTime.split(":")[0]) + 8 + ":" + realTime.split(":")[1];
            }
        }
        return showTime;
    }

    /**
     * 设置定时器时间
     *
     * @param hour
     * @return
     */
    public static String getSchedulerDate(int hour) {
        String date;
        // This pairs with the eight-hour display shift: a stored hour below 8 is taken to fall on
        // the previous calendar day, so 24 hours are subtracted before the date is formatted.
        if (hour < 8) {//时间小于8点时，使用昨日日期
            date = getDate(Calendar.getInstance().getTimeInMillis() - 24 * 3600 * 1000);
        } else {
            date = getDate(Calendar.getInstance().getTimeInMillis());
        }
        return date;
    }

    /**
     * 设置定时器时间
     *
     * @param hours
     * @param schedulMin
     * @return
     */
    public static String getModeTime(int hours, int schedulMin) {
        // Pads each part to two digits, so (9, 5) gives "09:05" and (0, 0) gives "00:00"; values
        // of ten or more are printed as they are.
        return (hours < 10 ? (hours == 0 ? "00" : "0" + hours) : hours)
                + ":"
                + (schedulMin < 10 ? (schedulMin == 0 ? "00" : "0"
                + schedulMin) : schedulMin);
    }

    /**
     * Hour and minute parsers for "HH:mm"; a string without a colon throws
     * ArrayIndexOutOfBoundsException and non-digits throw NumberFormatException.
     */
    public static int getSchedulerHour(String time) {
        return Integer.valueOf(time.split(":")[0]);
    }

    public static int getSchedulerMin(String time) {
        return Integer.valueOf(time.split(":")[1]);
    }

    /**
     * Upsert by key: if any row already has this key, the first one is overwritten column by
     * column; otherwise the new object is saved. Either way the freshly built object is returned,
     * and in the update case its id is not copied from the stored row.
     */
    public static DBScheduler saveSchedulerToDB(String key, String taskId, String unit, String realRepeat, String realTime, String showRepeat, String showTime) {
        List<DBScheduler> schedulers = DataSupport.where("key = ?", key).find(DBScheduler.class);
        DBScheduler scheduler = new DBScheduler();
        scheduler.setRealRepeat(realRepeat);
        scheduler.setRealTime(realTime);
        scheduler.setShowRepeat(showRepeat);
        scheduler.setShowTime(showTime);
        scheduler.setTaskId(taskId);
        // The unit argument is stored in the did column.
        scheduler.setDid(unit);
        scheduler.setKey(key);
        if (schedulers != null && schedulers.size() > 0) {
            ContentValues values = new ContentValues();
            values.put("realRepeat", realRepeat);
            values.put("realTime", realTime);
            values.put("showRepeat", showRepeat);
            values.put("showTime", showTime);
            values.put("taskId", taskId);
            values.put("did", unit);
            values.put("key", key);
            DataSupport.update(DBScheduler.class, values, schedulers.get(0).getId());
        } else {
            scheduler.save();
        }
        return scheduler;
    }

    public static int deleteSchedulerFromDB(DBScheduler scheduler) {
        return DataSupport.delete(DBScheduler.class, scheduler.getId());
    }

    /**
     * Changes only the open flag and task id of the row whose id matches the scheduler; other
     * columns stay as they are.
     */
    public static void updateToDB(DBScheduler scheduler, boolean isOpen, String taskid) {
        ContentValues values = new ContentValues();
        values.put("isOpen", isOpen);
        values.put("taskId", taskid);
        DataSupport.update(DBScheduler.class, values, scheduler.getId());
    }

    public static void deleteFromDB(DBScheduler scheduler) {
        DataSupport.delete(DBScheduler.class, scheduler.getId());
    }

    public static List<DBScheduler> getSchedulerList(String key) {
        List<DBScheduler> schedulers = DataSupport.where("key = ?", key).find(DBScheduler.class);
        return schedulers;
    }

    /**
     * Returns the first row matching the key when several exist, or null when none do.
     */
    public static DBScheduler getSchedulerByKey(String key) {
        List<DBScheduler> schedulers = DataSupport.where("key = ?", key).find(DBScheduler.class);
        if (schedulers != null && schedulers.size() > 0) {
            return schedulers.get(0);
        } else {
            return null;
        }
    }

    /**
     * Builds the display text for a comma-separated list of day tokens. When the eight-hour shift
     * pushes realTime past midnight, every day moves one later, with sun wrapping to mon. For
     * example, "mon,fri" at "18:30" becomes "tue,sat," and displays as "周二、六".
     */
    public static String getRepeat(String repeat, String realTime) {
        if (Integer.valueOf(realTime.split(":")[0]) + 8 >= 24) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < ALL_DAY.length; i++) {
                if (repeat.contains(ALL_DAY[i])) {
                    sb.append(ALL_DAY[(i + 1) % 7]).append(SPLIT);
                }
            }
            repeat = sb.toString();
        }
        StringBuffer rStr = new StringBuffer();
        rStr.append("周");
        boolean isallday = true;
        for (int i = 0; i < ALL_DAY.length; i++) {
            // Matching uses contains, so the tokens may appear in any order and with any
            // separator.
            if (!repeat.contains(ALL_DAY[i])) {
                isallday = false;
            } else {
                rStr.append(ALL_DAY_CH[i]).append("、");
            }
        }
        // Seven matched days give "每天"; otherwise the trailing "、" is removed. An empty repeat
        // leaves only "周", and dropping its last character returns "".
        return isallday == true ? "每天" : rStr.toString().substring(0, rStr.toString().length() - 1);
    }

    /**
     * 清除当前的定时任务
     *
     * @param context
     * @param did
     * @param key
     */
    public static void clearScheduler(Context context, String did, String key) {
        // Writes an empty string rather than removing the entry; getScheduler treats an empty
        // value as no timer.
        String dv_key = did + "_" + key;
        SharedPreferences.Editor sp = getSharedPreferences(context).edit();
        sp.putString(dv_key, "").commit();
    }

    /**
     * 获取当前的电器定时任务
     *
     * @param context
     * @param did     设备id
     * @param key     按键key
     * @return
     */
    public static LocalScheduler getScheduler(Context context, String did, String key) {
        LocalScheduler localScheduler = null;
        String dv_key = did + "_" + key;
        // A missing or empty entry leaves the result null; otherwise the JSON written by
        // saveScheduler is parsed back into a LocalScheduler.
        String schedule = getSharedPreferences(context).getString(dv_key, "");
        if (!TextUtils.isEmpty(schedule)) {
            localScheduler = new Gson().fromJson(schedule, LocalScheduler.class);
        }
        return localScheduler;
    }

    /**
     * Private mode preference file "set", shared by the timer records and the "Token" entry.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences("set", Context.MODE_PRIVATE);
    }

    /**
     * Returns "" when no token has been stored.
     */
    public static String getToken(Context context) {
        return getSharedPreferences(context).getString("Token", "");
    }

    public static String getAPPID(Context context) {
        return GosDeploy.instanceGosDeploy(context).setAppID();
    }

    /**
     * 更新设备定时器
     *
     * @param context
     * @param did
     * @param taskId
     * @param mScheduler
     * @return
     */
    public static String doPutScheduler(Context context, String did, String taskId, SchedulerMode mScheduler) {
        // Replaces an existing cloud task: the task id is appended to the URL, and the
        // SchedulerMode is sent as a Gson JSON body together with the app id and token.
        String httpUrl = GIZ_URL + did + "/scheduler/" + taskId;
        String result = HttpServerUtil.doPut(httpUrl, getAPPID(context), getToken(context), new Gson().toJson(mScheduler));
        return result;
    }

    /**
     * 添加定时器
     *
     * @param context
     * @param did
     * @param mScheduler
     * @return
     */
    public static String createScheduler(Context context, String did, SchedulerMode mScheduler) {
        // Creation posts to the collection URL without a task id; the raw response string is
        // returned without being parsed.
        String httpUrl = GIZ_URL + did + "/scheduler";
        String result = HttpServerUtil.postMethodGizOpenApi(httpUrl, new Gson().toJson(mScheduler), getAPPID(context), getToken(context));
        return result;
    }

    /**
     * 删除设备定时器
     *
     * @param context
     * @param did
     * @param taskId
     * @return
     */
    public static int doDeleteScheduler(Context context, String did, String taskId) {
        // Returns the status value that HttpServerUtil.doDelete produces for the request.
        String httpUrl = GIZ_URL + did + "/scheduler/" + taskId;
        int result = HttpServerUtil.doDelete(httpUrl, getAPPID(context), getToken(context));
        return result;
    }

    /**
     * 通过key查询对应DID的 RemoteControlData
     *
     * @param ctx
     * @param deviceID
     * @param strKey
     * @return
     */
    public static String getAttrsCMD(Context ctx, String deviceID, String strKey) {
        // Loads the remote bound to the device id, then resolves the key through the overload
        // below.
        BusinessRemoteControl brc = new BusinessRemoteControl(ctx);
        RemoteControl mRemoteControl = brc.getRemoteControl(deviceID);
        return getAttrsCMD(ctx, mRemoteControl, strKey);
    }

    /**
     * 获取当前控制数据的 RemoteControlData
     *
     * @param ctx
     * @param mRemoteControl
     * @param strKey
     * @return
     */
    public static String getAttrsCMD(Context ctx, RemoteControl mRemoteControl, String strKey) {
        String attrs = "";
        // Returns "" when the remote or key is empty, when no data exists for the key, or when the
        // air-event lookup gives nothing.
        if (!Utility.isEmpty(mRemoteControl) && !Utility.isEmpty(strKey)) {

            ControlData mControlData = new ControlData(ctx);
            // initData must run before getData, because every branch below reads the key map that
            // it fills.
            mControlData.initData(mRemoteControl);

            RemoteControlData RemoteControlData = null;
            // 7: air conditioner sub business type
            if (7 == Utility.CInt(mRemoteControl.getRcSBType(), 0)) {
                // Version 1 reads the key map directly; version 2 uses the command object stored
                // on the remote itself; every other version wraps the key map in an AirV3Command,
                // and both later branches ask it for the key's data.
                if (mRemoteControl.getVersion() == 1) {
                    RemoteControlData = mControlData.getData().get(strKey);
                } else {
                    AirEvent airEvent;
                    if (mRemoteControl.getVersion() == 2) {
                        RcCommand rcCommand = (RcCommand) mRemoteControl.getKeys();
                        airEvent = rcCommand;
                    } else {
                        HashMap<String, RemoteControlData> hashMap = (HashMap<String, RemoteControlData>) mControlData.getData();
                        airEvent = new AirV3Command(hashMap);
                    }
                    if (!Utility.isEmpty(airEvent)) {
                        RemoteControlData = airEvent.getRcData(strKey);
                    }
                }
            } else {
                RemoteControlData = mControlData.getData().get(strKey);
            }

            if (!Utility.isEmpty(RemoteControlData)) {
                // The remote's zip value becomes the data's default algorithm type before
                // DriverWifi encodes it into the attribute string.
                RemoteControlData.setDefaultAlgorithmType(mRemoteControl.getZip());
                attrs = DriverWifi.getAttrs(RemoteControlData);
            }
        }
        return attrs;
    }

    /**
     * 传递拥有的指令根据类型，配合定时器作出相应的反应
     *
     * @param remoteControl 设备控制详情
     * @param action        电器定时器操作类型：开启或关闭
     * @return
     */
    public static String getControlKey(RemoteControl remoteControl, int action) {
        String key;
        int sb_Type = Utility.CInt(remoteControl.getRcSBType(), 0);
        // Types 1, 4, 11, 2, 3, 13, 10 and 14 ignore the action and return their POWER key for
        // both open and close; types 5, 6, 8 and 15 choose between an on key and an off key, type
        // 12 pauses on close, and any unlisted type returns "".
        switch (sb_Type) {
            case 1:
            case 4:
            case 11:
                key = STBRemoteControlDataKey.POWER.getKey();
                break;
            case 2:
                key = TVRemoteControlDataKey.POWER.getKey();
                break;
            case 3:
            case 13:
                key = DVDRemoteControlDataKey.POWER.getKey();
                break;
            case 5:
                if (action == SCHEDULER_ACTION_OPEN) {
                    key = ProjectorRemoteControlDataKey.POWER.getKey();
                } else {
                    key = ProjectorRemoteControlDataKey.POWEROFF.getKey();
                }
                break;
            case 6:
                if (action == SCHEDULER_ACTION_OPEN) {
                    key = FannerRemoteControlDataKey.POWER.getKey();
                } else {
                    key = FannerRemoteControlDataKey.POWEROFF.getKey();
                }
                break;
            case 8:
                if (action == SCHEDULER_ACTION_OPEN) {
                    key = LightRemoteControlDataKey.POWER.getKey();
                } else {
                    key = LightRemoteControlDataKey.POWEROFF.getKey();
                }
                break;
            case 10:
                key = BoxRemoteControlDataKey.POWER.getKey();
                break;
            case 12:
                if (action == SCHEDULER_ACTION_OPEN) {
                    key = SweeperRemoteControlDataKey.POWER.getKey();
                } else {
                    key = SweeperRemoteControlDataKey.PAUSE.getKey();
                }
                break;
            case 14:
                key = CameraRemoteControlDataKey.POWER.getKey();
                break;
            case 15:
                if (action == SCHEDULER_ACTION_OPEN) {
                    key = AirConditionRemoteControlDataKey.ON.getKey();
                } else {
                    key = AirConditionRemoteControlDataKey.OFF.getKey();
                }
                break;
            default:
                key = "";
                break;
        }
        return key;
    }

    /**
     * 格式化显示时间单位<br>
     * 当秒，分钟为1位数是，在之前加0
     *
     * @param i 1位数时间单位
     * @return 格式化好的字符串
     */
    public static String unitFormat(int i) {
        // Pads only 0 to 9, so 7 gives "07" while 12 and -3 come back as "12" and "-3".
        String retStr = null;
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }


    /**
     * 定时器时间转换器
     * 毫秒转：时:分
     *
     * @param timeMillis
     * @return
     */
    public static String reSetTime(long timeMillis) {
        int minute = 0;
        int hour = 0;
        // 判断传过来的时间是否超过0
        if (timeMillis / 1000 <= 0) {
            return "00" + ":" + "00";
        } else {
            // 判断时间是否超过1小时
            minute = (int) ((timeMillis / 1000) / 60);
            // Seconds are dropped: 59,999 ms becomes 0 minutes, and 3,599,000 ms becomes 59
            // minutes, shown as "00:59".
            if (minute < 60) {
              return unitFormat(hour) + ":" + unitFormat(minute);
            } else {
                // For example, 3,723,000 ms is 62 minutes, so the hour is 1 and the remainder is
                // 2, giving "01:02"; 6,000 minutes or more means over 99 hours and is capped at
                // "99:59".
                hour = minute / 60;
                if (hour > 99)
                    return "99:59";
                minute = minute % 60;

                return unitFormat(hour) + ":" + unitFormat(minute) ;
            }
        }
    }
}
