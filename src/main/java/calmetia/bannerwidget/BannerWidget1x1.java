package calmetia.bannerwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

/**
 * Provider for one widget size. All drawing is delegated to BannerWidgetBase, which picks the
 * width from this provider's label.
 */
public class BannerWidget1x1 extends AppWidgetProvider
{
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        Logger.d("BANNER", "BannerWidget1x1:onUpdate");
        
        // Each id in the array is rebuilt independently. An empty array leaves every widget
        // untouched.
        final int N = appWidgetIds.length;
        for (int i = 0; i < N; i++)
        {
            Logger.d("BANNER", "BannerWidget1x1:onUpdate -> widgetid " + appWidgetIds[i] + " updated!");
            BannerWidgetBase.updateAppWidget(context, appWidgetManager, appWidgetIds[i]);
        }
    }

    @Override
    public void onEnabled(Context context)
    {
        Logger.d("BANNER", "BannerWidget1x1:onEnabled");
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds)
    {   
    	// Only the first id is logged and deleted. Any further ids in the array keep their
    	// database entries.
    	Logger.d("BANNER", "BannerWidget1x1:onDeleted -> widgetid " + appWidgetIds[0] + " deleted!");
        BannerWidgetBase.onDeleted(context, appWidgetIds[0]);
    }
}
