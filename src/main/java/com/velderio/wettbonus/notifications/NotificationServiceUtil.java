package com.velderio.wettbonus.notifications;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.teldarel.pushserverlibrary.net.ServerCommunication;
import com.teldarel.sportscubelibrary.datamodel.Bonus;
import com.velderio.wettbonus.BonusActivity;
import com.velderio.wettbonus.R;
import com.velderio.wettbonus.managers.PropertyManager;
import com.velderio.wettbonus.util.BuildApiLink;
import com.velderio.wettbonus.util.Parser;
import com.velderio.wettbonus.util.Util;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationServiceUtil {
	private static final String MQTT_PROTOCOL = "mqtt";
	private static final String GCM_PROTOCOL = "gcm";
	private static final String PROTOCOL_CONNECTOR = ":";
	private static final String GCM_APP_ID = "YOUR_GCM_SENDER_ID";

	public static void register(final Context context){
		new AsyncTask<Void, Void, Void>(){
			@Override
			protected Void doInBackground(Void... params) {
				
				String registrationId = PropertyManager.readDeviceId(context);

				if (registrationId == null) {
					if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0) {
						GoogleCloudMessaging gcm;
						try {
							gcm = GoogleCloudMessaging.getInstance(context);
							registrationId = gcm.register(GCM_APP_ID);
							registrationId = buildId(registrationId, GCM_PROTOCOL, context);
							Log.i("GCM ID", "ID: " + registrationId);
						} catch (IOException e) {
							Log.i("GCM ID", "Failed");
							// Without an id there is nothing to register or describe.
							return null;
						}
					}
					else {
						registrationId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
						registrationId = buildId(registrationId, MQTT_PROTOCOL, context);
						Log.i("MQTT ID", "ID: " + registrationId);
					}
					
					if(registrationId != null){
						try {
							if (ServerCommunication.registerId(registrationId))
								PropertyManager.writeDeviceId(registrationId, context);
							
							// always set initial data on new registration
							ServerCommunication.resetContentRegister(registrationId);
						} catch (JSONException e) {}
					}

				} else {
					if(PropertyManager.readContentRegister(context) == null){
						try {
							ServerCommunication.resetContentRegister(registrationId);
						} catch (JSONException e) {}
					}
				}
				
				try {
					String countryId = PropertyManager.getCountryId(context);
					
					PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
					ServerCommunication.sendInformation(registrationId, "appVersion", packageInfo.versionName);
					ServerCommunication.sendInformation(registrationId, "appBuildNumber", String.valueOf(packageInfo.versionCode));
					ServerCommunication.sendInformation(registrationId, "language", Util.getMainLanguage(countryId));
					ServerCommunication.sendInformation(registrationId, "apiVersion", BuildApiLink.VERSION.substring(1));
					ServerCommunication.sendInformation(registrationId, "appID", BuildApiLink.APP_ID);
					ServerCommunication.sendInformation(registrationId, "country", Parser.getCountryFromCountryId(countryId));
				} catch (PackageManager.NameNotFoundException e) {} catch (JSONException e) {}
				
				return null;
			}
			
			private String buildId(String registrationId, String connectProtocol, Context context){
				return connectProtocol + PROTOCOL_CONNECTOR + context.getPackageName() + PROTOCOL_CONNECTOR + registrationId;
			}
		}.execute();
	}

	public static void showNotification(final JSONObject json, final Context context) throws JSONException {
		new AsyncTask<Void, Void, Void>(){
			
			private boolean showMessage;
			private int messageId;
			private String advanceId;
			private String textMessage;
			private String topicMessage;
			
			@Override
			protected void onPreExecute() {
				try{
					messageId = json.getInt("id");
					textMessage = json.getString("text");
					showMessage = true;
				}
				catch(JSONException e){
					showMessage = false;
				}
				
				try{
					advanceId = json.getJSONObject("structured_data").getString("resource");
				}
				catch(JSONException e){}
			}

			@Override
			protected Void doInBackground(Void... arg0) {
				if(advanceId != null)
					try{
						Bonus bonus = Bonus.create(BuildApiLink.getHeader(advanceId.substring(1), context), context);
						
						topicMessage = context.getString(R.string.notification_title, bonus.getBookie().getName());
						textMessage = context.getString(R.string.notification_text, context.getString(R.string.amount_with_currency, Parser.getNumber(bonus.getMaximalBonus(), 0, context), bonus.getCurrency().getCode()), bonus.getBonusType().getName());
					}
					catch(Exception e){
						topicMessage = context.getString(R.string.app_name);
					}
				else
					topicMessage = context.getString(R.string.app_name);
				return null;
			}
			
			@SuppressLint("NewApi")
			@SuppressWarnings("deprecation")
			@Override
			protected void onPostExecute(Void param) {
				if(showMessage){
					Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					long when = System.currentTimeMillis(); 
					NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					
					Intent notificationIntent = new Intent(context, BonusActivity.class);
					notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					notificationIntent.putExtra("MessageId", messageId);
					notificationIntent.putExtra("AdvanceId", advanceId);
					PendingIntent intent = PendingIntent.getActivity(context, messageId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					
					Notification notification;
					Notification.Builder notificationBuilder = new Notification.Builder(context);
					
					notificationBuilder
						.setAutoCancel(true)
						.setContentTitle(topicMessage)
						.setContentIntent(intent)
						.setContentText(textMessage)
						.setStyle(new Notification.BigTextStyle().bigText(textMessage))
						.setSound(defaultSoundUri)
						.setWhen(when);
					
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
						notificationBuilder.setSmallIcon(R.drawable.sidemenu_header_icon);
						notificationBuilder.setColor(context.getResources().getColor(R.color.notification_background));
					}
					else{
						notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
					}
					
					notification = notificationBuilder.build();
					
					notificationManager.notify(messageId, notification);
				}
			}
		}.execute();
	}
}
