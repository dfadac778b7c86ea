/*
 * Checks that one key press leaves through exactly the controller the app routes it to: the FSK
 * audio dongle, the audio jack as a waveform, the phone's IR, a hub on the LAN or through the MQTT
 * cloud, a BLE dongle, a Gizwits hub frame, a USB dongle, or a multi-digit channel number. Before
 * each test, audio written to any AudioTrack is collected into audio and the phone IR sends are
 * cleared. After each test, the two audio drivers' static CONN_STATUS flags are reset, since they
 * would otherwise still route the next test's keys. fskValues and sample decode the captured PCM
 * back into numbers, so tests compare code values instead of raw bytes. Several tests clear
 * singletons through clearStatic, or reset static BLE and USB state in finally blocks, so that a
 * later test starts afresh.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.media.AudioTrack;

import com.clj.fastble.data.BleDevice;
import com.calvirio.crypt.CryptUtils;
import com.common.Contants;
import com.common.IrControlMainActivity;
import com.gizwits.gizwifisdk.api.GizWifiModule;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.driver.DriverAudio;
import com.zalsatec.ykds.ctrl.driver.DriverAudioTwo;
import com.norvelor.live.utils.YKanDataUtils;
import com.zalsatec.ykds.ctrl.driver.DriverBlueTooth;
import com.zalsatec.ykds.ctrl.driver.service.RemoteControlUtil;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.RemoteControlData;
import com.zalsatec.ykds.ctrl.receiver.HeadsetPlugReceiver;
import com.zalsatec.ykds.ctrl.receiver.ReceiverContants;
import com.zalsatec.ykds.ctrl.utils.AES;
import com.zalsatec.ykds.ctrl.cache.CtrlDataUtils;
import com.zalsatec.ykds.ctrl.server.MqttService;
import com.zalsatec.ykds.ctrl.wifi.MqttManager;
import com.zalsatec.ykds.ctrl.wifi.YKBleManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import et.song.jni.usb.ETUSB;

import standin.ir.ConsumerIrStandIn;
import standin.ykhub.YkCloudStandIn;
import standin.ykhub.YkHubStandIn;
import testsupport.AppTestBase;

/** A key's stored code goes out through the controller the app routes it to. */
@Config(shadows = ConsumerIrStandIn.class)
public class SendControllersTest extends AppTestBase {

	/**
	 * Holds a copy of each buffer, so later changes to the array passed in do not change what was
	 * recorded.
	 */
	private final List<byte[]> audio = new ArrayList<byte[]>();
	private final ShadowAudioTrack.OnAudioDataWrittenListener listener =
			(AudioTrack t, byte[] data, android.media.AudioFormat f) -> audio.add(data.clone());

	@Before
	public void appStarted() {
		IrPanelTest.started();
		// Cleared so each test's send count starts at zero.
		ConsumerIrStandIn.getSent().clear();
		// Registered here and removed in unplug, so buffers from one test never land in another's
		// list.
		ShadowAudioTrack.addAudioDataListener(listener);
	}

	@After
	public void unplug() {
		ShadowAudioTrack.removeAudioDataListener(listener);
		// Static connection flags; left true, they would send the next test's keys to an audio
		// dongle.
		DriverAudio.CONN_STATUS = false;
		DriverAudioTwo.CONN_STATUS = false;
	}

	/** The dongle chosen on the connection-type screen (it broadcasts the status to the receivers). */
	static void plug(int status) {
		HeadsetPlugReceiver.sendConStatus(RuntimeEnvironment.getApplication(), status);
		// Runs the queued broadcast on the main looper, so the receivers have seen the status
		// before the test goes on.
		idle();
	}

