/*
 * Widget provider that passes every id it receives to the shared BannerWidgetBase routines.
 * Rendering, sizing and the click target are all decided there from the stored row, the shared
 * preferences and the provider info.
 */
package calmetia.bannerwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

public class BannerWidget1x4 extends AppWidgetProvider
{
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        Logger.d("BANNER", "BannerWidget1x4:onUpdate");
        
        final int N = appWidgetIds.length;
        for (int i = 0; i < N; i++)
        {
            Logger.d("BANNER", "BannerWidget1x4:onUpdate -> widgetid " + appWidgetIds[i] + " updated!");
            // Width follows the label: at density 2.0 the multiplier is 80*2+0.5=160.5, so a label
            // containing "4x" gives (int)(4*160.5)=642, capped at 95% of the screen width.
            BannerWidgetBase.updateAppWidget(context, appWidgetManager, appWidgetIds[i]);
        }
    }

    @Override
    public void onEnabled(Context context)
    {
        Logger.d("BANNER", "BannerWidget1x4:onEnabled");
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds)
    {   
    	// Each id deleted in this call loses its database row.
    	for (int i = 0; i < appWidgetIds.length; i++)
    	{
    		Logger.d("BANNER", "BannerWidget1x4:onDeleted -> widgetid " + appWidgetIds[i] + " deleted!");
    		BannerWidgetBase.onDeleted(context, appWidgetIds[i]);
    	}
    }
}
