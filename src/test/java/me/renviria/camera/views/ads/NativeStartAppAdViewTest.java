/*
 * Tests the ad strip view, which shows suggested apps from the MyAdModel in the data singleton,
 * and its two click listeners. The strip shows for home ad type "2" with three apps, and stays
 * hidden with no model, another type or two apps. A tap on an app entry opens that app's market
 * listing, and a tap on a native ad area is passed to one of the loaded ad details, chosen by view
 * id.
 */
package me.renviria.camera.views.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.startapp.android.publish.nativead.NativeAdDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.renviria.camera.R;
import me.renviria.camera.helpers.DataSingletonHelper;
import me.renviria.camera.models.MyAdModel;
import me.renviria.camera.models.SuggestedAppModel;

@RunWith(RobolectricTestRunner.class)
public class NativeStartAppAdViewTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Cleared so that a model set by another test does not show the strip.
        DataSingletonHelper.getInstance().myAdModel = null;
    }

    /**
     * Builds a model whose apps are named App 1 to App n, with packages com.example.app1 to appn,
     * all sharing one icon file url, and stores it in the singleton where the view reads it.
     */
    private MyAdModel model(String homeAdType, int apps) throws Exception {
        // A real PNG (1x1) that Picasso loads as the icon
        File icon = new File(activity.getCacheDir(), "icon.png");
        try (FileOutputStream out = new FileOutputStream(icon)) {
            out.write(android.util.Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", 0));
        }
        MyAdModel model = new MyAdModel();
        model.homeAdType = homeAdType;
        for (int i = 1; i <= apps; i++) {
            SuggestedAppModel app = new SuggestedAppModel();
            app.appName = "App " + i;
            app.packageName = "com.example.app" + i;
            app.icon = "file://" + icon.getAbsolutePath();
            model.listMyCustomApps.add(app);
        }
        DataSingletonHelper.getInstance().myAdModel = model;
        return model;
    }

    @Test
    public void theStripStaysHiddenWithoutAModelAnotherAdTypeOrFewerThanThreeApps() throws Exception {
        NativeStartAppAdView adView = new NativeStartAppAdView(activity);
        // The first load runs with no model at all, the next with type "1" and three apps, the
        // last with type "2" and only two; each leaves the strip gone.
        adView.loadAd();
        assertEquals(View.GONE, adView.view.getVisibility());
        model("1", 3);
        adView.loadAd();
        assertEquals(View.GONE, adView.view.getVisibility());
        model("2", 2);
        adView.loadAd();
        assertEquals(View.GONE, adView.view.getVisibility());
    }

    @Test
    public void typeTwoShowsThreeAppsAndATapOpensTheirStoreListing() throws Exception {
        model("2", 3);
        NativeStartAppAdView adView = new NativeStartAppAdView(activity);
        adView.loadAd();
        assertEquals(View.VISIBLE, adView.view.getVisibility());
        assertEquals("App 3", ((TextView) adView.view.findViewById(R.id.tvAd3)).getText().toString());
        ImageView icon = adView.view.findViewById(R.id.ivAd1);
        // The icon loads off the main thread, so the loop gives it up to 100 rounds of 20 ms real
        // time, idling the looper between rounds, until a drawable arrives.
        for (int i = 0; i < 100 && icon.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertNotNull(icon.getDrawable());

        // Tapping the second entry starts ACTION_VIEW on the market details uri of app 2.
        adView.view.findViewById(R.id.llAd2).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.example.app2", intent.getDataString());

        // A detached view with id llChild maps to the third app, so the listener picks the app
        // from the view's id alone.
        View child = new View(activity);
        child.setId(R.id.llChild);
        new MyCustomAppClickListener(adView).onClick(child);
        assertEquals("market://details?id=com.example.app3", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void theAdDetailsListenerSendsTheClickToTheMatchingAd() {
        NativeStartAppAdView adView = new NativeStartAppAdView(activity);
        View view = new View(activity);
        view.setId(R.id.llPhotoInPhoto);
        NativeAdDetailsClickListener listener = new NativeAdDetailsClickListener(adView);
        // Before any native ads are set, the details list is unset and a click throws a
        // NullPointerException.
        assertThrows(NullPointerException.class, () -> listener.onClick(view));

        // Three fake ad details each record, at their own index, the context they were clicked
        // with.
        final List<Context> clicks = new ArrayList<>(Arrays.asList(null, null, null));
        List<NativeAdDetails> ads = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            final int index = i;
            ads.add(context -> clicks.set(index, context));
        }
        // The private field is set by reflection, in place of a real ad load.
        ReflectionHelpers.setField(adView, "nativeAdDetails", ads);
        // llPhotoInPhoto clicks ad 1 with the activity as context, and ivClosePattern clicks ad 0.
        listener.onClick(view);
        assertEquals(Arrays.asList(null, activity, null), clicks);
        view.setId(R.id.ivClosePattern);
        listener.onClick(view);
        assertSame(activity, clicks.get(0));
    }
}
