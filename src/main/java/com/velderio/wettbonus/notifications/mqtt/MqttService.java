/*
 * Keeps an MQTT subscription, started by MqttAutoStart when Google Play Services is unavailable.
 * Each start reads the stored device id, builds the broker URI, connects a new client with
 * in-memory persistence on a pool thread and subscribes to a topic named by that id, with messages
 * going to MqttCallbackHandler. A connection error is shown as a toast, and START_STICKY asks the
 * system to recreate the service after it is killed.
 */
package com.velderio.wettbonus.notifications.mqtt;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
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
		
		// The id written by NotificationServiceUtil.register, such as "mqtt:<package>:<android
		// id>", serves as client id and topic.
		final String clientId = PropertyManager.readDeviceId(this);
		String host = System.getProperty("mqtt.host", "iot.eclipse.org");
		// Host and port come from system properties with defaults, so with neither set the URI
		// uses the default host on port 1883.
		int port = Integer.getInteger("mqtt.port", 1883);
		final String uri = "tcp://" + host + ":" + String.valueOf(port);
		
		// Connecting waits on the network, so it runs off the main thread. The callback is set
		// first, so a message that comes right after subscribing has its handler.
		new AsyncTask<Void, Void, Exception>() {
			@Override
			protected Exception doInBackground(Void... params) {
				try {
					MqttClient mqttClient = new MqttClient(uri, clientId, new MemoryPersistence());
					mqttClient.setCallback(new MqttCallbackHandler(MqttService.this));
					mqttClient.connect();
					mqttClient.subscribe(clientId);
				}
				catch (Exception e) {
					return e;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Exception e) {
				if (e != null) {
					// onPostExecute runs on the main thread, where the toast can be shown.
					Toast.makeText(MqttService.this, e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		return Service.START_STICKY;
	}
}
