/*
 * Checks that push messages become bonus notifications, both from an MQTT broker process and from
 * a GCM broadcast handled by GcmMessageHandler. A test points the app at a broker through the
 * mqtt.host and mqtt.port system properties. tearDown clears those properties and ends the broker
 * process, so the next test starts with neither. setUp stores a device id, and messages published
 * on that topic reach the app. awaitNotification polls the notification manager while settling
 * background work, because a notification is posted some time after its message is sent.
 */
package com.velderio.wettbonus.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.velderio.wettbonus.BonusActivity;
import com.velderio.wettbonus.Screens;
import com.velderio.wettbonus.managers.PropertyManager;
import com.velderio.wettbonus.notifications.gcm.GcmMessageHandler;
import com.velderio.wettbonus.notifications.mqtt.MqttService;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

/** Jobs 15 and 16: push messages over MQTT and GCM become bonus notifications. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest
{
    /**
     * Stored as the device id and used as the topic name. It has the same form as the ids the app
     * builds itself: "mqtt:", the package, then an id.
     */
    private static final String DEVICE = "mqtt:com.velderio.wettbonus:n15";

    private Application app;
    private NotificationManager notifications;
    /**
     * Set only by startBroker; it stays null in tests that start no broker, which tearDown checks.
     */
    private Process broker;

    @Before
    public void setUp() throws Exception
    {
        Screens.serve(Screens.SAMPLE_DATA);
        app = RuntimeEnvironment.getApplication();
        notifications = app.getSystemService(NotificationManager.class);
        PropertyManager.setCountryId("de_DE-47", app);
        PropertyManager.writeDeviceId(DEVICE, app);
    }

    @After
    public void tearDown() throws Exception
    {
        if (broker != null)
        {
            broker.destroy();
            // waitFor ensures the process has ended, so its port is released before the next test.
            broker.waitFor();
        }
        System.clearProperty("mqtt.host");
        System.clearProperty("mqtt.port");
    }

    /** Starts mosquitto on a free local port and points the app at it. */
    private int startBroker() throws Exception
    {
        int port;
        // Binding port 0 lets the system pick a free port; the socket is closed again so that
        // mosquitto can bind that port.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")))
        {
            port = free.getLocalPort();
        }
        // Uses the usual install path when it exists, and otherwise leaves the name to the PATH
        // lookup.
        String mosquitto = new File("/usr/sbin/mosquitto").exists() ? "/usr/sbin/mosquitto" : "mosquitto";
        // Output is discarded so that an unread pipe cannot fill up and block the broker.
        broker = new ProcessBuilder(mosquitto, "-p", String.valueOf(port))
            .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Retries a TCP connect every 50 ms for up to 10 seconds; the first connect that succeeds
        // shows the broker is listening.
        for (long end = System.currentTimeMillis() + 10000; ; Thread.sleep(50))
        {
            try (Socket probe = new Socket("127.0.0.1", port))
            {
                break;
            }
            catch (Exception e)
            {
                if (System.currentTimeMillis() > end)
                    throw new AssertionError("mosquitto did not start on port " + port);
            }
        }
        // Set only once the broker answers, so the app never reads a port nobody is listening on.
        System.setProperty("mqtt.host", "127.0.0.1");
        System.setProperty("mqtt.port", String.valueOf(port));
        return port;
    }

    /** Waits (bounded) for the notification with the given id. */
    private Notification awaitNotification(int id) throws Exception
    {
        // Each round settles the main looper and the task pool before looking, for up to 15
        // seconds. Each settle call may itself wait up to 30 seconds.
        for (long end = System.currentTimeMillis() + 15000; ; Thread.sleep(20))
        {
            Screens.settle();
            Notification n = shadowOf(notifications).getNotification(id);
            if (n != null)
                return n;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("no notification " + id);
        }
    }

    private static String shown(Notification n)
    {
        // Title and text joined by " | ", so the tests compare both in one string.
        return shadowOf(n).getContentTitle() + " | " + shadowOf(n).getContentText();
    }

    @Test
    public void mqttMessageBecomesANotificationThatOpensTheBonus() throws Exception
    {
        int port = startBroker();
        // Runs onStartCommand with no intent, flags 0 and start id 1. The settle lets the service
        // subscribe before the sender publishes.
        Robolectric.buildService(MqttService.class).create().startCommand(0, 1);
        Screens.settle();

        MqttClient sender = new MqttClient("tcp://127.0.0.1:" + port, "test-sender", new MemoryPersistence());
        sender.connect();
        // QoS 1 and not retained, so the message only reaches a client that is already subscribed.
        // Notification id 7 comes from the payload's id; the title and text come from bonus 12 of
        // the served data.
        sender.publish(DEVICE, "{\"id\":7,\"text\":\"A new bonus\",\"structured_data\":{\"resource\":\"/bonuses/12\"}}".getBytes(), 1, false);
        Notification n = awaitNotification(7);
        assertEquals("New bonus from Quotenhaus | Up to 200 EUR: First deposit bonus", shown(n));

        // A payload without id and text posts nothing; a bonus that cannot be loaded gives the app name.
        sender.publish(DEVICE, "{\"structured_data\":{\"resource\":\"/bonuses/12\"}}".getBytes(), 1, false);
        // Bonus 99 cannot be loaded, so the title falls back to the app name and the text is the
        // payload's own text.
        sender.publish(DEVICE, "{\"id\":8,\"text\":\"Look\",\"structured_data\":{\"resource\":\"/bonuses/99\"}}".getBytes(), 1, false);
        assertEquals("Wettbonus | Look", shown(awaitNotification(8)));
        // Two notifications, 7 and 8, prove that the payload without id and text, published before
        // 8, posted nothing.
        assertEquals(2, shadowOf(notifications).size());
        sender.disconnect();
        sender.close();

        // Tapping the notification opens the bonus list with that bonus selected and tracks the open.
        ShadowLog.clear();
        // Launches the pending intent's saved intent directly, as a tap on the notification would.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        BonusActivity list = (BonusActivity) Screens.launch(tap);
        // The whole screen dump is the failure message. Page 2 means pager item 1, which matches
        // the selection checked below.
        assertTrue(Screens.show(list), Screens.show(list).contains("[details page 2 of 7]"));
        assertEquals("Quotenhaus", list.getActionBar().getTitle().toString());
        assertEquals(1, list.getAdapter().getSelected());
        // The Tracker logs each hit under the Analytics tag; the log was cleared before the
        // launch, so only hits from this open count.
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream()
                       .anyMatch(l -> l.msg.contains("category=Notification") && l.msg.contains("action=Open") && l.msg.contains("label=7")));
    }

    @Test
    public void theServiceStartDoesNotWaitForTheBroker() throws Exception
    {
        // A broker that takes the connection and never answers.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")))
        {
            // Closed after a while at the latest, so that a start that does wait comes back.
            new Timer(true).schedule(new TimerTask() {
                @Override
                public void run()
                {
                    // An IOException on close is ignored, since there is nothing left to do then.
                    try
                    {
                        silent.close();
                    }
                    catch (IOException e)
                    {
                    }
                }
            }, 10000);
            // Points the app at a socket that accepts connections in its backlog but never speaks
            // MQTT.
            System.setProperty("mqtt.host", "127.0.0.1");
            System.setProperty("mqtt.port", String.valueOf(silent.getLocalPort()));
            long start = System.currentTimeMillis();
            Robolectric.buildService(MqttService.class).create().startCommand(0, 1);
            // The socket stays silent for up to 10 seconds, so a service start that waited for the
            // broker would take longer than the 5 allowed here.
            assertTrue(System.currentTimeMillis() - start < 5000);
        }
        Screens.settle();
        // Once the background work ends, the app has shown a toast.
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bootAndTheBonusListStartTheMqttService() throws Exception
    {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast is delivered on the main looper, so the looper is idled before the started
        // service is read.
        shadowOf(app.getMainLooper()).idle();
        assertEquals(MqttService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The boot start was already taken by getNextStartedService, so this assertion sees a new
        // start made by the bonus list.
        Screens.launch(new Intent(app, BonusActivity.class));
        assertEquals(MqttService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void gcmMessageBecomesTheSameNotification() throws Exception
    {
        // Built like a GCM delivery: the RECEIVE action, the package as category, and the payload
        // fields as string extras, with structured_data as a JSON string.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
            .putExtra("id", "9").putExtra("text", "A new bonus").putExtra("structured_data", "{\"resource\":\"/bonuses/11\"}");
        app.sendOrderedBroadcast(message, null);
        shadowOf(app.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmMessageHandler.class.getName(), started.getComponent().getClassName());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Robolectric only records service starts, so the handler is built with the same intent
        // and run by hand.
        Robolectric.buildService(GcmMessageHandler.class, started).create().startCommand(0, 1);

        assertEquals("New bonus from Wettstern | Up to 100 EUR: First deposit bonus", shown(awaitNotification(9)));
        // The wake lock taken by the receiver is released once the handler has posted its
        // notification.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
