package com.velderio.wettbonus.notifications.gcm;

import android.content.Intent;
import android.os.Bundle;

import com.teldarel.pushserverlibrary.net.datamodel.NotificationAttribute;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a GCM intent into the same JSONObject MqttParser gives for an MQTT payload. GCM delivers
 * the message's top level keys as string extras, so the structured data arrives as JSON text and
 * is parsed back into an object here. The id is kept as given; JSONObject.getInt reads it from a
 * numeric string too.
 */
public class GcmParser {

	public static JSONObject parse(Intent intent) throws JSONException {
		JSONObject json = new JSONObject();
		Bundle extras = intent.getExtras();
		
		if(extras != null){
			for(String key : extras.keySet()){
				Object value = extras.get(key);
				
				if(NotificationAttribute.EXTRA_DATA.equals(key) && value instanceof String)
					json.put(key, new JSONObject((String) value));
				else
					json.put(key, JSONObject.wrap(value));
			}
		}
		
		return json;
	}
}
