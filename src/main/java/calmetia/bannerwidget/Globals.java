package calmetia.bannerwidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Environment;

public class Globals
{
	/**
	 * Upper bound on the text size setting, before it is scaled by density.
	 */
	public static final int MAX_TEXT_SIZE = 20; // Maxiumum font size allowed
	
	/**
	 * The same preferences file read by BannerWidgetBase for the general settings.
	 */
	public static final String PREF_NAME = "BannerPreferences";	// Main shared preferences that is used
	
	public static boolean isSdPresent()
	{
		// True only when external storage is mounted read-write. A read-only mount returns false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Refresh all widgets of the listed providers
	 * @param context
	 */
	public static void refreshAllWidgets (Context context)
	{
		Logger.d("BANNER", "Globals:refreshAllWidgets");
		
		// The list is fixed, so any provider missing from it is skipped. BannerWidget1x4 is not
		// listed.
		invalidateWidgets(context, BannerWidget.class);
		invalidateWidgets(context, BannerWidget1x1.class);
    	invalidateWidgets(context, BannerWidget1x2.class);
    	invalidateWidgets(context, BannerWidget2x2.class);
    	invalidateWidgets(context, BannerWidget2x4.class);
    	invalidateWidgets(context, BannerWidget1x5.class);
    	invalidateWidgets(context, BannerWidget1x6.class);
    	invalidateWidgets(context, BannerWidget1x8.class);
    	
	}

	/**
	 * Internal function to refresh all active widgets associated with c provider
	 * @param context
	 * @param c
	 */
	private static void invalidateWidgets(Context context, @SuppressWarnings("rawtypes") Class c)
	{
		// Rebuilds every placed instance of the given provider class from its stored database
		// entry.
		ComponentName comp = new ComponentName(context, c);
	    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
	    int[] appWidgetIds = appWidgetManager.getAppWidgetIds(comp);
	    for (int i = 0; i < appWidgetIds.length; i++)
	    {
	        // If any Banner Widgets exist then force a re-creation
	        BannerWidgetBase.updateAppWidget(context, appWidgetManager, appWidgetIds[i]);
	    }
	}
}
