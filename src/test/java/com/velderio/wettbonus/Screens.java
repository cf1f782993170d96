package com.velderio.wettbonus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teldarel.sportscubelibrary.cache.FileCache;
import com.teldarel.sportscubelibrary.cache.ObjectCache;
import com.velderio.wettbonus.datamodel.ImageData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ThreadPoolExecutor;

import stubs.PushServer;
import stubs.SportsCubeApiServer;

/**
 * Runs the app as Android would under Robolectric: serves the API and push stand-ins on this
 * machine, launches activities, waits for their background work and reads what a screen shows.
 */
public final class Screens
{
    /** The sample data the API stand-in serves unless a run names another file. */
    public static final String SAMPLE_DATA = "stubs/data/sportscube.json";

    /** One API stand-in per sandbox, since the library reads its host once. */
    public static SportsCubeApiServer api;
    public static PushServer push;
    /** The key store the build makes; the tests trust its certificate. */
    public static final File KEY_STORE = new File(System.getProperty("javax.net.ssl.trustStore"));
    /** The data file the API stand-in serves; a test may rewrite it. */
    public static File data;
    /** The last dialog shown, so that each is printed once. */
    private static AlertDialog shownDialog;

    private Screens()
    {
    }

    /** Serves a fresh copy of the given data and clears the library's object cache. */
    public static File serve(String dataFile) throws Exception
    {
        if (api == null)
        {
            data = File.createTempFile("sportscube", ".json");
            api = SportsCubeApiServer.start(data, KEY_STORE, "changeit", 0);
            System.setProperty("sportscube.host", "127.0.0.1:" + api.getPort());
            push = PushServer.start(KEY_STORE, "changeit", 0);
            System.setProperty("pushserver.host", "https://localhost:" + push.getPort() + "/");
        }
        Files.copy(Paths.get(dataFile), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
        ObjectCache.clearCache();
        return data;
    }

    /** Forgets a loaded image, so that the next row bound to it fetches it from the API again. */
    public static void forget(ImageData image)
    {
        image.setImage(null);
        ObjectCache.clearCache();
        FileCache cache = new FileCache(RuntimeEnvironment.getApplication());
        cache.deleteJson(image.getId());
        cache.close();
    }

    /** Launches an activity with the given intent and waits until its work is done. */
    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) throws Exception
    {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted()
    {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits until no background task runs and the main thread has nothing left to do. */
    public static void settle() throws InterruptedException
    {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 30000;
        int quiet = 0;
        while (quiet < 3)
        {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
            quiet = busy ? 0 : quiet + 1;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("the app's background work did not end");
            Thread.sleep(busy ? 20 : 5);
        }
    }

    /** What the screen shows: title, texts, list rows and an open dialog. */
    public static String show(Activity activity)
    {
        StringBuilder text = new StringBuilder("== " + activity.getClass().getSimpleName() + ": "
                + (activity.getActionBar() != null ? activity.getActionBar().getTitle() : "") + "\n");
        describe(activity.getWindow().getDecorView(), text);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing() && dialog != shownDialog)
        {
            shownDialog = dialog;
            text.append("  [dialog] ").append(shadowOf(dialog).getTitle()).append("\n  ")
                .append(String.valueOf(shadowOf(dialog).getMessage()).trim().replace("\n", "\n  ")).append("\n");
        }
        return text.toString();
    }

    /** Texts of a view and its visible children, one line a text or a list row. */
    public static String texts(View view)
    {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void describe(View view, StringBuilder text)
    {
        if (view.getVisibility() != View.VISIBLE || view.getId() == R.id.sidemenu_list || view instanceof ProgressBar)
            return;
        if (view instanceof AdapterView)
        {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++)
                text.append("  ").append(i + 1).append(". ")
                    .append(texts(adapter.getView(i, null, (ViewGroup) view)).trim()).append("\n");
        }
        else if (view instanceof ViewPager)
        {
            ViewPager pager = (ViewPager) view;
            if (pager.getAdapter() != null)
                text.append("  [details page ").append(pager.getCurrentItem() + 1).append(" of ")
                    .append(pager.getAdapter().getCount()).append("]\n");
        }
        else if (view instanceof TextView)
        {
            if (((TextView) view).getText().length() > 0)
                text.append("  ").append(((TextView) view).getText()).append("\n");
        }
        else if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                describe(((ViewGroup) view).getChildAt(i), text);
        }
    }

    private static void collect(View view, StringBuilder text)
    {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            text.append(text.length() > 0 ? " | " : "").append(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), text);
    }
}
