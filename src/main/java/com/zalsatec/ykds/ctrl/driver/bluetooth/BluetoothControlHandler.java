package com.zalsatec.ykds.ctrl.driver.bluetooth;

import android.content.Context;
import android.os.Message;

import com.zalsatec.ykds.ctrl.driver.service.ControlHandler;
import com.zalsatec.ykds.ctrl.iclass.IBluetoothConnected;
import com.zalsatec.ykds.sys.utils.Logger;

/**
 * The handler a control screen gives its driver. Study results (0, 2, 5, 255, 1002, 1003) go to
 * the HandlerServer as ControlHandler passes them; 1006 (device already learning) is passed as is.
 * A state change (what 1, arg1 = BluetoothControlService state) also drives the connection
 * indicator through IBluetoothConnected. The newest handler receives BluetoothControlService's
 * messages.
 */
public class BluetoothControlHandler extends ControlHandler {
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int LEARN_DEVICE_LEARNING = 1006;
	private HandlerServer server;
	private IBluetoothConnected connectManage;

	public BluetoothControlHandler(Context ctx) {
		BluetoothControlService.getInstance().setHandler(this);
	}

	@Override
	public void setHandlerServer(HandlerServer handlerServer) {
		server = handlerServer;
		super.setHandlerServer(handlerServer);
	}

	public void setBluetoothControlConnectManage(IBluetoothConnected connectManage) {
		this.connectManage = connectManage;
	}

	@Override
	public void handleMessage(Message msg) {
		Logger.i("BluetoothControlHandler", "what:" + msg.what + " arg1:" + msg.arg1);
		if (msg.what == MESSAGE_STATE_CHANGE && connectManage != null) {
			switch (msg.arg1) {
				case BluetoothControlService.STATE_CONNECTED:
					connectManage.alreadyConnect();
					break;
				case BluetoothControlService.STATE_CONNECTING:
					connectManage.processConnect();
					break;
				case BluetoothControlService.STATE_LOST:
					connectManage.disconnect();
					break;
				default:
					connectManage.waitOrSeekConnect();
					break;
			}
		}
		if (server == null) {
			return;
		}
		if (msg.what == LEARN_DEVICE_LEARNING) {
			server.showContent(LEARN_DEVICE_LEARNING, msg.obj);
		} else {
			super.handleMessage(msg);
		}
	}
}
