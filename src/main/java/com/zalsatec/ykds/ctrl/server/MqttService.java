package com.zalsatec.ykds.ctrl.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zalsatec.ykds.ctrl.wifi.MqttManager;

/**
 * Keeps the YK hubs' cloud (MQTT) link up while the home screen lives; Main8Activity stops it on
 * exit, which ends the session.
 */
public class MqttService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MqttManager.instanceMqttManager(this).connect();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        MqttManager.instanceMqttManager(this).disconnect();
        super.onDestroy();
    }
}
