package com.zalsatec.ykds.ctrl.ui.act;

/**
 * The controller (driver) picker that opens the add-remote flow: the device list hub under the
 * name the flow closes it by.
 */
public class DriverActivity extends DeviceListActivity {
}
