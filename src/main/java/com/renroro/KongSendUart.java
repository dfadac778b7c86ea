package com.renroro;

import com.zalsatec.ykds.sys.utils.Logger;

public class KongSendUart {
	/**
	 * Created before the static block runs; the library is loaded when the class is first
	 * initialized.
	 */
	private static KongSendUart _instance = new KongSendUart();
	private String TAG = "KongSendUart";


	static {
		Logger.e("KongSendUart", "Loading library");
		// Every native method below needs this library. If it cannot be loaded, an
		// UnsatisfiedLinkError is thrown during class initialization.
		System.loadLibrary("giIRUartApi");
		Logger.e("KongSendUart", "end");
	}

	/**
	 * giIRInit must succeed before any send or read call, and giIRUnInit is called afterwards.
	 */
	public static KongSendUart getInstance() {
		return _instance;
	}

	/**
	 * 获取串口设备ID
	 * @return comm devID
	 */
	public native long giIRGetDevID();

    /**
     *
     * @param pulseSignal 待发送的脉冲信号字符串
     * @return 0：成功 -2：空指针 -3：数据不合法 -4：长度不合法 -5:命令未解析
     */
	public native int giIRSendPulseSignal(String pulseSignal);

    /**
     *  接收脉冲信号
     * @return 成功，则信号为字符串，失败，返回""
     */
	public native String giIRReadPulseSignal();

	/**
	 * 取消接收脉冲信号
	 * @return 0：成功
	 * -1：失败
	 */
	public native int giIRReadPulseSignalCancel();

	/**
	 *
	 *
	 * @param pulse1 脉冲信号1
	 * @param pulse2 脉冲信号2
	 * @return 相似度 127：不匹配
	 */
	public native int giIRComparePulseSignal(String pulse1, String pulse2);

	/**
	 * 初始化模块，在接收和发送方法接口执行前调用
	 * @param aric_config_json  当前工作模式，参考：{"mode":1,"gpiodev":"/sys/bus/i2c/devices/3-0020/ricc.2"}
	 * @return 0：成功
	 * -1 || -4：初始化失败
	 * -2：失败，已经初始化
	 * -3：配置文件说明错误
	 */
	public native int giIRInit(String aric_config_json);

	/**
	 * 反初始化模块，在接收和发送方法接口执行完以后调用
	 * @return 0：成功
	 * -1：失败，未初始化
	 * -2：其他错误
	 */
	public native int giIRUnInit();
}
