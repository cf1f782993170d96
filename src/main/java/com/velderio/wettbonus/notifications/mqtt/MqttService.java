package com.velderio.wettbonus.notifications.mqtt;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.velderio.wettbonus.managers.PropertyManager;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		String clientId = PropertyManager.readDeviceId(this);
		String host = System.getProperty("mqtt.host", "iot.eclipse.org");
		int port = Integer.getInteger("mqtt.port", 1883);
		String uri = "tcp://" + host + ":" + String.valueOf(port);
		
		try {
			MqttClient mqttClient = new MqttClient(uri, clientId, new MemoryPersistence());
			mqttClient.connect();
			mqttClient.subscribe(clientId);
			mqttClient.setCallback(new MqttCallbackHandler(this));
		}
		catch (Exception e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}

		return Service.START_STICKY;
	}
}
