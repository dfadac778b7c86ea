/*
 * Fixed value lists whose positions double as indices. AirV3Command turns power index 0 or 1 into
 * "off" or "on" through POWER. AirV3KeyMode.sort orders a mode's speeds and swing settings by
 * their position in SPEED, WINDU and WINDL.
 */
package com.zalsatec.ykds.ctrl.model.airv2;

/**
 * 空调各类别可选值的名称及其先后顺序（第 2、3 版码共用）。
 * 模式：r 制冷，h 制热，a 自动，d 除湿，w 送风；风速 s0 自动，s1-s3；u/l 为上下、左右扫风的关(0)与开(1)。
 */
public class AirConstants {
    public static final String[] POWER = {"off", "on"};
    public static final String[] MODE = {"r", "h", "a", "d", "w"};
    public static final String[] SPEED = {"s0", "s1", "s2", "s3"};
    public static final String[] TEMP = {"16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27",
            "28", "29", "30"};
    public static final String[] WINDU = {"u0", "u1"};
    public static final String[] WINDL = {"l0", "l1"};
}
