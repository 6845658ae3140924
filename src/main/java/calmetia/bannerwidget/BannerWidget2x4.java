package calmetia.bannerwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

/**
 * Provider for a two-row widget. BannerWidgetBase picks width and height from this provider's
 * label.
 */
public class BannerWidget2x4 extends AppWidgetProvider
{
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        Logger.d("BANNER", "BannerWidget2x4:onUpdate");
        
        // Each id is rebuilt independently. An empty array updates nothing.
        final int N = appWidgetIds.length;
        
        // Perform this loop procedure for each Widget that belongs to this provider
        for (int i = 0; i < N; i++) 
        {
            Logger.d("BANNER", "BannerWidget2x4:onUpdate -> widgetid " + appWidgetIds[i] + " updated!");
            BannerWidgetBase.updateAppWidget(context, appWidgetManager, appWidgetIds[i]);
        }
    }

    @Override
    public void onEnabled(Context context)
    {
        Logger.d("BANNER", "BannerWidget2x4:onEnabled");
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds)
    {
    	// Each id deleted in this call loses its database row.
    	for (int i = 0; i < appWidgetIds.length; i++)
    	{
    		Logger.d("BANNER", "BannerWidget2x4:onDeleted -> widgetid " + appWidgetIds[i] + " deleted!");
    		BannerWidgetBase.onDeleted(context, appWidgetIds[i]); // delete from database
    	}
    }
}
