package com.zalsatec.ykds.statistics;

/**
 * 说明：按验统计的模块名
 */
public class StasContants {

	/** 遥控模块 */
	public static final String MODULE_CTRL = "ctrl";
}