	@Test
	public void keyGoesToTheAudioTwoDongleOncePlugged() {
		plug(ReceiverContants.AUDIOTWOTRUE);
		String rcId = IrPanelTest.saveRemote("2", "osstandard", 0, 2, "power", IrPanelTest.POWER_CODE);
		IrControlMainActivity act = IrPanelTest.open(rcId);
		act.findViewById(R.id.power_btn).performClick();
		// Only the first buffer is decoded; it holds the whole FSK frame for the key.
		await("FSK audio written", 5000, () -> !audio.isEmpty());
		// 1,38000,340,170,21,21,21,64,21,1500 as 44.1 kHz sample counts after the 0x0104 header
		assertEquals("[260, 395, 197, 24, 24, 24, 74, 24, 1741]", Arrays.toString(fskValues(audio.get(0))));
		assertTrue("not sent through the phone's IR as well", ConsumerIrStandIn.getSent().isEmpty());
	}

	@Test
	public void keyGoesToTheAudioJackAsAnIrWaveform() {
		plug(ReceiverContants.AUDIOTRUE);
		String rcId = IrPanelTest.saveRemote("2", "osstandard", 0, 2, "power", IrPanelTest.POWER_CODE);
		IrPanelTest.open(rcId).findViewById(R.id.power_btn).performClick();
		// stereo 16-bit at 44.1 kHz: 394+197+24+24+24+74+24+1740 samples for the code's durations
		await("waveform written", 5000, () -> !audio.isEmpty() && audio.get(audio.size() - 1).length == 2501 * 4);
		// The last buffer is the one of exactly 2501 frames × 2 channels × 2 bytes = 10,004 bytes
		// that the wait matched (394+197+24+24+24+74+24+1740 = 2501).
		byte[] pcm = audio.get(audio.size() - 1);
		int peak = 0;
		// sample(pcm, 2*i) is the left sample of frame i and 2*i+1 the right one. The first 394
		// frames are the mark, where right must be −left and the left peak must be over 30000.
		for (int i = 0; i < 394; i++) {
			assertEquals("right is the inverse of left", -sample(pcm, 2 * i), sample(pcm, 2 * i + 1));
			peak = Math.max(peak, sample(pcm, 2 * i));
		}
		assertTrue("a carrier during the mark", peak > 30000);
		// The next 197 frames are the space, where the left channel must be exactly 0.
		for (int i = 394; i < 394 + 197; i++) {
			assertEquals("silence during the space", 0, sample(pcm, 2 * i));
		}
	}

	@Test
	public void unpluggedDongleFallsBackToPhoneIr() {
		plug(ReceiverContants.AUDIOTWOTRUE);
		// A headset-unplug broadcast (state 0) must undo the earlier dongle status, so the key
		// goes to the phone's IR exactly once and no audio is written.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		idle();
		String rcId = IrPanelTest.saveRemote("2", "osstandard", 0, 2, "power", IrPanelTest.POWER_CODE);
		IrPanelTest.open(rcId).findViewById(R.id.power_btn).performClick();
		idle();
		assertEquals(1, ConsumerIrStandIn.getSent().size());
		assertTrue(audio.isEmpty());
	}

	@Test
	public void ykHubReceivesTheStoredCodeOverTheLan() throws Exception {
		// try-with-resources closes the LAN hub even when an assertion fails.
		try (YkHubStandIn hub = LearnKeysTest.lanHub("A0B1C2D3E4F7")) {
			String rcId = IrPanelTest.saveRemote("2", "ykwifi", 0, 2, "power", IrPanelTest.POWER_CODE);
			LearnKeysTest.setAddr(rcId, hub.getMac());
			IrPanelTest.open(rcId).findViewById(R.id.power_btn).performClick();
			await("hub got the code", 5000, () -> !hub.getDecoded().isEmpty());
			// The hub receives the algorithm ("02"), a colon and the stored code unchanged.
			assertEquals("02:" + IrPanelTest.POWER_CODE, hub.getDecoded().get(0));
		}
	}

