/*
 * Declares four plain constants with no fields or methods of their own.
 */
package com.zalsatec.ykds.ctrl.wifi.model;

public enum HandlerKey {
	TIMER_TEXT, 
	START_TIMER, 
	SUCCESSFUL, 
	FAILED;
}
