package com.velderio.wettbonus;

import android.app.Activity;
import android.content.Intent;

import com.velderio.wettbonus.managers.PropertyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start: launches BonusActivity as the launcher does, against the stand-ins, follows
 * the screens it opens and prints what each shows. Options: -Dcountry=de_DE-47 (a stored country),
 * -Ddata=file (the API stand-in's data).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart
{
    @Test
    public void start() throws Exception
    {
        Screens.serve(System.getProperty("data", Screens.SAMPLE_DATA));
        if (System.getProperty("country") != null)
            PropertyManager.setCountryId(System.getProperty("country"), RuntimeEnvironment.getApplication());

        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), BonusActivity.class);
        for (int screens = 0; intent != null && screens < 5; screens++)
        {
            Activity activity = Screens.launch(intent);
            System.out.println(Screens.show(activity));
            intent = Screens.nextStarted();
        }
    }
}
