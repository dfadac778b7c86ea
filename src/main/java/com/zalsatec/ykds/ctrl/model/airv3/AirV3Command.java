/*
 * Drives a version 3 air conditioner from a map of key name to code. The constructor splits each
 * five-part key name into a mode and its settings, and records the values every known mode offers.
 * State lives in six index fields that point into the current mode's lists, so those indices
 * change meaning whenever indexMode changes. For that reason changeMode and setCurrStatus settle
 * the mode first and then re-resolve the other indices. step moves one category, notifies the
 * listener, and returns the code for the new state through currData.
 */
package com.zalsatec.ykds.ctrl.model.airv3;

import com.zalsatec.ykds.ctrl.iclass.OnAirClickListener;
import com.zalsatec.ykds.ctrl.model.RemoteControlData;
import com.zalsatec.ykds.ctrl.model.air.Air;
import com.zalsatec.ykds.ctrl.model.air.AirConCatogery;
import com.zalsatec.ykds.ctrl.model.air.AirEvent;
import com.zalsatec.ykds.ctrl.model.air.AirKey;
import com.zalsatec.ykds.ctrl.model.air.AirStatus;
import com.zalsatec.ykds.ctrl.model.airv2.AirConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 第 3 版空调码：每个状态一个按键，按键名为 模式_风速_温度_上下扫风_左右扫风，如 "r_s1_26_u0_l1"；
 * 没有温度的模式温度段为空，如 "w_s1__u0_l0"。另有 "on"、"off" 两个电源键。
 * 当前状态以各类别在当前模式可选值中的下标保存，与 Air 的字段对应。
 */
public class AirV3Command implements AirEvent {
    private static final String ON = "on";
    private static final String OFF = "off";

    /**
     * Never null after construction; looking up a missing key returns null.
     */
    private final HashMap<String, RemoteControlData> data;
    /**
     * Modes present in the data, in AirConstants.MODE order; indexMode points into this list.
     */
    private final List<String> modes = new ArrayList<String>();
    /**
     * Keyed by the first segment of the key name. A mode not in AirConstants.MODE is stored here
     * but can never be reached through modes.
     */
    private final HashMap<String, AirV3KeyMode> keyModes = new HashMap<String, AirV3KeyMode>();
    /**
     * 0 is off and 1 is on. Every assignment keeps the value to these two, which getCurrValue
     * relies on when it indexes POWER.
     */
    private int indexPower = 0;
    private int indexMode = 0;
    private int indexSpeed = 0;
    private int indexTemp = 0;
    private int indexWindUp = 0;
    private int indexWindLeft = 0;
    /** 最近一次有温度的模式下的温度，换到没有温度的模式再换回时沿用 */
    private String lastTemp = "26";
    private OnAirClickListener onAirClickListener;

    public AirV3Command(HashMap<String, RemoteControlData> data) {
        this.data = data == null ? new HashMap<String, RemoteControlData>() : data;
        for (String key : this.data.keySet()) {
            // Limit -1 keeps empty segments, so "w_s1__u0_l0" still yields five parts with an
            // empty temperature. "on" and "off" split into one part and are skipped.
            String[] parts = key.split("_", -1);
            if (parts.length != 5) {
                continue;
            }
            AirV3KeyMode keyMode = keyModes.get(parts[0]);
            if (keyMode == null) {
                keyMode = new AirV3KeyMode();
                keyModes.put(parts[0], keyMode);
            }
            keyMode.add(parts[1], parts[2], parts[3], parts[4]);
        }
        // Walking AirConstants.MODE instead of the map fixes the mode order, since HashMap
        // iteration order is unspecified.
        for (String mode : AirConstants.MODE) {
            AirV3KeyMode keyMode = keyModes.get(mode);
            if (keyMode != null) {
                keyMode.sort(AirConstants.SPEED, AirConstants.WINDU, AirConstants.WINDL);
                modes.add(mode);
            }
        }
        // Starts at 26 in the first mode if that mode offers it. Otherwise indexOf gives -1 and
        // the index falls back to 0.
        indexTemp = Math.max(0, values(AirConCatogery.Temp).indexOf(lastTemp));
    }

    public void setOnAirClickListener(OnAirClickListener onAirClickListener) {
        this.onAirClickListener = onAirClickListener;
    }

    /**
     * Each of these mode getters returns null when the data has no key for that mode.
     */
    public AirV3KeyMode getrMode() {
        return keyModes.get("r");
    }

    public AirV3KeyMode gethMode() {
        return keyModes.get("h");
    }

