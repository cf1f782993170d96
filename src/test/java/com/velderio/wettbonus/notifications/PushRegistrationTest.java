/*
 * Checks the registration with the push server that follows the first country choice. The device
 * id is built from ANDROID_ID. The server gets a new-user request and a reset, then six user
 * attributes, and a later start sends the attributes again without registering. Requests come from
 * the list the shared push server records, counted from a size taken before each step so earlier
 * tests' requests are left out.
 */
package com.velderio.wettbonus.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ListView;

import com.velderio.wettbonus.BonusActivity;
import com.velderio.wettbonus.R;
import com.velderio.wettbonus.Screens;
import com.velderio.wettbonus.managers.PropertyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Job 14: the device registers with the push server once Play services are found missing. */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest
{
    private Application app;

    @Before
    public void setUp() throws Exception
    {
        Screens.serve(Screens.SAMPLE_DATA);
        app = RuntimeEnvironment.getApplication();
    }

    /** What the push stand-in received for one device since the given count, without the device id. */
    private static List<String> requestsOf(String device, int since)
    {
        // since is an index into the recorded list, not a time.
        List<String> all = Screens.push.requests();
        List<String> mine = new ArrayList<>();
        for (String request : all.subList(since, all.size()))
            if (request.contains("\"" + device + "\""))
                mine.add(request.replace("\"endpoint_id\":\"" + device + "\",", ""));
        return mine;
    }

    @Test
    public void choosingACountryRegistersTheDeviceOnce() throws Exception
    {
        // The app builds the device id from this value, giving mqtt:com.velderio.wettbonus:a14.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a14");
        String device = "mqtt:com.velderio.wettbonus:a14";
        int before = Screens.push.requests().size();

        Screens.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, BonusActivity.class));
        // With no country stored, the launcher start opens the countries screen, which is launched
        // next.
        Activity countries = Screens.launch(Screens.nextStarted());
        ListView list = countries.findViewById(R.id.country_list);
        list.performItemClick(null, 0, 0); // Germany
        // Choosing a country alone stores no device id; the id appears once the bonus list starts
        // again.
        assertNull(PropertyManager.readDeviceId(app));
        Screens.launch(Screens.nextStarted());

        assertEquals(device, PropertyManager.readDeviceId(app));
        List<String> attributes = List.of(
            "/user_attribute/save {\"type\":\"appVersion\",\"value\":\"1.0\"}",
            "/user_attribute/save {\"type\":\"appBuildNumber\",\"value\":\"1\"}",
            "/user_attribute/save {\"type\":\"language\",\"value\":\"de_DE\"}",
            "/user_attribute/save {\"type\":\"apiVersion\",\"value\":\"3\"}",
            "/user_attribute/save {\"type\":\"appID\",\"value\":\"3\"}",
            "/user_attribute/save {\"type\":\"country\",\"value\":\"DE\"}");
        // Order is checked as well: /user/new, then /user/reset, then the attributes in the listed
        // order.
        List<String> expected = new ArrayList<>(List.of("/user/new {\"platform\":\"Android\"}", "/user/reset {\"platform\":\"Android\"}"));
        expected.addAll(attributes);
        assertEquals(expected, requestsOf(device, before));

        // A second start sends the attributes again but does not register again.
        before = Screens.push.requests().size();
        // A start not from the launcher must still send the attributes.
        Screens.launch(new Intent(app, BonusActivity.class));
        List<String> again = requestsOf(device, before);
        assertFalse(again.toString(), again.stream().anyMatch(r -> r.startsWith("/user/new")));
        // Only the last six requests are compared, since other requests may come before them in
        // this start.
        assertEquals(attributes, again.subList(again.size() - 6, again.size()));
    }
}
