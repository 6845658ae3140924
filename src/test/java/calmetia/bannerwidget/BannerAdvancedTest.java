/*
 * Checks that the checkboxes of the advanced screen take effect on click. Ticking fill background
 * stores fillBg and redraws a saved 2x2 widget at once at its stretched height. Ticking lock
 * stores lockWidgets and shows a dialog, and a second click shows the unlocked toast.
 */
package calmetia.bannerwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeScreen.Service.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BannerAdvancedTest {
    @Test
    public void checkboxIsStoredAtOnceAndWidgetsAreRedrawn() throws Exception {
        int id = HomeScreen.place(BannerWidget2x2.class);
        HomeScreen.save(HomeScreen.configure(id), "Fill");
        // 90% of 200dp, truncated to whole pixels: at density 1 this is 180. Before fillBg is
        // ticked, the bitmap must be shorter than that.
        int stretched = (int) (200 * HomeScreen.context().getResources().getDisplayMetrics().density * 0.9);
        assertTrue(HomeScreen.bitmap(id).getHeight() < stretched);

        BannerAdvanced advanced = Robolectric.buildActivity(BannerAdvanced.class).setup().get();
        advanced.findViewById(R.id.CheckBox_FillBg).performClick();
        SharedPreferences settings = advanced.getSharedPreferences(Globals.PREF_NAME, 0);
        assertTrue(settings.getBoolean("fillBg", false));
        // The height matches without Save being pressed again, so the checkbox click itself
        // redraws the widgets.
        assertEquals(stretched, HomeScreen.bitmap(id).getHeight());

        advanced.findViewById(R.id.CheckBox_LockWidgets).performClick();
        assertTrue(settings.getBoolean("lockWidgets", false));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The second click unticks lock, which the test checks through the toast.
        advanced.findViewById(R.id.CheckBox_LockWidgets).performClick();
        assertEquals(advanced.getString(R.string.widget_unlocked), ShadowToast.getTextOfLatestToast());
    }
}
