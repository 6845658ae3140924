/*
 * Widget provider whose callbacks forward each id to BannerWidgetBase, which stores, renders and
 * deletes per-widget banners. onUpdate redraws, onDeleted removes database rows, and onEnabled
 * only logs.
 */
package calmetia.bannerwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

public class BannerWidget1x2 extends AppWidgetProvider
{
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        Logger.d("BANNER", "BannerWidget1x2:onUpdate");
        
        final int N = appWidgetIds.length;
        
        // Perform this loop procedure for each Widget that belongs to this provider
        for (int i = 0; i < N; i++) 
        {
            Logger.d("BANNER", "BannerWidget1x2:onUpdate -> widgetid " + appWidgetIds[i] + " updated!");
            // Height depends on the provider label: at density 2.0 the default is
            // (int)(100*2*0.85)=170, but a label containing "x2" sets (int)(200*2*0.9)=360.
            BannerWidgetBase.updateAppWidget(context, appWidgetManager, appWidgetIds[i]);
        }
    }

    @Override
    public void onEnabled(Context context)
    {
        Logger.d("BANNER", "BannerWidget1x2:onEnabled");
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds)
    {   
    	// Each id deleted in this call loses its database row.
    	for (int i = 0; i < appWidgetIds.length; i++)
    	{
    		Logger.d("BANNER", "BannerWidget1x2:onDeleted -> widgetid " + appWidgetIds[i] + " deleted!");
    		BannerWidgetBase.onDeleted(context, appWidgetIds[i]);
    	}
    }
}
