package com.norvelor.live.activity;

/** A programme-detail screen driven by the control panel's "left", "center" and "right" commands. */
public interface IDetail {
	void sendCmd(String cmd);
}
