/*
 * Keeps one shared registry that maps connection-type strings to driver class names, alongside the
 * ordered DriverParams list loaded by DriverParamsUtil, whose entry 0 is treated as the
 * first-priority driver. Callers must create the singleton through instanceDriverManager(Context)
 * before the no-argument accessor can return it. getDevices turns a connection type into a class
 * name and reflectively calls that class's static factory, then attaches the matching
 * DriverParams. getCurrDeviceDriver and getCurrConnType add fallbacks on top of that: an active
 * audio driver first, then the embedded IR model. sendCommand looks up a key's stored value, wraps
 * it as RemoteControlData and passes it to the resolved Devices for sending.
 */
package com.zalsatec.ykds.ctrl.driver;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.common.Utility;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.norvelor.live.utils.YKanDataUtils;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.driver.quickset.UEIQuicksetAppManager;
import com.zalsatec.ykds.ctrl.driver.service.RemoteControlUtil;
import com.zalsatec.ykds.ctrl.model.DriverParams;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.RemoteControlData;
import com.zalsatec.ykds.ctrl.model.emuns.RepeatTime;
import com.zalsatec.ykds.ctrl.model.emuns.key.STBRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.utils.DriverParamsUtil;
import com.zalsatec.ykds.ctrl.wifi.WifiConfigManager;
import com.zalsatec.ykds.sys.utils.Logger;
import com.zalsatec.ykds.sys.utils.ResourceManager;
import com.zalsatec.ykds.sys.utils.UiUtility;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class DeviceDriverManager {
    /**
     * Volatile so the double-checked locking in instanceDriverManager(Context) publishes a fully
     * built instance to other threads.
     */
    private static volatile DeviceDriverManager deviceDriverManager;
    private static String TAG = DeviceDriverManager.class.getSimpleName();
	/**
	 * Order carries meaning: index 0 is read as the first-priority driver by isHaveIR, isUEI,
	 * getDeviceModel and others, and index 1 by getDeviceModel2 and getDriverUEI.
	 */
	private List<DriverParams> canSelectedDR=new ArrayList<DriverParams>();
	/**
	 * Connection-type key to fully qualified driver class name. Several keys share one class, for
	 * example lg, oppo and uei_letv all map to the embedded UEI driver.
	 */
	private HashMap<String, String> driverType=new HashMap<String, String>(); 
	private DriverParamsUtil paramsUtil;
	private Context ctx;
	/**
	 * Order matters here: params and the class map must both be filled before loaderEmbedDriver,
	 * because it calls getDevices, which reads both.
	 */
	private DeviceDriverManager(Context ctx){
		this.ctx=ctx;
		paramsUtil=new DriverParamsUtil(ctx); 
		canSelectedDR=paramsUtil.initDriverParams();
		initDriverClass();
		// 先去加载内嵌设备驱动
		loaderEmbedDriver();
	}
	
	/**
	 * The Context is used only by the call that creates the instance. Later calls ignore their
	 * argument and return the existing manager.
	 */
	public static DeviceDriverManager instanceDriverManager(Context ctx){
		
		if(deviceDriverManager == null){
			synchronized (DeviceDriverManager.class) {
				if(deviceDriverManager==null){
					deviceDriverManager = new DeviceDriverManager(ctx);
				}
			}
		}
		 
		return deviceDriverManager;
	}
	
	/**
	 * Returns null and logs an error when the Context-taking overload has not run yet.
	 */
	public static DeviceDriverManager instanceDriverManager(){
		DeviceDriverManager deviceDriverManager =null ;
		if(DeviceDriverManager.deviceDriverManager!=null){
			deviceDriverManager = DeviceDriverManager.deviceDriverManager;
		}else{
			Logger.e(TAG," DeviceDriverManager 没有初始化") ;
		}
		
		return deviceDriverManager;
	}
	
	private   void initDriverClass(){
		//音频、蓝牙
		driverType.put("audio", "com.zalsatec.ykds.ctrl.driver.DriverAudio");
		driverType.put("other", "com.zalsatec.ykds.ctrl.driver.DriverBlueTooth");
		driverType.put("bttwo", "com.zalsatec.ykds.ctrl.driver.DriverBlueTooth");
		driverType.put("btfour", "com.zalsatec.ykds.ctrl.driver.DriverBlueTooth");
		//内嵌红外
		driverType.put("htc", "com.zalsatec.ykds.ctrl.driver.embed.HTCONE");
		driverType.put("ykan", "com.zalsatec.ykds.ctrl.driver.embed.YkanDriver");
		driverType.put("uei", "com.zalsatec.ykds.ctrl.driver.embed.UEI");
		 driverType.put("lg","com.zalsatec.ykds.ctrl.driver.embed.UEI");
		 driverType.put("uei_letv","com.zalsatec.ykds.ctrl.driver.embed.UEI");
		 driverType.put("oppo","com.zalsatec.ykds.ctrl.driver.embed.UEI");
		driverType.put("hwhn3", "com.zalsatec.ykds.ctrl.driver.embed.HUAWEI");
		driverType.put("samsung", "com.zalsatec.ykds.ctrl.driver.embed.SAMSUNG");
		driverType.put("mifour", "com.zalsatec.ykds.ctrl.driver.embed.XIAOMI");
		driverType.put("gioneef303","com.zalsatec.ykds.ctrl.driver.embed.GIONEEF303");
		driverType.put("osstandard","com.zalsatec.ykds.ctrl.driver.embed.StandardSource");// 标准红外
		driverType.put("above","com.zalsatec.ykds.ctrl.driver.embed.Above");
		driverType.put("usb", "com.zalsatec.ykds.ctrl.driver.DriverUSB");
		driverType.put("audiotwo", "com.zalsatec.ykds.ctrl.driver.DriverAudioTwo");
		driverType.put("wifi", "com.zalsatec.ykds.ctrl.driver.DriverWifi");
		driverType.put("ykwifi", "com.zalsatec.ykds.ctrl.driver.DriverYK");
	}

	/**
	 * Scans the whole list without breaking, so the last entry with a matching type wins. When
	 * nothing matches, it falls back to entry 0; for example, "xyz" against [uei, audio] returns
	 * the uei entry. It returns null only for an empty list.
	 */
	public DriverParams getDriverParams(String driverType) {
		DriverParams mDriverParams = null;
		
		if (Utility.isEmpty(canSelectedDR)) {
			return null;
		}

		for (int i = 0; i < canSelectedDR.size(); i++) {
			if (canSelectedDR.get(i).getDriverType().equals(driverType)) {
				mDriverParams = canSelectedDR.get(i);
			}
		}

		if (Utility.isEmpty(mDriverParams)) {
			mDriverParams = canSelectedDR.get(0);
		}

		return mDriverParams;
	}
	/**
     * 得到驱动的连接码,没有驱动参数时默认为红外(3)
     */
	public String getDriverCode(String driverType) {
		// This default is kept only when getDriverParams finds nothing, which happens only for an
		// empty list.
		String driverCode = "3"; // 默认为红外;
		DriverParams mDriverParams = getDriverParams(driverType);

		if (Utility.isEmpty(mDriverParams)) {
			return driverCode;
		}

		driverCode = mDriverParams.getDriverCode();

		return driverCode;
	}
	
	/**
	 * 是否支持标准码库
	 * @param driverType
	 * @return
	 */
	public boolean isStandCode(String driverType){
		DriverParams mDriverParams = getDriverParams(driverType);
		if(Utility.isEmpty(mDriverParams)){
			return false;
		}
		// Supports the standard code library exactly when the resolved driver code is "3",
		// including the entry-0 fallback for unknown types.
		return mDriverParams.getDriverCode().equals("3");
	}
	
	/**
	 * An audio driver in first place means no IR. Otherwise IR counts as present unless both
	 * model-matching rules of entry 0 are empty.
	 */
	public boolean isHaveIR(){
		boolean result = true;
		DriverParams mDriverParams = canSelectedDR.get(0);
		
		if(mDriverParams.getDriverType().equals("audio")){
			return false;
		}
		
		if(Utility.isEmpty(mDriverParams.getModelContain()) && Utility.isEmpty(mDriverParams.getModelEquals())){
			result = false;
		}
		return result;
		
	}
	/**
	 * 设备的连接类型
	 * 
	 * @param connType
	 * @return
	 */
	public String getDriverCodeByDriverType(String connType) {
		// An empty type gives the stored device code, or "3". A matching entry gives its own code.
		// A uei driver in first place then overrides the result with "5": for example, "audio"
		// against [uei, audio] yields "5".
		String driverCode = "3";

		if (Utility.isEmpty(connType)) {
			driverCode = getDeviceType();
			return driverCode;
		}

		if (Utility.isEmpty(canSelectedDR)) {
			driverCode = getDeviceType();
		}

		// Unlike getDriverParams, this loop breaks, so the first matching entry supplies the code.
		for (int i = 0; i < canSelectedDR.size(); i++) {
			if (canSelectedDR.get(i).getDriverType().equals(connType)) {
				driverCode = canSelectedDR.get(i).getDriverCode();
				break;
			}
		}
		if (canSelectedDR.get(0).getDriverType().equals("uei")) {
			driverCode = "5";
		}
		return driverCode;
	}

	/**
	 * 第一优先级的驱动是否使用UEI库
	 * 
	 * @return
	 */
	public boolean isUEIDevice() {
		DriverParams mDriverParams = canSelectedDR.get(0);
		return isUEIDevice(mDriverParams.getDriverType());
	}

	/**
	 * 是否使用UEI库
	 * 
	 * @return
	 */
	public boolean isUEIDevice(String connType) {
		boolean result = false;
		// True only for oppo, lg, hsix or any type containing "uei", and only when the UEI
		// quickset app package is installed. The singleton is touched before the install check.
		if (connType.equals("oppo") || connType.equals("lg")
				|| connType.equals("hsix") || connType.contains("uei")) {
			UEIQuicksetAppManager.getSingleton(ctx); 
			if (Utility.isAppInstalled(ctx,
					UEIQuicksetAppManager.UEICONTROLPACKAGE)) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * 第一优先级为UEI
	 * 
	 * @return
	 */
	public boolean isUEI() {
		DriverParams mDriverParams = canSelectedDR.get(0);
		return isUEI(mDriverParams.getDriverType());
	}

	/**
	 * 是否是UEI
	 * 
	 * @param connType
	 * @return
	 */
	public boolean isUEI(String connType) {
		boolean result = false;
		// Same test as isUEIDevice, except that types containing "ykan" are also accepted.
		if ( connType.equals("oppo") || connType.equals("lg")
				|| connType.equals("hsix") || connType.contains("uei") ||connType.contains("ykan")) {
			UEIQuicksetAppManager.getSingleton(ctx);
			if (Utility.isAppInstalled(ctx,
					UEIQuicksetAppManager.UEICONTROLPACKAGE)) {
				result = true;
			}
		}
		return result;
	}

	public DriverParams getDriverUEI() {
		// A ykan driver in first place is skipped in favour of entry 1. The chosen entry is
		// returned only when its driver code is "5"; otherwise the result is null.
		DriverParams drivarParams = canSelectedDR.get(0);
		if ("ykan".equals(drivarParams.getDriverType()))
			drivarParams = canSelectedDR.get(1);
		if (!"5".equals(drivarParams.getDriverCode())) {
			drivarParams = null;
		}
		return drivarParams;
	}

	/**
	 * get List<DriverParams>
	 */
	public List<DriverParams> getCanselectedDR() {
		// Returns the manager's own list object, so changes a caller makes to it affect every
		// lookup here.
		return canSelectedDR;
	}

	public String getDeviceType() {
		String type = "3";
		// A device code saved under "device_code" overrides the "3" default; an empty saved value
		// keeps "3".
		String tempType = YKanDataUtils.getKeyStrValue(ctx,
				"device_code");
		if (!Utility.isEmpty(tempType)) {
			type = tempType;
		}
		return "" + type;
	}

	/**
	 * 是否有该类型的设备
	 * 
	 * @param connType
	 * @return
	 */
	public boolean isHasDevices(String connType) {
		// True when the class map holds a non-empty class name for this type.
		String className = driverType.get(connType);
		return Utility.isEmpty(className) ? false : true;
	}

	/**
	 * 通过反射取得连接类型对应的设备驱动
	 * 
	 * @param connType
	 * @return
	 */
	public Devices getDevices(String connType) {
		Object obj = null;
		
		// An empty type and "other" are both treated as the bttwo Bluetooth driver.
		if(Utility.isEmpty(connType) || connType.equals("other")){
			connType="bttwo";
		}
		
		String className = driverType.get(connType);
		try {
			// The class must expose a public static method named "instance" plus its simple name
			// that takes a Context, for example DriverYK.instanceDriverYK. An unmapped type gives
			// a null name, and that failure, like any reflection failure, is only logged, so the
			// method returns null.
			Class cls = Class.forName(className);
			Method instanceMethod = cls.getMethod("instance" + cls.getSimpleName(),
					Context.class);
			obj = instanceMethod.invoke(null, ctx);
		} catch (Exception e) {
			try {
				Logger.e(TAG, "error:" + e.getMessage());
			} catch (Exception e1) {
			}
		}

		// Params are attached again on every call, looked up with the normalised connection type.
		if (obj != null) {
			((Devices) obj).setDriverParams(getDriverParams(connType));
		}

		return (Devices) obj;
	}  

	  /**
     * 是否为指定的产品
     * 
     * @param pk
     * @return
     */
    public static boolean isApple2(String pk) {
        // False for null or empty input; otherwise an exact match against the fixed product key
        // string.
        return !TextUtils.isEmpty(pk)&&(pk.equals("YOUR_PRODUCT_KEY")); 
     }
	
	/**
	 * 没有内嵌红外时返回手机型号,否则返回第一优先级的驱动类型
	 * 
	 * @return
	 */
	public String getDeviceModel() {
		// Returns the upper-cased phone model when the list is empty or entry 0 has no
		// model-matching rules; otherwise it returns entry 0's driver type.
		String driverType;
		if (Utility.isEmpty(canSelectedDR)) {
			return Build.MODEL.toUpperCase(Locale.getDefault());
		}

		
		if (!Utility.isEmpty(canSelectedDR) && Utility.isEmpty(canSelectedDR.get(0).getModelContain()) && Utility.isEmpty(canSelectedDR.get(0).getModelEquals())) {
			return Build.MODEL.toUpperCase(Locale.getDefault());
		}

		driverType = canSelectedDR.get(0).getDriverType();
		Logger.e(TAG, "driverType:" + driverType);
		return driverType;

	}
	/**
	 * 没有内嵌红外时返回手机型号,否则返回第二优先级的驱动类型
	 * @return
	 */
	public String getDeviceModel2() {
		String driverType;
		if (Utility.isEmpty(canSelectedDR)) {
			return Build.MODEL.toUpperCase(Locale.getDefault());
		}
		
		if (!Utility.isEmpty(canSelectedDR) && Utility.isEmpty(canSelectedDR.get(0).getModelContain()) && Utility.isEmpty(canSelectedDR.get(0).getModelEquals())) {
			return Build.MODEL.toUpperCase(Locale.getDefault());
		}
		
		// Same guards as getDeviceModel, but the result comes from the second-priority entry.
		driverType = canSelectedDR.get(1).getDriverType();
		Logger.e(TAG, "driverType:" + driverType);
		return driverType;
		
	}

	public String getShowName(RemoteControl mRemoteControl) {
		String name = "";
		if (!Utility.isEmpty(mRemoteControl)) {
			// A missing or unparsable type becomes 0. Type 0 and any value without a case (for
			// example 9 or 14) leave the name empty. Type 2 with name "Bedroom" gives the
			// localized tv label, then "-Bedroom". Type -1 shows only the app name.
			int type = Utility.CInt(mRemoteControl.getRcSBType(), 0);
			switch (type) {
			case -1:
				// 应用
				name = ctx
						.getResources()
						.getString(
								ResourceManager.getIdByName(ctx,
										ResourceManager.string, "app_name"));
				break;
			case 1:
				// 名称显示格式为：类型 + 名称
				name = ctx.getString(ResourceManager.getIdByName(ctx,
						ResourceManager.string, "stb"))
						+ "-" + mRemoteControl.getRcName();
				break;
			case 2:
				name = ctx.getString(ResourceManager.getIdByName(ctx,
						ResourceManager.string, "tv"))
						+ "-" + mRemoteControl.getRcName();
				break;
			case 3:
				name = ctx.getString(ResourceManager.getIdByName(ctx,
						ResourceManager.string, "dvd"))
						+ "-" + mRemoteControl.getRcName();
				break;
			case 4:
				name = ctx.getString(ResourceManager.getIdByName(ctx,
						ResourceManager.string, "iptv"))
						+ "-" + mRemoteControl.getRcName();
				break;
			case 5:
				name = ctx.getString(ResourceManager.getIdByName(ctx,
						ResourceManager.string, "projector"))
						+ "-" + mRemoteControl.getRcName();
				break;
			case 6:
				name = ctx.getString(ResourceManager.getIdByName(ctx,
						ResourceManager.string, "fan"))
						+ "-" + mRemoteControl.getRcName();
				break;
			case 7:
				name = ctx.getString(ResourceManager.getIdByName(ctx,
						ResourceManager.string, "air"))
						+ "-" + mRemoteControl.getRcName();
				break;
			case 8:
				name = ctx.getString(ResourceManager.getIdByName(ctx,
						ResourceManager.string, "light"))
						+ "-" + mRemoteControl.getRcName();
				break;
			case 10:
				name = ctx.getString(ResourceManager.getIdByName(ctx,
						ResourceManager.string, "internet_box"))
						+ "-" + mRemoteControl.getRcName();
				break;
			case 11:
				name = ctx.getString(ResourceManager.getIdByName(ctx,
						ResourceManager.string, "satv"))
						+ "-" + mRemoteControl.getRcName();
				break;
			case 12:
				name = ctx.getString(ResourceManager.getIdByName(ctx,
						ResourceManager.string, "sweeper"))
						+ "-" + mRemoteControl.getRcName();
				break;
			case 13:
				name = ctx.getString(ResourceManager.getIdByName(ctx,
						ResourceManager.string, "type_audio"))
						+ "-" + mRemoteControl.getRcName();
				break;
			case 15:
				name = ctx.getString(ResourceManager.getIdByName(ctx,
						ResourceManager.string, "air_purifier"))
						+ "-" + mRemoteControl.getRcName();
				break;
			default:
				break;
			}
		}

		return name;
	}
	 
	public int getIntervalTimeByConnectType(String connectType) {
		int intervalTime;
		// All embedded IR connection types use the ARM repeat timing. audio uses its own timing,
		// and bttwo and every other type use the Bluetooth timing.
		if ("samsung".equals(connectType) || "htc".equals(connectType)
				|| "mifour".equals(connectType) || "hsix".equals(connectType)
				|| "oppo".equals(connectType) || "lg".equals(connectType)
				|| "uei".equals(connectType) || "uei_letv".equals(connectType)
				|| "gioneef303".equals(connectType)
				|| "osstandard".equals(connectType)
				|| "above".equals(connectType) || "ykan".equals(connectType)) {
			intervalTime = RepeatTime.ARM.getTime();
		} else if (connectType.equals("bttwo")) {
			intervalTime = RepeatTime.BLUETOOTH.getTime();
		} else if (connectType.equals("audio")) {
			intervalTime = RepeatTime.AUDIO.getTime();
		} else {
			intervalTime = RepeatTime.BLUETOOTH.getTime();
		}

		return intervalTime;
	}
 
	
	public boolean isVol(int deviceType,String key){
		boolean isvol = false;
		// True only for device types 1, 2, 4, 5, 10 and 11, and only when the key is volume up,
		// volume down, right or left. Every other type returns false.
		switch (deviceType) {
		case 1:
		case 2:
		case 4:
		case 5:
		case 10:
		case 11:
			//音量,左右
			if(key.equals(STBRemoteControlDataKey.VOLUME_ADD.getKey()) || key.equals(STBRemoteControlDataKey.VOLUME_SUB.getKey())
				    ||key.equals(STBRemoteControlDataKey.RIGHT.getKey()) || key.equals(STBRemoteControlDataKey.LEFT.getKey())
					)
				isvol = true;
			break;
		}
		return isvol;
	}
	
	public void close() {
	}
	
	public boolean isStudyByDevice(String connType){
		boolean study = false;
		// Because getDriverParams falls back to entry 0, an unknown type reports the
		// first-priority driver's study flag.
		DriverParams driverParams = getDriverParams(connType);
		if(!Utility.isEmpty(driverParams)){
			study = driverParams.isStudy();
		}
		return study;
	}

	public void sendCommand(Context context,
			RemoteControl mrc, String key) {

		// Shows the empty-data toast and stops when the remote, its key map or the requested key
		// entry is missing.
		if (Utility.isEmpty(mrc) || Utility.isEmpty(mrc.getKeys()) || Utility.isEmpty(mrc.getKey(key))) {
			String toast = context.getResources().getString(R.string.this_remote_data_is_empty);
			UiUtility.showToast(context, toast);
			return;
		}
		String byteValue = mrc.getKeyValue(key);
		// The driver is resolved before the value check, so getDevices also runs when the value
		// turns out to be empty.
		Devices devices = getDevices(mrc.getConnType());
		
		if (Utility.isEmpty(byteValue)) {
			String toast = context.getResources().getString(R.string.this_remote_data_is_empty);
			UiUtility.showToast(context, toast);
			return;
		}
		
		// Vibrates before sending, so feedback is given even when no driver was resolved.
		UiUtility.playVibrate(context);
		RemoteControlData remoteControlData = RemoteControlUtil.getRCDataByKeyAndValue(key,
				byteValue);
		// The remote's zip value becomes the fallback algorithm, which Devices.decodeCode uses
		// only when the record's own algorithm type is not positive.
		remoteControlData.setDefaultAlgorithmType(mrc.getZip());
		// A null driver means the command is silently dropped after the vibration.
		if (devices != null) {
			devices.sendCMD(remoteControlData);
		}
	}
	

 
	
	public DriverParamsUtil getParamsUtil() {
		return paramsUtil;
	}
    
	
	
	/**
	 * Creates the first-priority embedded driver up front, so its singleton exists before the
	 * first command; the returned object is discarded.
	 */
	private void loaderEmbedDriver() {

		// 预加载内嵌设备驱动对象
		if (isHaveIR()) {
			getDevices(canSelectedDR.get(0).getDriverType());
		}

	}
	public Devices getCurrDeviceDriver(String mac){
		// This overload always resolves the wifi driver. The getDriverCode call has no effect on
		// the result.
		String  CONN_TYPE = "wifi" ;
		Devices mDevices;
		getDriverCode(CONN_TYPE);
		mDevices = getDevices(CONN_TYPE);
		
		String MAC = mac;
		if("wifi".equals(CONN_TYPE) && Utility.isEmpty(MAC)){
			// With no address passed in, the last connected device address saved under
			// "conn_device_addr" is used.
			MAC = YKanDataUtils.getKeyStrValue(ctx, "conn_device_addr");
		}
		
		if(!Utility.isEmpty(MAC) && mDevices != null){
			mDevices.setCustObj(MAC);
		}
		
		if(mDevices == null){
			if("btfour".equals(CONN_TYPE)){
				mDevices = DriverBlueTooth.instanceDriverBlueTooth(ctx);
			}
		}
		
		return mDevices;
	}
	 
	/**
     * 取得遥控器当前连接类型对应的设备驱动
     * @param mRemoteControl
     */
	public Devices getCurrDeviceDriver(RemoteControl mRemoteControl){
		Devices mDevices;
		String  CONN_TYPE;
		Logger.e(TAG, "mRemoteControl:" + mRemoteControl);
		// A null remote or empty connection type falls through to the wifi driver.
		if(mRemoteControl != null && !TextUtils.isEmpty(mRemoteControl.getConnType())){
			CONN_TYPE =  mRemoteControl.getConnType();
			// ykwifi returns the DriverYK singleton directly, without attaching params or an
			// address.
			if("ykwifi".equals(CONN_TYPE)){
				mDevices = DriverYK.instanceDriverYK(ctx);
				return mDevices;
			}
			String driverCode = getDriverCode(CONN_TYPE);
			// Only code-"3" types other than wifi, btfour, audio and audiotwo are rerouted. A
			// connected audiotwo wins over audio; otherwise the embedded IR model is used when IR
			// exists and the first priority is not an installed UEI driver. If none applies, the
			// original type is kept.
			if("3".equals(driverCode) && 
					!"wifi".equals(CONN_TYPE) && !"btfour".equals(CONN_TYPE)
					&& !"audio".equals(CONN_TYPE) && !"audiotwo".equals(CONN_TYPE)){
			    if(DriverAudioTwo.CONN_STATUS){
					CONN_TYPE = "audiotwo";
				}else if(DriverAudio.CONN_STATUS){
					CONN_TYPE = "audio";
				}else{
					if (isHaveIR() && !isUEIDevice()) {
						CONN_TYPE = getDeviceModel();
					}
				}
			}
			
			mDevices = getDevices(CONN_TYPE);
			String MAC = mRemoteControl.getDeviceAddr();
			// Only wifi remotes without their own address borrow the saved "conn_device_addr";
			// other types use whatever address the remote holds.
			if("wifi".equals(CONN_TYPE) && Utility.isEmpty(MAC)){
				MAC = YKanDataUtils.getKeyStrValue(ctx, "conn_device_addr");
			}
			
			if(!Utility.isEmpty(MAC) && mDevices != null){
				mDevices.setCustObj(MAC);
			}
			
			if(mDevices == null){
				if("btfour".equals(CONN_TYPE)){
					mDevices = DriverBlueTooth.instanceDriverBlueTooth(ctx);
				}
			}
		}else{
			mDevices = getDevices("wifi");
		}
		
		return mDevices;
	}
	
	/**
	 * Reroutes the same way as getCurrDeviceDriver, but applies to every code-"3" type with no
	 * exclusions. It returns an empty string when neither audio driver is connected and no usable
	 * embedded IR exists.
	 */
	public String getCurrConnType(RemoteControl mRemoteControl){
		String  CONN_TYPE =  mRemoteControl.getConnType();
		String driverCode = getDriverCode(CONN_TYPE);
		if("3".equals(driverCode)){
			if(DriverAudioTwo.CONN_STATUS){
				CONN_TYPE = "audiotwo";
			}else if(DriverAudio.CONN_STATUS){
				CONN_TYPE = "audio";
			}else{
				if (isHaveIR() && !isUEIDevice()) {
					CONN_TYPE = getDeviceModel();
				}else{
					CONN_TYPE = "";
				}
				
			}
		}  
		return CONN_TYPE;
	}
	/**
	 * 
	 * 当前设备wifi连接是否可以用
	 * 
	 * */
   public boolean isWifiDriver(){
	   // True when the wifi manager holds at least one usable device; none is made before a hub is used.
	   WifiConfigManager manager = WifiConfigManager.instanceWifiConfigManager();
	   return manager != null && manager.getCanUseGizWifiDevice().size()>0;
   }
   

   /**
    * 是否连接wifi设备
    * @param rc
    * @return
    */
   public boolean isWifiDriverConnected(RemoteControl rc){
	   boolean isConnected = false;
	   // True only for a wifi remote whose address resolves to a GizWifiDevice in an existing wifi
	   // config manager.
	   if("wifi".equals(rc.getConnType())){
		   String mac = rc.getDeviceAddr();
		   if(WifiConfigManager.instanceWifiConfigManager() != null){
			   GizWifiDevice device = WifiConfigManager.instanceWifiConfigManager().getGizWifiDevice(mac);
			   if(device != null){
				   isConnected = true;
			   }
		   }
	   }
	   return isConnected;
   }
   
   /**
    * 如果连接返回设备,否则返回null
    * @param rc
    * @return
    */
   public  GizWifiDevice  getGizWifiDevice(RemoteControl rc)
   {

	// Performs the same address lookup as isWifiDriverConnected but does not check the remote's
	// connection type.
	if (WifiConfigManager.instanceWifiConfigManager() != null) {
	    GizWifiDevice device = WifiConfigManager.instanceWifiConfigManager().getGizWifiDevice(rc.getDeviceAddr());
	    if (device != null) {
		return device;
	    }
	}
	return null;
   }
	
}