    public AirV3KeyMode getaMode() {
        return keyModes.get("a");
    }

    public AirV3KeyMode getdMode() {
        return keyModes.get("d");
    }

    public AirV3KeyMode getwMode() {
        return keyModes.get("w");
    }

    /**
     * Null only when no key name had the five-part form.
     */
    private AirV3KeyMode currKeyMode() {
        return modes.isEmpty() ? null : keyModes.get(modes.get(indexMode));
    }

    /**
     * Mode returns the live modes list. The other categories get an empty list when there is no
     * current mode. Power falls to default and gets null, because it has no per-mode list.
     */
    private List<String> values(AirConCatogery catogery) {
        AirV3KeyMode keyMode = currKeyMode();
        switch (catogery) {
            case Mode:
                return modes;
            case Speed:
                return keyMode == null ? new ArrayList<String>() : keyMode.speeds;
            case Temp:
                return keyMode == null ? new ArrayList<String>() : keyMode.temps;
            case WindUp:
                return keyMode == null ? new ArrayList<String>() : keyMode.windUps;
            case WindLeft:
                return keyMode == null ? new ArrayList<String>() : keyMode.windLefts;
            default:
                return null;
        }
    }

    /**
     * The default branch serves WindLeft.
     */
    private int getIndex(AirConCatogery catogery) {
        switch (catogery) {
            case Power:
                return indexPower;
            case Mode:
                return indexMode;
            case Speed:
                return indexSpeed;
            case Temp:
                return indexTemp;
            case WindUp:
                return indexWindUp;
            default:
                return indexWindLeft;
        }
    }

    private void setIndex(AirConCatogery catogery, int index) {
        switch (catogery) {
            case Power:
                indexPower = index;
                break;
            case Mode:
                indexMode = index;
                break;
            case Speed:
                indexSpeed = index;
                break;
            case Temp:
                indexTemp = index;
                break;
            case WindUp:
                indexWindUp = index;
                break;
            default:
                indexWindLeft = index;
                break;
        }
    }

    /**
     * A missing list or an out-of-range index yields "", which becomes an empty key-name segment.
     */
    private static String nameAt(List<String> list, int index) {
        return list == null || index < 0 || index >= list.size() ? "" : list.get(index);
    }

    /**
     * Keeps an index inside 0..size-1. For example, clamp(7, 4) is 3, clamp(-1, 15) is 0, and any
     * index with size 0 gives 0.
     */
    private static int clamp(int index, int size) {
        return index < 0 || size == 0 ? 0 : Math.min(index, size - 1);
    }

    /**
     * 换模式后，其它类别尽量保持原来的值，新模式没有该值时取最接近的下标
     */
    private void changeMode(int newIndex) {
        // The current names are read before indexMode changes, because values() answers for
        // whichever mode is current.
        AirConCatogery[] others = {AirConCatogery.Speed, AirConCatogery.Temp, AirConCatogery.WindUp,
                AirConCatogery.WindLeft};
        String[] names = new String[others.length];
        for (int i = 0; i < others.length; i++) {
            names[i] = getCurrValue(others[i]);
        }
        // A mode without temperatures reports "", and lastTemp then stands in. Trace: in r, index
        // 10 is "26". Switching to w, whose temps are [""], finds no "26", so the index clamps to
        // 0 and lastTemp becomes "26". Switching back to r looks up "26" and finds index 10 again.
        if (names[1].length() > 0) {
            lastTemp = names[1];
        } else {
            names[1] = lastTemp;
        }
        indexMode = newIndex;
        for (int i = 0; i < others.length; i++) {
            List<String> list = values(others[i]);
            int index = list.indexOf(names[i]);
            // When the new mode lacks the old value, the old index is clamped instead; speed index
            // 3 in a mode offering two speeds becomes 1.
            setIndex(others[i], index >= 0 ? index : clamp(getIndex(others[i]), list.size()));
        }
    }

    /**
     * Gives, for example, "r_s1_26_u0_l1". Power is not part of the name.
     */
    private String currKey() {
        return getCurrValue(AirConCatogery.Mode) + "_" + getCurrValue(AirConCatogery.Speed) + "_"
                + getCurrValue(AirConCatogery.Temp) + "_" + getCurrValue(AirConCatogery.WindUp) + "_"
                + getCurrValue(AirConCatogery.WindLeft);
    }

