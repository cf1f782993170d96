/*
 * Picks image widths, returned as strings, for bookie and country pictures from the screen density
 * of an Activity. Both public getters share useBigImage, which chooses the big width above
 * extra-high density and the small one otherwise, including when the context is null.
 */
package com.velderio.wettbonus.managers;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayManager
{
    private static final String BOOKIE_IMAGE_WIDTH_SMALL = "94";
    private static final String BOOKIE_IMAGE_WIDTH_BIG = "200";

    private static final String COUNTRY_IMAGE_WIDTH_SMALL = "50";
    private static final String COUNTRY_IMAGE_WIDTH_BIG = "100";

    public static String getBookieImageWidth(Context context)
    {
        return useBigImage(context) ? BOOKIE_IMAGE_WIDTH_BIG : BOOKIE_IMAGE_WIDTH_SMALL;
    }

    public static String getCountryImageWidth(Context context)
    {
        return useBigImage(context) ? COUNTRY_IMAGE_WIDTH_BIG : COUNTRY_IMAGE_WIDTH_SMALL;
    }

    private static boolean useBigImage(Context context)
    {
        boolean result = false;
        DisplayMetrics metrics = new DisplayMetrics();

        // A non-null context must be an Activity, since the cast below needs its window manager.
        if (context != null)
        {
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Examples: 480 dpi hits the XXHIGH case and gives true; 240 dpi falls to default and
            // gives false.
            switch (metrics.densityDpi)
            {
                case DisplayMetrics.DENSITY_XHIGH:
                case DisplayMetrics.DENSITY_XXHIGH:
                case DisplayMetrics.DENSITY_XXXHIGH:
                    result = true;
                    break;

                default:
                    // Densities between the named buckets, such as 420 or 560 dpi.
                    result = metrics.densityDpi > DisplayMetrics.DENSITY_XHIGH;
                    break;
            }
        }

        return result;
    }
}
