/*
 * Robolectric tests of the help screen and of BannerProKey. They cover the instructions text and
 * the close button, the unlock button shown only while widgets are locked, sharing the log, the
 * changes dialog with its market link, a failed market launch, and the pro message. settings is
 * the shared preference file that the help screen reads and writes.
 */
package calmetia.bannerwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeScreen.Service.class)
public class BannerHelpTest {
    final SharedPreferences settings = HomeScreen.context().getSharedPreferences(Globals.PREF_NAME, 0);

    static BannerHelp open() {
        return Robolectric.buildActivity(BannerHelp.class).setup().get();
    }

    @Test
    public void showsTheInstructionsOfThisSdk() {
        BannerHelp help = open();
        // Under the SDK that Robolectric runs, the help shows the banner_help_ics text.
        assertEquals(help.getString(R.string.banner_help_ics), ((TextView) help.findViewById(R.id.help_instructions)).getText().toString());
        help.findViewById(R.id.close).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void unlockButtonShowsOnlyWhileLockedAndUnlocks() throws Exception {
        // With no lock stored, the unlock button is invisible.
        assertEquals(View.INVISIBLE, open().findViewById(R.id.unlocker).getVisibility());
        int id = HomeScreen.place(BannerWidget.class);
        HomeScreen.save(HomeScreen.configure(id), "Locked");
        // The lock is written straight into the preferences, and refreshAllWidgets then lets the
        // widgets see it before the help opens.
        settings.edit().putBoolean("lockWidgets", true).commit();
        Globals.refreshAllWidgets(HomeScreen.context());

        BannerHelp help = open();
        View unlock = help.findViewById(R.id.unlocker);
        assertEquals(View.VISIBLE, unlock.getVisibility());
        unlock.performClick();
        // The default true makes this fail unless unlocking actually stored false.
        assertFalse(settings.getBoolean("lockWidgets", true));
        assertEquals(help.getString(R.string.widget_unlocked), ShadowToast.getTextOfLatestToast());
        // After unlocking, a tap on the widget starts BannerData again.
        HomeScreen.service().getViewFor(id).findViewById(R.id.widget).performClick();
        assertEquals(BannerData.class.getName(), shadowOf(HomeScreen.context()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void debugSharesTheLog() {
        BannerHelp help = open();
        help.findViewById(R.id.debug).performClick();
        Intent chooser = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent is wrapped in a chooser. Its text holds the log, which already contains
        // the help screen's own onCreate line.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(help.getString(R.string.message_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("BannerHelp:onCreate"));
    }

    @Test
    public void changesDialogShowsTheNotesAndOpensTheMarket() {
        BannerHelp help = open();
        help.findViewById(R.id.changelog).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog view is a ScrollView whose first child is the notes TextView.
        TextView notes = (TextView) ((ScrollView) shadowOf(dialog).getView()).getChildAt(0);
        assertEquals(help.getString(R.string.upgrade_notes_desc), notes.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle runs the posted click handling before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://search?q=pub:sample_publisher", shadowOf(help).getNextStartedActivity().getDataString());
    }

    @Test
    public void marketButtonWithoutAStoreAppLeavesTheHelpOpen() {
        BannerHelp help = open();
        // With checkActivities on, startActivity throws when no activity resolves the intent, so
        // this checks that the help survives a device without a store app.
        shadowOf(help.getApplication()).checkActivities(true);
        help.findViewById(R.id.changelog).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(help.isFinishing());
    }

    @Test
    public void proKeyShowsItsMessage() {
        BannerHelp help = open();
        BannerProKey.displayMessage(help);
        assertEquals(help.getString(R.string.banner_pro_only), ShadowToast.getTextOfLatestToast());
    }
}
