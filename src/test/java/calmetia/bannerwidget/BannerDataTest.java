/*
 * Robolectric tests of the banner settings screen. HomeScreen supplies the widget ids, opens the
 * screen and presses Save, and the tests inspect the form, toasts, fields and database. The tests
 * cover a refused id and refused empty text, the archive round trip through BannerArchive, the
 * font search run to the end and cancelled, font files on external storage, and the hidden font
 * row. The helpers open an activity through setup, read the text entry and read the fonts table.
 */
package calmetia.bannerwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeScreen.Service.class)
public class BannerDataTest {
    @After
    public void quietLog() {
        // The cancel test replaces ShadowLog.stream with a blocking hook, and resetting it here
        // keeps that hook out of later tests.
        ShadowLog.stream = null;
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static String entry(Activity screen) {
        return ((EditText) screen.findViewById(R.id.entry)).getText().toString();
    }

    /**
     * Reads the fonts table directly; the cancel test expects null when no font was stored.
     */
    static ContentValues[] fonts() {
        BannerDatabase db = new BannerDatabase(HomeScreen.context());
        ContentValues[] fonts = db.getFonts();
        db.close();
        return fonts;
    }

    @Test
    public void invalidIdAndEmptyTextAreRefused() throws Exception {
        // A null intent has no widget id, so onCreate finishes at once.
        assertTrue(open(BannerData.class, null).isFinishing());
        int id = HomeScreen.place(BannerWidget.class);
        BannerData screen = HomeScreen.configure(id);
        HomeScreen.save(screen, "");
        assertEquals(screen.getString(R.string.missing_text), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        BannerDatabase db = new BannerDatabase(screen);
        // Nothing was stored, so query for this id returns a row whose widgetid is 0.
        assertEquals(0, (int) db.query(id).getAsInteger("widgetid"));
        db.close();
    }

    @Test
    public void archivedBannerComesBackIntoTheFormAndCanBeDeleted() throws Exception {
        int id = HomeScreen.place(BannerWidget.class);
        HomeScreen.save(HomeScreen.configure(id), "Live");
        BannerData screen = HomeScreen.configure(id);
        for (String text : new String[] {"Old", "Older"}) {
            ((EditText) screen.findViewById(R.id.entry)).setText(text);
            screen.findViewById(R.id.imageButtonArchive).performClick();
        }
        assertEquals(screen.getString(R.string.banner_archived), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.entry)).setText("Typed");

        // The menu only records the started intent. The test opens BannerArchive with that intent
        // itself and passes its result back through receiveResult.
        shadowOf(screen).clickMenuItem(R.id.archive);
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        BannerArchive archive = open(BannerArchive.class, started);
        ListView list = archive.findViewById(R.id.history_listView1);
        // The earlier archive, "Old", is listed first.
        assertEquals("Old", list.getAdapter().getItem(0));
        shadowOf(list).performItemClick(0);
        shadowOf(screen).receiveResult(started, shadowOf(archive).getResultCode(), shadowOf(archive).getResultIntent());
        // The archived text replaces the unsaved "Typed" in the form.
        assertEquals("Old", entry(screen));

        archive = open(BannerArchive.class, started);
        list = archive.findViewById(R.id.history_listView1);
        // A long click on position 0 removes "Old" from the list.
        list.getOnItemLongClickListener().onItemLongClick(list, list, 0, 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Older", list.getAdapter().getItem(0));
        archive.findViewById(R.id.buttonClearAll).performClick();
        BannerDatabase db = new BannerDatabase(archive);
        assertEquals(0, db.queryAll(true).length);
        // Clear All removes the archived rows only; the one row left is the saved "Live" banner of
        // the widget.
        assertEquals(1, db.queryAll(false).length);
        db.close();
    }

    @Test
    public void fontSearchFindsTheBundledFont() throws Exception {
        BannerData screen = HomeScreen.configure(HomeScreen.place(BannerWidget.class));
        shadowOf(screen).clickMenuItem(R.id.fonts);
        // join waits for the scan thread. The finishing broadcast still waits on the main looper
        // until idle below.
        screen.mSystemFonts.join();
        // Android lists the top folders of the assets, Robolectric every file under them
        String found = fonts()[0].getAsString("font_name");
        assertTrue(found.endsWith("DejaVuSansMono.ttf"));
        shadowOf(Looper.getMainLooper()).idle();
        // After idle, the receiver has dismissed the dialog. The maximum of 1 comes from the
        // handler, with a single package to scan here.
        assertFalse(screen.mProgress.isShowing());
        assertEquals(1, screen.mProgress.getMax());
        assertTrue(Arrays.asList(screen.mFonts).contains(found));
    }

    @Test
    public void cancelledFontSearchLeavesTheTableEmpty() throws Exception {
        // A second package keeps the scan from ending before the cancel arrives.
        shadowOf(HomeScreen.context().getPackageManager()).addPackage("another.app");
        final BannerData screen = HomeScreen.configure(HomeScreen.place(BannerWidget.class));
        // The scan waits in its first log line, inside the first package, until the dialog is cancelled
        final CountDownLatch scanning = new CountDownLatch(1);
        final CountDownLatch cancelled = new CountDownLatch(1);
        // Any byte that the scan thread logs before the cancel signals scanning and then blocks
        // until cancelled is counted down. Other threads write through untouched.
        ShadowLog.stream = new PrintStream(new OutputStream() {
            public void write(int b) {
                if (Thread.currentThread() == screen.mSystemFonts && cancelled.getCount() > 0) {
                    scanning.countDown();
                    try { cancelled.await(); } catch (InterruptedException e) { }
                }
            }});
        shadowOf(screen).clickMenuItem(R.id.fonts);
        scanning.await();
        // The cancel listener runs on the main thread, and idle flushes it before the scan thread
        // is released.
        screen.mProgress.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        cancelled.countDown();
        screen.mSystemFonts.join();
        assertNull(fonts());
    }

    @Test
    public void fontListAddsTheFilesOnExternalStorage() throws Exception {
        // A mounted state lets the screen read the banner/fonts folder, as the assertion below
        // expects.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(Environment.getExternalStorageDirectory(), "banner/fonts");
        folder.mkdirs();
        new File(folder, "Mine.ttf").createNewFile();
        BannerData screen = HomeScreen.configure(HomeScreen.place(BannerWidget.class));
        assertEquals(Arrays.asList("serif", "DejaVuSansMono.ttf", "Mine.ttf"), Arrays.asList(screen.mFonts));
    }

    @Test
    public void hiddenFontChoiceHidesTheFontRow() throws Exception {
        BannerAdvanced advanced = open(BannerAdvanced.class, null);
        // One click turns showFonts off; its default is true.
        advanced.findViewById(R.id.CheckBox_ShowFonts).performClick();
        BannerData screen = HomeScreen.configure(HomeScreen.place(BannerWidget.class));
        assertEquals(View.GONE, screen.findViewById(R.id.Style).getVisibility());
    }
}
