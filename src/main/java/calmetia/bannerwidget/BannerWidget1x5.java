package calmetia.bannerwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

/**
 * Provider for one widget size. Rendering is delegated to BannerWidgetBase, which sizes from this
 * provider's label.
 */
public class BannerWidget1x5 extends AppWidgetProvider
{
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        Logger.d("BANNER", "BannerWidget1x5:onUpdate");
        
        // Each id is rebuilt independently. An empty array updates nothing.
        final int N = appWidgetIds.length;
        for (int i = 0; i < N; i++)
        {
            Logger.d("BANNER", "BannerWidget1x5:onUpdate -> widgetid " + appWidgetIds[i] + " updated!");
            BannerWidgetBase.updateAppWidget(context, appWidgetManager, appWidgetIds[i]);
        }
    }

    @Override
    public void onEnabled(Context context)
    {
        Logger.d("BANNER", "BannerWidget1x5:onEnabled");
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds)
    {   
    	// Only the first id is logged and deleted. Remaining ids in the array keep their database
    	// rows.
    	Logger.d("BANNER", "BannerWidget1x5:onDeleted -> widgetid " + appWidgetIds[0] + " deleted!");
        BannerWidgetBase.onDeleted(context, appWidgetIds[0]);
    }
}