    /**
     * 电源关时为 off 键，否则为当前状态的键（没有时为 on 键）
     */
    private RemoteControlData currData() {
        // Returns null when the data has no off key. It also returns null when neither the state
        // key nor the on key exists.
        if (indexPower == 0) {
            return data.get(OFF);
        }
        RemoteControlData rcd = data.get(currKey());
        return rcd != null ? rcd : data.get(ON);
    }

    /**
     * 电源切换开关；其它类别前进（isNext）或后退一步并开机：温度到头即止，其余循环
     */
    private RemoteControlData step(AirConCatogery catogery, boolean isNext) {
        if (catogery == AirConCatogery.Power) {
            indexPower = indexPower == 0 ? 1 : 0;
        } else {
            List<String> list = values(catogery);
            int size = list.size();
            // An empty list leaves the state untouched, skips the listener and returns null.
            if (size == 0) {
                return null;
            }
            int index = getIndex(catogery) + (isNext ? 1 : -1);
            // Temperature stops at either end, so 30 stays 30 on next. The other categories wrap,
            // so s3 on next becomes s0.
            if (catogery == AirConCatogery.Temp) {
                index = clamp(index, size);
            } else if (index >= size) {
                index = 0;
            } else if (index < 0) {
                index = size - 1;
            }
            if (catogery == AirConCatogery.Mode) {
                // Mode goes through changeMode so the other indices are re-resolved against the
                // new mode's lists.
                changeMode(index);
            } else {
                setIndex(catogery, index);
            }
            // Any setting change also turns the unit on.
            indexPower = 1;
        }
        if (onAirClickListener != null) {
            // The listener receives the five key-name segments, and the temperature segment may be
            // empty. It is also called after a power toggle.
            onAirClickListener.onAirClick(currKey().split("_", -1));
        }
        return currData();
    }

    @Override
    public String getCurrValue(AirConCatogery catogery) {
        if (catogery == AirConCatogery.Power) {
            return AirConstants.POWER[indexPower];
        }
        return nameAt(values(catogery), getIndex(catogery));
    }

    @Override
    public AirStatus getCurrStatus() {
        AirStatus airStatus = new AirStatus();
        airStatus.setPower(new AirKey(indexPower, getCurrValue(AirConCatogery.Power)));
        airStatus.setMode(new AirKey(indexMode, getCurrValue(AirConCatogery.Mode)));
        airStatus.setSpeed(new AirKey(indexSpeed, getCurrValue(AirConCatogery.Speed)));
        airStatus.setTemp(new AirKey(indexTemp, getCurrValue(AirConCatogery.Temp)));
        airStatus.setWindUp(new AirKey(indexWindUp, getCurrValue(AirConCatogery.WindUp)));
        airStatus.setWindLeft(new AirKey(indexWindLeft, getCurrValue(AirConCatogery.WindLeft)));
        // Setting keyValue explicitly makes AirStatus return "off" while powered off, instead of a
        // derived state name.
        airStatus.setKeyValue(indexPower == 0 ? OFF : currKey());
        return airStatus;
    }

    /**
     * 取 Air 保存的下标，超出当前可选范围的下标取最接近的值
     */
    @Override
    public void setCurrStatus(Air air) {
        // Mode is clamped first, because the bounds for speed, temperature and swing come from the
        // current mode's lists. lastTemp is not updated here.
        indexPower = air.getAirSwitch() == 1 ? 1 : 0;
        indexMode = clamp(air.getCurrMode(), modes.size());
        indexSpeed = clamp(air.getSpeed(), values(AirConCatogery.Speed).size());
        indexTemp = clamp(air.getTemp(), values(AirConCatogery.Temp).size());
        indexWindUp = clamp(air.getWindu(), values(AirConCatogery.WindUp).size());
        indexWindLeft = clamp(air.getWindl(), values(AirConCatogery.WindLeft).size());
    }

    @Override
    public RemoteControlData getNextValueByCatogery(AirConCatogery catogery) {
        return step(catogery, true);
    }

    @Override
    public RemoteControlData getForwardValueByCatogery(AirConCatogery catogery) {
        return step(catogery, false);
    }

    /**
     * "on" 为开机码（没有 on 键时为当前状态的键），"off" 为关机码，其它为同名按键
     */
    @Override
    public RemoteControlData getRcData(String key) {
        // Unlike currData, this ignores the power index.
        if (ON.equals(key)) {
            RemoteControlData rcd = data.get(ON);
            return rcd != null ? rcd : data.get(currKey());
        }
        // Any other name, including a full state key, is looked up as given and may return null.
        return data.get(key);
    }
}
