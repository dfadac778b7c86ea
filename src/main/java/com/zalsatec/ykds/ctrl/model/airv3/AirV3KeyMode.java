/*
 * Collects the distinct speed, temperature and swing values found in one mode's key names, then
 * orders them so their positions can serve as indices. add keeps insertion order and drops
 * duplicates. sort must run after every add; AirV3Command does this once per mode in its
 * constructor. The is* methods tell whether a setting is adjustable in this mode.
 */
package com.zalsatec.ykds.ctrl.model.airv3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 第 3 版空调码中某一模式下可选的风速、温度、上下扫风、左右扫风（取自该模式的按键名）
 */
public class AirV3KeyMode {
    /**
     * Package-private so AirV3Command can hand these lists out directly as the current mode's
     * values.
     */
    final List<String> speeds = new ArrayList<String>();
    final List<String> temps = new ArrayList<String>();
    final List<String> windUps = new ArrayList<String>();
    final List<String> windLefts = new ArrayList<String>();

    void add(String speed, String temp, String windUp, String windLeft) {
        addOnce(speeds, speed);
        addOnce(temps, temp);
        addOnce(windUps, windUp);
        addOnce(windLefts, windLeft);
    }

    /**
     * 按 order 中的先后排序，温度按数值排序
     */
    void sort(String[] speedOrder, String[] windUpOrder, String[] windLeftOrder) {
        // Values missing from an order array sort after the known ones. Collections.sort is
        // stable, so such values keep their insertion order among themselves.
        sortBy(speeds, speedOrder);
        sortBy(windUps, windUpOrder);
        sortBy(windLefts, windLeftOrder);
        // Non-numeric entries, including the empty temperature, count as Integer.MIN_VALUE and
        // come first; "26", "", "18" becomes "", "18", "26".
        Collections.sort(temps, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return Integer.compare(toInt(a), toInt(b));
            }
        });
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return Integer.MIN_VALUE;
        }
    }

    private static void addOnce(List<String> list, String value) {
        if (!list.contains(value)) {
            list.add(value);
        }
    }

    private static void sortBy(List<String> list, String[] order) {
        final List<String> o = Arrays.asList(order);
        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                int ia = o.indexOf(a);
                int ib = o.indexOf(b);
                return Integer.compare(ia < 0 ? Integer.MAX_VALUE : ia, ib < 0 ? Integer.MAX_VALUE : ib);
            }
        });
    }

    /**
     * More than one value means the setting can be stepped; a single value is fixed.
     */
    public boolean isSpeed() {
        return speeds.size() > 1;
    }

    public boolean isTemp() {
        // A mode whose key names all leave the temperature segment empty reports false.
        for (String t : temps) {
            if (t.length() > 0) {
                return true;
            }
        }
        return false;
    }

    public boolean isU() {
        return windUps.size() > 1;
    }

    public boolean isL() {
        return windLefts.size() > 1;
    }
}
