/*
 * Binds a list of CustGizWifiDevice wrappers to rows and draws each row by the runtime type of the
 * wrapped object. A YKDevice is shown by MAC and type with a LAN status. A GizWifiDevice is shown
 * by alias or product name with online, LAN and bind status, in grey when offline. Test buttons
 * either act directly or post START_CLICK or START_CLICK_YK messages to the handler. For
 * START_CLICK the handler subscribes and binds a Gizwits device, then passes its MAC to DriverWifi
 * and calls lightTest; for START_CLICK_YK it points DriverYK at the YKDevice's IP and port before
 * lightTest. Online Gizwits rows open a rename dialog that sets the "alias" custom info. A long
 * press asks to unsubscribe and unbind the device using the Uid and Token saved in the "set"
 * preferences.
 */
package com.zalsatec.ykds.ctrl.wifi.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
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

import com.common.Utility;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.norvelor.live.utils.DialogUtil;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.driver.DriverWifi;
import com.zalsatec.ykds.ctrl.driver.DriverYK;
import com.zalsatec.ykds.ctrl.model.YKDevice;
import com.zalsatec.ykds.ctrl.ui.view.ReWifiDeviceNameDialog;
import com.zalsatec.ykds.ctrl.utils.WifiDeviceUtils;
import com.zalsatec.ykds.ctrl.wifi.WifiConfigManager;
import com.zalsatec.ykds.ctrl.wifi.model.CustGizWifiDevice;
import com.zalsatec.ykds.sys.utils.UiUtility;

import java.util.List;

public class WifiDeviceListAdapter extends BaseAdapter {

    Context context;
    List<CustGizWifiDevice> deviceList;

    private SelectedCallBack callBack;

    DriverWifi devices;

    DriverYK driverYK;

    private final static int START_CLICK = 11;

    private final static int START_CLICK_YK = 12;

    private final static int CLICK_FINISH = 21;

