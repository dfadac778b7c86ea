/*
 * Binds a list of scanned BLE devices to rows that show the address, a display name, the RSSI as
 * text, a signal widget and a checked or unchecked selection icon. The row's test button posts a
 * START_CLICK message carrying the BleDevice to the adapter's handler. The handler vibrates and
 * asks the DriverBlueTooth from the constructor to test that device on the UI thread. Tapping the
 * icon reports the row position through SelectedCallBack. Tapping the row opens a rename dialog;
 * the entered name replaces the shown text and is stored by MAC through DataUtils, which getView
 * reads back on the next bind.
 */
package com.zalsatec.ykds.ctrl.wifi.adapter;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.clj.fastble.data.BleDevice;
import com.norvelor.live.utils.DataUtils;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.driver.DriverBlueTooth;
import com.zalsatec.ykds.ctrl.ui.view.ReWifiDeviceNameDialog;
import com.zalsatec.ykds.ctrl.ui.widget.BleSignalView;
import com.zalsatec.ykds.sys.utils.UiUtility;

import java.util.List;

public class BleListAdapter extends BaseAdapter {

    Activity context;
    /**
     * The caller's list is kept by reference, so rows reflect whatever the caller puts in it once
     * the list view is refreshed.
     */
    List<BleDevice> deviceList;

    private SelectedCallBack callBack;

    DriverBlueTooth devices;

    private final static int START_CLICK = 11;

    private final static int CLICK_FINISH = 21;

    /**
     * Default handler, created on the thread that builds the adapter; the test button sends to
     * whatever this field holds at click time, so setHandler redirects later clicks.
     */
    Handler handler = new Handler(){
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what) {
                case START_CLICK:
                    // A message without a device is ignored, including any vibration.
                    if (msg.obj != null) {
                        UiUtility.playVibrate(context);
                        context.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                BleDevice bleDevice = (BleDevice) msg.obj;
                                devices.testBle(bleDevice);
                            }
                        });
                    }
                    break;
                case CLICK_FINISH:
                    break;
            }
        }
    };

    /**
     * A replacement handler receives START_CLICK messages with a BleDevice in obj and takes over
     * the vibrate-and-test behaviour entirely.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public BleListAdapter(Activity context, List<BleDevice> deviceList) {
        this.context = context;
        this.deviceList = deviceList;
        devices = DriverBlueTooth.instanceDriverBlueTooth(context);
    }

    /**
     * Number of record .
     *
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return deviceList.size();
    }

    @Override
    public Object getItem(int position) {
        return deviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed ahead of
        // a row.
        return position;
    }

    /**
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // Views are inflated and looked up once per row view; recycled views reuse the Holder
        // stored in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ble_list, null);
            holder = new Holder();
            holder.layout = (LinearLayout) convertView.findViewById(R.id.linearLayout1);
            holder.tvDeviceName = (TextView) convertView.findViewById(R.id.tvDeviceName);
            holder.tbDeviceSelected = (ImageView) convertView.findViewById(R.id.tbDeviceSelected);
            holder.tvDeviceMac = (TextView) convertView.findViewById(R.id.tvDeviceMac);
            holder.tvDeviceStatus = (TextView) convertView.findViewById(R.id.tvDeviceStatus);
            holder.btnTest = (Button) convertView.findViewById(R.id.btn_test);
            holder.bleSignalView = (BleSignalView) convertView.findViewById(R.id.bsv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final BluetoothDevice device = deviceList.get(position).getDevice();
        holder.tvDeviceMac.setText(device.getAddress());
        String name = "";
        // A saved name is looked up only when the device reports a MAC; an empty MAC skips
        // straight to the advertised name.
        if(!TextUtils.isEmpty(deviceList.get(position).getMac())){
            name = DataUtils.getBleName(context, deviceList.get(position).getMac());
        }
        // A stored name wins; with no stored name, or an empty one, the device's own name is
        // shown.
        holder.tvDeviceName.setText(TextUtils.isEmpty(name) ? deviceList.get(position).getName() : name);
        // The raw RSSI is shown with a "db" suffix, so an RSSI of -60 reads "-60db".
        holder.tvDeviceStatus.setText(deviceList.get(position).getRssi() + "db");
        holder.bleSignalView.setSignal(deviceList.get(position).getRssi());
        // The position is re-tagged on every bind because a recycled icon still carries the tag of
        // the row it last showed.
        holder.tbDeviceSelected.setTag(position);
        if (deviceList.get(position).isChecked()) {
            holder.tbDeviceSelected.setImageResource(R.drawable.toggle_add);
        } else {
            holder.tbDeviceSelected.setImageResource(R.drawable.control_none);
        }
        holder.tbDeviceSelected.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener reads the position from the tag rather than capturing it, so it
                // always reports the row currently bound.
                int pos = (Integer) v.getTag();
                if (callBack != null)
                    callBack.selected(pos);
            }
        });

        holder.btnTest.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Message message = handler.obtainMessage();
                // The device is looked up when the button is pressed, using the position captured
                // at bind time.
                message.obj = deviceList.get(position);
                message.what = START_CLICK;
                handler.sendMessage(message);
            }
        });
        holder.layout.setTag(position);
        holder.layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final BleDevice device = deviceList.get((Integer) v.getTag());
                // The dialog starts from the name currently displayed, which may be a stored name
                // or the device's own name.
                final TextView tv = (TextView) v.findViewById(R.id.tvDeviceName);// 获取设备名称控件
                String deviceName = tv.getText().toString();
                ReWifiDeviceNameDialog deviceNameDialog = new ReWifiDeviceNameDialog(
                        context, deviceName);
                deviceNameDialog
                        .setBackDialog(new ReWifiDeviceNameDialog.CallBackDialog() {
                            public void callBack(String value) {
                                // The row text is updated before validation, so an empty entry
                                // blanks the label but is not saved; the next bind restores the
                                // stored or device name.
                                tv.setText(value);
                                if (device == null || TextUtils.isEmpty(value)
                                        || TextUtils.isEmpty(device.getMac()) || context == null) {
                                    return;
                                }
                                DataUtils.saveBleName(device.getMac(), value, context);
                            }
                        });
                deviceNameDialog.show();
            }
        });
        return convertView;
    }

    class Holder {

        ImageView tbDeviceSelected;

        TextView tvDeviceName;

        LinearLayout layout;

        TextView tvDeviceStatus;

        TextView tvDeviceMac;

        Button btnTest;

        BleSignalView bleSignalView;
    }

    public void setSelectedCallBack(SelectedCallBack back) {
        callBack = back;
    }

    /**
     * Receives the adapter position of a tapped selection icon; the adapter does not change the
     * checked state itself.
     */
    public interface SelectedCallBack {
        public void selected(int position);
    }
}
