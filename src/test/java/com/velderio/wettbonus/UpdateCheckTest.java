/*
 * Checks the update dialog the bonus list shows on a launcher start, against the version code
 * offered in the served data. setVersionCode rewrites that served file before a launch to change
 * the offer. The dialog lists the change lines from the codes above the installed one up to the
 * offered one. Its positive button starts a view intent for the download. The remaining tests
 * cover starts that must show no dialog.
 */
package com.velderio.wettbonus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.velderio.wettbonus.managers.PropertyManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Job 13: the update check on a launcher start. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest
{
    @Before
    public void setUp() throws Exception
    {
        Screens.serve(Screens.SAMPLE_DATA);
        // A country is stored so the launcher start opens the bonus list, where the check runs.
        PropertyManager.setCountryId("de_DE-47", RuntimeEnvironment.getApplication());
    }

    @Test
    public void newerVersionShowsTheChangesAndYesOpensTheDownload() throws Exception
    {
        // installed 1, offered 3: the lines of codes 2 and 3, "Bug fixes" once
        Screens.launch(launcherStart());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New version of Wettbonus", shadowOf(dialog).getTitle().toString());
        assertEquals("Version 1.2.0 is available.\n\n- New deposit calculator\n- Bug fixes\n- New bonus configurator\n"
                + "- More countries: Denmark, Greece and Turkey\n\nDo you want to update now?\n",
                shadowOf(dialog).getMessage().toString());

        // Clicking the positive button and then settling lets the app start its intent, which
        // nextStarted then returns.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle();
        Intent download = Screens.nextStarted();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://wettbonus.example/download/wettbonus-1.2.0.apk", download.getDataString());
    }

    @Test
    public void changeLogStopsAtTheOfferedVersion() throws Exception
    {
        // With installed code 1 and offered code 2, only the lines of code 2 remain, so the
        // configurator and countries lines of code 3 drop out.
        setVersionCode(2);
        Screens.launch(launcherStart());
        assertEquals("Version 1.2.0 is available.\n\n- New deposit calculator\n- Bug fixes\n\nDo you want to update now?\n",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void noDialogForAnInstalledVersionOrAStartNotFromTheLauncher() throws Exception
    {
        // This start lacks the launcher action and category, so no dialog appears even though the
        // sample offer of 3 is newer than 1.
        Screens.launch(new Intent(RuntimeEnvironment.getApplication(), BonusActivity.class));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // An offer equal to the installed code 1 shows nothing, even on a launcher start.
        setVersionCode(1);
        Screens.launch(launcherStart());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void noDialogOnAScreenClosedBeforeTheCheckEnds() throws Exception
    {
        // Only create() runs before finish(); settle then lets any background work end, and no
        // dialog may appear for the finished screen.
        BonusActivity activity = Robolectric.buildActivity(BonusActivity.class, launcherStart()).create().get();
        activity.finish();
        Screens.settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private static Intent launcherStart()
    {
        // ACTION_MAIN with CATEGORY_LAUNCHER marks the start as one from the launcher, which the
        // update check requires.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), BonusActivity.class);
    }

    private static void setVersionCode(int versionCode) throws Exception
    {
        // Edits settings.android.versionCode in the file Screens.serve copied. It must run before
        // the launch that should see the new value.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Screens.data.toPath()), StandardCharsets.UTF_8));
        data.getJSONObject("settings").getJSONObject("android").put("versionCode", versionCode);
        Files.write(Screens.data.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
    }
}
