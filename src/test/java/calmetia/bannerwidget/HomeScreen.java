package calmetia.bannerwidget;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RemoteViews;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.xmlpull.v1.XmlPullParser;

/**
 * The home screen's part, which Android's launcher and widget service play on a device: it places
 * the widgets that the manifest registers, opens their configure activity and shows their views.
 */
public class HomeScreen {
    /**
     * Ids start at 1 and only grow, so every placed widget gets an id no earlier call in this
     * class loader has used.
     */
    private static int nextId = 1;

    /** The widget service passes RemoteViews to the host through a Parcel. */
    @Implements(AppWidgetManager.class)
    public static class Service extends ShadowAppWidgetManager {
        @Implementation
        @Override
        protected void updateAppWidget(int appWidgetId, RemoteViews views) {
            // Sending the views through a Parcel and back means the host only sees what survives
            // parceling, as it would on a device.
            Parcel parcel = Parcel.obtain();
            views.writeToParcel(parcel, 0);
            // Rewinds to the start, or createFromParcel would read past the written data.
            parcel.setDataPosition(0);
            super.updateAppWidget(appWidgetId, RemoteViews.CREATOR.createFromParcel(parcel));
            // Recycled only after createFromParcel has read everything it needs.
            parcel.recycle();
        }
    }

    static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    static Service service() {
        // The cast holds only while Service is the active shadow of AppWidgetManager.
        return Shadow.extract(AppWidgetManager.getInstance(context()));
    }

    /** The widget providers of the manifest, as the launcher lists them. */
    static List<ActivityInfo> providers() {
        List<ActivityInfo> providers = new ArrayList<>();
        // setPackage keeps other apps' receivers out, and GET_META_DATA fills in metaData, which
        // place() reads.
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(context().getPackageName());
        for (ResolveInfo info : context().getPackageManager().queryBroadcastReceivers(update, PackageManager.GET_META_DATA))
            providers.add(info.activityInfo);
        return providers;
    }

    static int place(Class<?> provider) throws Exception {
        for (ActivityInfo receiver : providers())
            if (receiver.name.equals(provider.getName()))
                return place(receiver);
        // Fails the test by name when the manifest does not register the class.
        throw new AssertionError(provider + " is not registered");
    }

    /** Binds a new id with the receiver's label and its xml's size, then sends the provider its first update. */
    static int place(ActivityInfo receiver) throws Exception {
        Context context = context();
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(context, receiver.name);
        info.label = receiver.loadLabel(context.getPackageManager()).toString();
        XmlResourceParser xml = context.getResources().getXml(receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
        while (xml.next() != XmlPullParser.START_TAG) ;
        TypedArray a = context.getResources().obtainAttributes(xml,
                new int[] {android.R.attr.minWidth, android.R.attr.minHeight, android.R.attr.configure});
        // Indexes 0, 1 and 2 follow the order of the array above. A missing size reads as 0.
        info.minWidth = a.getDimensionPixelSize(0, 0);
        info.minHeight = a.getDimensionPixelSize(1, 0);
        // The xml must name a configure activity, because configure() opens it.
        info.configure = new ComponentName(context, a.getString(2));
        a.recycle();

        // The id is bound before the update broadcast, as on a device, so the provider updates an
        // id the service already knows.
        int id = nextId++;
        service().addBoundWidget(id, info);
        ((BroadcastReceiver) Class.forName(receiver.name).getDeclaredConstructor().newInstance()).onReceive(context,
                new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        return id;
    }

    /** Opens the configure activity that the widget's xml names, as the launcher does after placing it. */
    static BannerData configure(int id) throws Exception {
        // The id must come from place(), which bound this info.
        ComponentName configure = AppWidgetManager.getInstance(context()).getAppWidgetInfo(id).configure;
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setComponent(configure)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        // The configure activity must be a BannerData.
        return (BannerData) Robolectric.buildActivity(Class.forName(configure.getClassName()).asSubclass(android.app.Activity.class), intent)
                .setup().get();
    }

    /** Types the text into the settings screen and presses Save. */
    static void save(BannerData screen, String text) {
        ((EditText) screen.findViewById(R.id.entry)).setText(text);
        // The text is set before the click because Save reads the entry.
        screen.findViewById(R.id.imageButtonSave).performClick();
    }

    static Bitmap bitmap(int id) {
        ImageView view = service().getViewFor(id).findViewById(R.id.widget);
        // Holds only when the provider filled the widget view with a bitmap.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }
}