    /**
     * Default handler, bound to the thread that creates the adapter; test buttons send to whatever
     * this field holds when clicked, so setHandler redirects later clicks.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case START_CLICK:
                    if (msg.obj != null) {
                        GizWifiDevice gizWifiDevice = (GizWifiDevice) msg.obj;
                        // Subscription and binding are requested before the test, so a device not
                        // yet subscribed or bound is brought into that state first.
                        if (!gizWifiDevice.isSubscribed()) {
                            WifiDeviceUtils.setSubscribe(context, gizWifiDevice, true);
                        }
                        if (!gizWifiDevice.isBind()) {
                            WifiConfigManager.instanceWifiConfigManager().bindDevice(
                                    gizWifiDevice);
                        }
                        // The driver's target is cleared and then set to this device's MAC before
                        // lightTest, so the test goes to the device carried by the message.
                        devices.setCustObj("");
                        devices.setCustObj(gizWifiDevice.getMacAddress());
                        devices.lightTest();
                        UiUtility.playVibrate(context);
                    }
                    break;
                case START_CLICK_YK:
                    if (msg.obj != null) {
                        YKDevice gizWifiDevice = (YKDevice) msg.obj;
                        if (gizWifiDevice != null) {
                            // The driver is pointed at this device's address before each test,
                            // because a single DriverYK serves every YK row.
                            driverYK.setIpAndPort(gizWifiDevice.getIpAndPort());
                            driverYK.lightTest();
                            UiUtility.playVibrate(context);
                        }
                    }
                    break;
            }
        }
    };

    protected static final int UNBOUND = 99;

    /**
     * A replacement handler must handle START_CLICK with a GizWifiDevice and START_CLICK_YK with a
     * YKDevice, or those test buttons do nothing.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public WifiDeviceListAdapter(Context context, List<CustGizWifiDevice> deviceList) {
        this.context = context;
        this.deviceList = deviceList;
        devices = DriverWifi.instanceDriverWifi(context);
        driverYK = DriverYK.instanceDriverYK(context);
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
        // The position doubles as the id, so ids shift when the list changes ahead of a row.
        return position;
    }

    /**
     * @see android.widget.Adapter#getView(int, android.view.View,
     *      android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wifi_device_list, null);
            holder = new Holder();
            holder.layout = (LinearLayout) convertView.findViewById(R.id.linearLayout1);
            holder.tvDeviceName = (TextView) convertView.findViewById(R.id.tvDeviceName);
            holder.tbDeviceSelected = (ImageView) convertView.findViewById(R.id.tbDeviceSelected);
            holder.tvDeviceMac = (TextView) convertView.findViewById(R.id.tvDeviceMac);
            holder.tvDeviceStatus = (TextView) convertView.findViewById(R.id.tvDeviceStatus);
            holder.btnTest = (Button) convertView.findViewById(R.id.btn_test);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The selection icon is set for every row before the type check; if the wrapped object is
        // neither type, the name, MAC, status and listeners keep whatever a recycled view last
        // showed.
        if (deviceList.get(position).isChecked()) {
            holder.tbDeviceSelected.setImageResource(R.drawable.toggle_add);
        } else {
            holder.tbDeviceSelected.setImageResource(R.drawable.control_none);
        }
        holder.tbDeviceSelected.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The position is read from the icon's tag, which each type branch sets during
                // binding, so the callback gets the row currently shown.
                int pos = (Integer) v.getTag();
                if (callBack != null)
                    callBack.selected(pos);
            }
        });
        holder.layout.setTag(position);
        // The YKDevice check comes first, so a YKDevice row never reaches the Gizwits branch
        // below.
        if (deviceList.get(position).getGizWifiDevice() instanceof YKDevice) {
            final YKDevice device = (YKDevice) deviceList.get(position).getGizWifiDevice();
            holder.tvDeviceMac.setText(device.getMac());
            holder.tbDeviceSelected.setTag(position);
            holder.tvDeviceName.setText(device.getType());
            // YK rows always show the LAN status and never the offline styling.
            holder.tvDeviceStatus.setText(context.getText(R.string.lan));
            // The long-press listener is cleared because a recycled Gizwits row may still carry
            // the unbind prompt.
            holder.layout.setOnLongClickListener(null);
            // Colours are reset to white here because a recycled offline Gizwits row may have left
            // them grey.
            holder.tvDeviceMac.setTextColor(context.getResources().getColor(R.color.white));
            holder.tvDeviceName.setTextColor(context.getResources().getColor(R.color.white));
            holder.tvDeviceStatus.setTextColor(context.getResources().getColor(
                    R.color.color_half_white));

            holder.btnTest.setText(R.string.test);
            holder.btnTest.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Message message = handler.obtainMessage();
                    message.obj = device;
                    message.what = START_CLICK_YK;
                    handler.sendMessage(message);
                }
            });
        } else if (deviceList.get(position).getGizWifiDevice() instanceof GizWifiDevice) {
            final GizWifiDevice device = (GizWifiDevice) deviceList.get(position).getGizWifiDevice();
            String LAN = (String) context.getText(R.string.lan);
            String noLAN = (String) context.getText(R.string.no_lan);
            String unbind = (String) context.getText(R.string.no_binding);
            String deviceAlias = device.getAlias();
            String devicePN = device.getProductName();

            holder.tvDeviceMac.setText(device.getMacAddress());
            holder.tbDeviceSelected.setTag(position);
            if (!android.text.TextUtils.isEmpty(deviceAlias)) {
                holder.tvDeviceName.setText(deviceAlias);
            } else {
                holder.tvDeviceName.setText(devicePN);
            }
            boolean isOnline = false;
            // The status is chosen case by case: online or controlled and on LAN but unbound shows
            // the no-binding text; bound on LAN shows LAN; online but not on LAN shows no-LAN; any
            // other net status goes to the offline styling below.
            if (device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOnline
                    || device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled) {
                isOnline = true;
                if (device.isLAN()) {
                    if (!device.isBind()) {
                        holder.tvDeviceStatus.setText(unbind);
                    } else {
                        holder.tvDeviceStatus.setText(LAN);
                    }
                } else {
                    holder.tvDeviceStatus.setText(noLAN);
                }
                holder.tvDeviceMac.setTextColor(context.getResources().getColor(R.color.white));
                holder.tvDeviceName.setTextColor(context.getResources().getColor(R.color.white));
                holder.tvDeviceStatus.setTextColor(context.getResources().getColor(
                        R.color.color_half_white));

                // A GizDeviceOnline row's test button only requests subscription and binding,
                // while a GizDeviceControlled row posts START_CLICK so the handler also runs
                // lightTest.
                if (device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOnline) {
                    holder.btnTest.setText(R.string.test);
                    holder.btnTest.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (device != null) {
                                if (!device.isSubscribed()) {
                                    WifiDeviceUtils.setSubscribe(context, device, true);
                                }
                                if (!device.isBind()) {
                                    WifiConfigManager.instanceWifiConfigManager().bindDevice(
                                            device);
                                }
                            }
                        }
                    });
                } else {
                    holder.btnTest.setText(R.string.test);
                    holder.btnTest.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Message message = handler.obtainMessage();
                            message.obj = device;
                            message.what = START_CLICK;
                            handler.sendMessage(message);
                        }
                    });
                }
            } else {
                // The test button's label is not reset here, so it keeps the text from the last
                // binding of this view.
                holder.tvDeviceMac.setTextColor(context.getResources().getColor(R.color.gray));
                holder.tvDeviceStatus.setText(R.string.offline);
                holder.tvDeviceStatus.setTextColor(context.getResources().getColor(R.color.gray));
                holder.tvDeviceName.setTextColor(context.getResources().getColor(R.color.gray));

                // An empty listener replaces any listener left on a recycled button, so tapping
                // test on an offline device does nothing.
                holder.btnTest.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                });
            }
            // Only online or controlled devices can be renamed; offline rows clear the click
            // listener so a recycled row cannot open the dialog.
            if (isOnline) {
                holder.layout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The device is looked up by the row's tag when clicked, not by the
                        // position captured at bind time.
                        final CustGizWifiDevice custGizWifiDevice = deviceList.get((Integer) v
                                .getTag());
                        if (custGizWifiDevice.getGizWifiDevice() instanceof GizWifiDevice) {
                            final GizWifiDevice gizWifiDevice = (GizWifiDevice) deviceList.get(
                                    (Integer) v.getTag()).getGizWifiDevice();
                            final TextView tv = (TextView) v.findViewById(R.id.tvDeviceName);// 获取设备名称控件
                            String deviceAlias = gizWifiDevice.getAlias();
                            String devicePN = gizWifiDevice.getProductName();
                            // The dialog starts from the alias, or from the product name when the
                            // alias is empty, the same rule used for the row label.
                            String deviceName = Utility.isEmpty(deviceAlias) ? devicePN
                                    : deviceAlias;
                            ReWifiDeviceNameDialog deviceNameDialog = new ReWifiDeviceNameDialog(
                                    context, deviceName);
                            deviceNameDialog
                                    .setBackDialog(new ReWifiDeviceNameDialog.CallBackDialog() {
                                        public void callBack(String value) {
                                            // The new value is sent as the "alias" custom info
                                            // without checking whether it is empty, and the label
                                            // changes immediately rather than waiting for any SDK
                                            // result.
                                            gizWifiDevice.setCustomInfo("alias",
                                                    value);
                                            custGizWifiDevice
                                                    .setGizWifiDevice(custGizWifiDevice
                                                            .getGizWifiDevice());
                                            tv.setText(value);
                                        }
                                    });
                            deviceNameDialog.show();
                        }
                    }
                });
            } else {
                holder.layout.setOnClickListener(null);
            }
            // Returning true consumes the long press, so the rename click does not also fire; rows
            // whose wrapped object is not a GizWifiDevice consume it without showing a dialog.
            holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (deviceList.get(position).getGizWifiDevice() instanceof GizWifiDevice) {
                        DialogUtil.createDefDlg(context, "", context.getResources().getString(R.string.is_unbind_device),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Missing Uid or Token values fall back to empty strings
                                        // and are passed to the unbind call as they are.
                                        SharedPreferences spf = context.getSharedPreferences("set", Context.MODE_PRIVATE);
                                        // Unsubscribing uses the device captured at bind time,
                                        // while the DID for unbinding is re-read from the list at
                                        // this position when the user confirms.
                                        WifiDeviceUtils.setSubscribe(context, device, false);
                                        GizWifiSDK.sharedInstance().unbindDevice(spf.getString("Uid", ""), spf.getString("Token", ""), ((GizWifiDevice) deviceList.get(position).getGizWifiDevice()).getDid());
                                    }
                                },
                                new DialogInterface.OnClickListener() {

                                    // Cancelling leaves the device subscribed and bound.
                                    public void onClick(DialogInterface dialog, int which) {
                                        return;
                                    }
                                });
                    }
                    return true;
                }
            });
        }
        return convertView;
    }

    class Holder {

        ImageView tbDeviceSelected;

        TextView tvDeviceName;

        LinearLayout layout;

        TextView tvDeviceStatus;

        TextView tvDeviceMac;

        Button btnTest;
    }

    public void setSelectedCallBack(SelectedCallBack back) {
        callBack = back;
    }

    public interface SelectedCallBack {
        public void selected(int position);
    }
}
