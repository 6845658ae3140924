/*
 * Home-screen widget provider that hands each widget id, one at a time, to BannerWidgetBase for
 * drawing and cleanup. The system calls onUpdate to redraw and onDeleted to drop stored rows,
 * while onEnabled only logs.
 */
package calmetia.bannerwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

public class BannerWidget1x1 extends AppWidgetProvider
{
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        Logger.d("BANNER", "BannerWidget1x1:onUpdate");
        
        final int N = appWidgetIds.length;
        for (int i = 0; i < N; i++)
        {
            Logger.d("BANNER", "BannerWidget1x1:onUpdate -> widgetid " + appWidgetIds[i] + " updated!");
            // updateAppWidget reads this id's database row and renders it as a bitmap. It returns
            // early with a warning when the manager has no provider info for the id.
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
    	// Each id deleted in this call loses its database row.
    	for (int i = 0; i < appWidgetIds.length; i++)
    	{
    		Logger.d("BANNER", "BannerWidget1x1:onDeleted -> widgetid " + appWidgetIds[i] + " deleted!");
    		BannerWidgetBase.onDeleted(context, appWidgetIds[i]);
    	}
    }
}
