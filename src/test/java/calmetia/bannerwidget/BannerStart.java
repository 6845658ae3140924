/*
 * Finds the launcher activity through the package manager, opens it and prints its help text.
 * Then, for each widget provider, it gets a widget id from HomeScreen, saves the banner.text
 * property ("Banner" by default) through the settings screen, and writes the drawn bitmap as a PNG
 * named after the provider label under target/widgets. It prints each file with its size.
 */
package calmetia.bannerwidget;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts Banner as a user does, with Robolectric standing in for the device and HomeScreen for its
 * home screen: mvn -B test -Dtest=BannerStart -Dbanner.text="Hello"
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeScreen.Service.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BannerStart {
    @Test
    public void start() throws Exception {
        String text = System.getProperty("banner.text", "Banner");
        Intent launch = HomeScreen.context().getPackageManager().getLaunchIntentForPackage(HomeScreen.context().getPackageName());
        // The launcher activity is loaded by class name from the launch intent, and it must
        // contain help_instructions.
        Activity help = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        System.out.println(((TextView) help.findViewById(R.id.help_instructions)).getText());

        File folder = new File("target/widgets");
        folder.mkdirs();
        for (ActivityInfo receiver : HomeScreen.providers()) {
            int id = HomeScreen.place(receiver);
            HomeScreen.save(HomeScreen.configure(id), text);
            Bitmap bitmap = HomeScreen.bitmap(id);
            File file = new File(folder, receiver.loadLabel(help.getPackageManager()) + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println(file + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
        }
    }
}
