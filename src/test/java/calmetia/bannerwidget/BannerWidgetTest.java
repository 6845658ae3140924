/*
 * Robolectric tests of the widget providers, run through HomeScreen. They check the bitmap size
 * and content after Save, the loading error of a widget that was never saved, the tap that opens
 * the settings until widgets are locked, the row deleted with the widget, and a bundled font
 * reaching the drawing. placeAndSave also checks the result that Save returns to the host.
 */
package calmetia.bannerwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeScreen.Service.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BannerWidgetTest {
    final Context context = HomeScreen.context();

    /**
     * Scans every pixel and returns true on the first exact ARGB match.
     */
    static boolean hasColor(Bitmap bitmap, int color) {
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight(); y++)
                if (bitmap.getPixel(x, y) == color)
                    return true;
        return false;
    }

    int placeAndSave(Class<?> provider, String text) throws Exception {
        int id = HomeScreen.place(provider);
        BannerData screen = HomeScreen.configure(id);
        HomeScreen.save(screen, text);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(id, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        return id;
    }

    @Test
    public void configuredWidgetsDrawTheirBannerAtTheLabelsSize() throws Exception {
        // fillBg is on, so the heights below are the stretched fractions of each label height.
        context.getSharedPreferences(Globals.PREF_NAME, 0).edit().putBoolean("fillBg", true).commit();
        float density = context.getResources().getDisplayMetrics().density;
        // The cast truncates after the product: at density 1 the width is 4 × 80.5 = 322.
        int width = (int) (4 * (80 * density + 0.5f));
        // 85% of 100dp and 90% of 200dp: at density 1 this gives 85 and 180.
        int[][] expected = {{width, (int) (100 * density * 0.85)}, {width, (int) (200 * density * 0.9)}};
        Class<?>[] providers = {BannerWidget.class, BannerWidget2x4.class};
        for (int i = 0; i < providers.length; i++) {
            int id = placeAndSave(providers[i], "Hi");
            Bitmap bitmap = HomeScreen.bitmap(id);
            assertEquals(expected[i][0], bitmap.getWidth());
            assertEquals(expected[i][1], bitmap.getHeight());
            // Each saved banner is expected to contain pure red pixels.
            assertTrue(hasColor(bitmap, Color.RED));
            assertEquals(View.GONE, HomeScreen.service().getViewFor(id).findViewById(R.id.textView_loading).getVisibility());
        }
    }

    @Test
    public void unconfiguredWidgetShowsTheLoadingError() throws Exception {
        int id = HomeScreen.place(BannerWidget1x1.class);
        TextView loading = HomeScreen.service().getViewFor(id).findViewById(R.id.textView_loading);
        // A widget with no saved row shows the loading text with "(err)" appended.
        assertEquals(context.getString(R.string.banner_loading) + "(err)", loading.getText().toString());
    }

    @Test
    public void tapOpensTheSettingsUntilWidgetsAreLocked() throws Exception {
        int id = placeAndSave(BannerWidget1x5.class, "Tap");
        HomeScreen.service().getViewFor(id).findViewById(R.id.widget).performClick();
        Intent started = shadowOf(HomeScreen.context()).getNextStartedActivity();
        assertEquals(BannerData.class.getName(), started.getComponent().getClassName());
        assertEquals(id, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));

        // Once locked and refreshed, the same tap starts no activity.
        context.getSharedPreferences(Globals.PREF_NAME, 0).edit().putBoolean("lockWidgets", true).commit();
        Globals.refreshAllWidgets(context);
        HomeScreen.service().getViewFor(id).findViewById(R.id.widget).performClick();
        assertNull(shadowOf(HomeScreen.context()).getNextStartedActivity());
    }

    @Test
    public void removingAWidgetDeletesItsRow() throws Exception {
        int id = placeAndSave(BannerWidget1x6.class, "Gone");
        // The delete broadcast goes straight to the provider's onReceive. A widgetid of 0 from
        // query then means the row is gone.
        new BannerWidget1x6().onReceive(context,
                new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        BannerDatabase db = new BannerDatabase(context);
        assertEquals(0, (int) db.query(id).getAsInteger("widgetid"));
        db.close();
    }

    @Test
    public void bannerSavedWithTheBundledFontIsDrawnWithIt() throws Exception {
        Bitmap[] bitmaps = new Bitmap[2];
        String[] fonts = {"serif", "DejaVuSansMono.ttf"};
        for (int i = 0; i < 2; i++) {
            int id = HomeScreen.place(BannerWidget1x8.class);
            BannerData screen = HomeScreen.configure(id);
            Spinner spinner = screen.findViewById(R.id.Spinner_Font);
            // The font is chosen by its index in mFonts before Save.
            spinner.setSelection(Arrays.asList(screen.mFonts).indexOf(fonts[i]));
            HomeScreen.save(screen, "Wide");
            bitmaps[i] = HomeScreen.bitmap(id);
        }
        // Different bitmaps show that the chosen font reaches the drawing.
        assertFalse(bitmaps[0].sameAs(bitmaps[1]));
    }
}