	@Test
	public void ykHubOffTheLanGetsTheCodeThroughTheCloud() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		try (YkCloudStandIn cloud = new YkCloudStandIn(); YkHubStandIn hub = new YkHubStandIn("A0B1C2D3E4F8", "YKK_1.0", 0)) {
			cloud.addHub("did8", hub, 1, "1");
			// The broker URL is written before the service starts, so the connection goes to this
			// cloud.
			new CtrlDataUtils(app, CtrlDataUtils.FILE_CTRL).setKeyValue(MqttManager.KEY_BROKER_URL, cloud.getUrl());
			// A new process: what a search thread of an earlier test's DeviceListActivity posted to the
			// main looper runs first, and the manager it made with that test's context is dropped.
			idle();
			clearStatic("com.zalsatec.ykds.ctrl.wifi.MqttManager", "mqttManager");
			// startCommand runs onStartCommand after create, which is when the service is asked to
			// start work.
			ServiceController<MqttService> mqtt = Robolectric.buildService(MqttService.class).create().startCommand(0, 1);
			try {
				// Waits until the manager marks the hub online; the key is pressed only then, so
				// it goes through the cloud.
				await("cloud lists the hub online", 10000, () -> MqttManager.instanceMqttManager().isOnline(hub.getMac()));
				String rcId = IrPanelTest.saveRemote("2", "ykwifi", 0, 2, "power", IrPanelTest.POWER_CODE);
				LearnKeysTest.setAddr(rcId, hub.getMac());
				IrPanelTest.open(rcId).findViewById(R.id.power_btn).performClick();
				await("hub got the code via down/did8", 10000, () -> !hub.getDecoded().isEmpty());
				assertEquals("02:" + IrPanelTest.POWER_CODE, hub.getDecoded().get(0));
			} finally {
				// Destroyed in finally, so the service does not outlive the test even when an
				// assertion fails.
				mqtt.destroy();
			}
		}
	}

	@Test
	public void bleDongleGetsTheKeyOnlyOnceConnected() {
		Application app = RuntimeEnvironment.getApplication();
		BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		shadowOf(adapter).setEnabled(true);
		// The manager singleton is created with the app context before the driver uses it.
		YKBleManager.instanceBleManager(app); // as the home screen does
		BluetoothDevice dev = adapter.getRemoteDevice("00:11:22:33:44:55");
		DriverBlueTooth ble = DriverBlueTooth.instanceDriverBlueTooth(app);
		ble.setBleDevice(new BleDevice(dev, -50, null, 0));
		RemoteControlData rcd = new RemoteControlData();
		rcd.setRcdValue(IrPanelTest.POWER_CODE);
		rcd.setAlgorithmType(2);
		// Sent before any connection exists, so the GATT opened for the device must show no write.
		ble.sendCMD(rcd);
		idle();
		// The GATT the driver opened for the device is the first, and here only, one.
		ShadowBluetoothGatt gatt = shadowOf(shadowOf(dev).getBluetoothGatts().get(0));
		assertNull("nothing written while the dongle is not connected", gatt.getLatestWrittenBytes());

		// The service and characteristic UUIDs the dongle offers; the characteristic can be
		// written and notified, and 2902 is the standard client configuration descriptor.
		BluetoothGattService svc = new BluetoothGattService(uuid("ffe0"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(uuid("ffe1"),
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
				BluetoothGattCharacteristic.PERMISSION_WRITE);
		ch.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), BluetoothGattDescriptor.PERMISSION_WRITE));
		svc.addCharacteristic(ch);
		gatt.addDiscoverableService(svc);
		StringBuilder written = new StringBuilder();
		// The app's own callback is kept, and every event is forwarded to it; without forwarding,
		// the app would never see the connection or discovery and would write nothing.
		BluetoothGattCallback app_ = gatt.getGattCallback();
		gatt.setGattCallback(new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
				app_.onConnectionStateChange(g, status, state);
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt g, int status) {
				app_.onServicesDiscovered(g, status);
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				// Values add up in order, so a code split over several writes still reads as one
				// string ending in a newline.
				written.append(new String(c.getValue()));
				app_.onCharacteristicWrite(g, c, status);
			}

			@Override
			public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
				app_.onDescriptorWrite(g, d, status);
			}
		});
		// Reports the connection, which starts discovery and then the pending write through the
		// forwarding callback.
		gatt.notifyConnection(dev.getAddress());
		try {
			await("code written", 5000, () -> written.toString().endsWith("\n"));
			// The expected text is the algorithm "02", the BLE-encrypted code, then a newline.
			assertEquals("02" + AES.BLEEncrypt(IrPanelTest.POWER_CODE) + "\n", written.toString());
		} finally { // the dongle the app now remembers is gone for the next test
			// The manager is static, so clearing its device and characteristic keeps the next test
			// from seeing a connected dongle.
			YKBleManager.instanceBleManager().setBleDevice(null);
			YKBleManager.instanceBleManager().setCharacteristic(null);
		}
	}

	@Test
	public void bleScanRunsOnceBluetoothIsOnAfterAScanThatCouldNotStart() {
		Application app = RuntimeEnvironment.getApplication();
		BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		shadowOf(adapter).setEnabled(false);
		YKBleManager.instanceBleManager(app); // as the home screen does
		// With the adapter off, this first scan cannot start.
		YKBleManager.instanceBleManager().startScan(); // Bluetooth off: the scan cannot start
		idle();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice dongle = adapter.getRemoteDevice("C8:FD:19:00:00:03");
		shadowOf(dongle).setName("Calvirio-BT");
		// The named device is put in the scanner's results only after Bluetooth is on, so only the
		// second scan can find it.
		shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new android.bluetooth.le.ScanResult(dongle, null, -50, 0));
		YKBleManager.instanceBleManager().startScan(); // as a BLE panel does once Bluetooth is on
		// Advances main-looper time by 4 s, so scan and connect steps posted with delays can run.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
		assertFalse("the dongle is found and connected", shadowOf(dongle).getBluetoothGatts().isEmpty());
	}

	private static UUID uuid(String short16) {
		// Expands a 16-bit id with the Bluetooth base UUID: "ffe1" gives
		// 0000ffe1-0000-1000-8000-00805f9b34fb.
		return UUID.fromString("0000" + short16 + "-0000-1000-8000-00805f9b34fb");
	}

	@Test
	public void gizwitsHubGetsTheIrFrame() {
		GizWifiModule hub = RfRemoteTest.hubStarted();
		RemoteControl rc = RfRemoteTest.onHub(IrPanelTest.remote("2", "wifi", 0));
		rc.setZip(2);
		IrPanelTest.open(IrPanelTest.save(rc, "power", IrPanelTest.POWER_CODE)).findViewById(R.id.power_btn).performClick();
		idle();
		byte[] f = hub.getLastFrame();
		// The frame is always 900 bytes; only the first 21 are compared, so 7 header bytes + 12
		// code bytes + 2 zero bytes.
		assertEquals(900, f.length);
		// 'Y' 'K' 0x11, two zero bytes, freq 0x26, algorithm 02, the Ordy code after its header, 00 00
		assertEquals("594B1100002602" + IrPanelTest.POWER_CODE.substring(4) + "0000", CryptUtils.bytesToHexString(Arrays.copyOf(f, 21)));
	}

	@Test
	public void usbDongleGetsTheCodeAsBytesOncePlugged() {
		Application app = RuntimeEnvironment.getApplication();
		// on a phone with an IR emitter the app sends IR remotes through it, so: a phone without one
		ConsumerIrStandIn.setEmitter(false);
		try {
			// Both singletons are cleared so they are created afresh after the emitter is turned
			// off.
			clearStatic("com.zalsatec.ykds.ctrl.driver.embed.StandardSource", "standardSource");
			clearStatic("com.zalsatec.ykds.ctrl.driver.DeviceDriverManager", "deviceDriverManager");
			IrPanelTest.started();
			UsbDevice dongle = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1234, 8200, 0, 0, 0, null, null, "1.0",
					new UsbConfiguration[0], null, false, false, false, false, false).build(new IUsbSerialReader.Default());
			// Added with permission granted, so the app can open the device without a permission
			// prompt.
			shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(dongle, true);
			// The broadcast that makes the app pick up the inserted USB device.
			app.sendBroadcast(new Intent("intent_action_usb_inserted"));
			idle();
			// Counts earlier writes, so only this key press's writes are taken below.
			int before = ETUSB.getWritten().size();
			String rcId = IrPanelTest.saveRemote("2", "usb", 0, 2, "power", IrPanelTest.POWER_CODE);
			IrPanelTest.open(rcId).findViewById(R.id.power_btn).performClick();
			idle();
			List<byte[]> w = ETUSB.getWritten().subList(before, ETUSB.getWritten().size());
			// DriverUSB.sendCMD(String) writes the buffer once
			assertEquals(1, w.size());
			for (byte[] b : w) { // str2Byte of 1,38000,340,170,21,21,21,64,21,1500: values outside a byte become 0
				assertEquals("[1, 0, 0, 0, 21, 21, 21, 64, 21, 0]", Arrays.toString(b));
			}
			assertTrue("not sent through the phone's IR as well", ConsumerIrStandIn.getSent().isEmpty());
		} finally {
			// Cleared so the USB state set here does not carry into later tests.
			Contants.mTg = null;
			ConsumerIrStandIn.setEmitter(true);
		}
	}

	@Test
	public void channelNumberGoesOutAsOneFrameOfItsDigits() {
		Application app = RuntimeEnvironment.getApplication();
		RemoteControl rc = IrPanelTest.remote("2", "osstandard", 0);
		rc.setZip(2);
		String rcId = IrPanelTest.save(rc, "1", IrPanelTest.POWER_CODE, "2", "0126264C");
		// Stores this remote as the current one, which sendNumber sends through.
		YKanDataUtils.stroedeviceId(rcId, app);
		// A negative number is refused and nothing is sent.
		assertFalse(RemoteControlUtil.sendNumber(app, -1, null));
		assertTrue(RemoteControlUtil.sendNumber(app, 12, null));
		// Both digits go out as one IR send, not one per digit.
		assertEquals(1, ConsumerIrStandIn.getSent().size());
		// digit 1's last gap grows by the remote's 900 ms, held at the 21000-cycle cap; then digit 2 (1,38000,38,76)
		assertEquals("[8947, 4473, 552, 552, 552, 1684, 552, 552631, 1000, 2000]",
				Arrays.toString(ConsumerIrStandIn.getSent().get(0).pattern));
	}

	/** Reads FSKPlayer's PCM back: 36 samples a bit, 4900 Hz = 0 and 7350 Hz = 1, 49 lead bits, 10-bit frames. */
	static int[] fskValues(byte[] pcm) {
		// n is the number of 16-bit samples; bits are read only from whole 36-sample windows.
		int n = pcm.length / 2;
		List<Integer> bits = new ArrayList<Integer>();
		for (int b = 0; (b + 1) * 36 <= n; b++) {
			int changes = 0;
			// Counts sign changes inside a window (35 neighbour pairs). At 44.1 kHz, 36 samples
			// last about 0.82 ms: 4900 Hz gives about 4 cycles (8 changes) and 7350 Hz about 6
			// cycles (12 changes), so more than 9 means a 1.
			for (int i = b * 36 + 1; i < (b + 1) * 36; i++) {
				if ((sample(pcm, i) < 0) != (sample(pcm, i - 1) < 0)) {
					changes++;
				}
			}
			bits.add(changes > 9 ? 1 : 0);
		}
		// Skips the 49 lead bits; integer division drops a trailing part frame.
		int frames = (bits.size() - 49) / 10;
		int[] bytes = new int[frames];
		for (int f = 0; f < frames; f++) {
			for (int i = 0; i < 8; i++) {
				// Each 10-bit frame has a start bit at offset 0, then 8 data bits LSB first at
				// offsets 1 to 8, and the remaining bit is not read.
				bytes[f] |= bits.get(49 + f * 10 + 1 + i) << i;
			}
		}
		int[] values = new int[frames / 2];
		for (int i = 0; i < values.length; i++) {
			// Pairs bytes big-endian: 0x01 then 0x04 gives 260, the first value; an odd trailing
			// byte is dropped.
			values[i] = bytes[i * 2] << 8 | bytes[i * 2 + 1];
		}
		return values;
	}

	private static short sample(byte[] pcm, int i) {
		// Index i counts 16-bit samples, not bytes; the low byte comes first and the high byte
		// carries the sign, so 0x30, 0x75 reads as 30000.
		return (short) ((pcm[i * 2] & 0xff) | pcm[i * 2 + 1] << 8);
	}
}
