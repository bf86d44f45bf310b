/*
 * Tests MainActivity end to end against a local StateServer, which the activity reaches through
 * the smartpodium.stateUrl system property. Each test gets a fresh server on a free port, seeded
 * so the classroom is full, the bulb is on and the fan and projector are off. Network answers come
 * on Volley's threads, so waits use real sleeps plus looper idling. Timed UI steps such as the
 * loader's timer and the update dialog are driven by advancing the paused looper clock with
 * idleFor. Covered are loading, refresh from the menu, a failed load, toggling a device,
 * overlapping taps, leaving mid-update and unbinding views.
 */
package com.pelvobex.smartpodium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.graphics.drawable.AnimatedVectorDrawableCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import stubs.StateServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private StateServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 picks a free port; the four seeded states are what startShowsTheServersStates
        // expects to see applied.
        server = new StateServer(0, "class=1", "fan=0", "bulb=1", "pro=0");
        // Must be set before any activity is built, because the activity starts fetching during
        // setup.
        System.setProperty("smartpodium.stateUrl", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing it keeps this server's URL from leaking into other test classes in the same
        // JVM.
        System.clearProperty("smartpodium.stateUrl");
    }

    /** Volley answers on its own threads and delivers through the paused main looper. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 s of real time; each round gives Volley's threads
        // time, then runs whatever they posted to the looper.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop, so a timeout fails here with "timed out" rather than
        // in a later, less clear assertion.
        assertTrue("timed out", done.getAsBoolean());
    }

    private static void idleFor(long millis) {
        // Moves only the looper's clock, running messages due within that span, with no real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String loaderText() {
        // Relies on the loader being the most recently shown dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
    }

    private MainActivity startLoaded() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The full classroom turning visible shows the initial load with class=1 has been applied.
        await(() -> activity.fullCr.getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void startShowsLoadingForFifteenHundredMillis() {
        server.stop(); // nothing answers, so only refresh()'s timer can dismiss the loader
        long start = SystemClock.uptimeMillis();
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog loader = ShadowDialog.getLatestDialog();
        assertEquals("Loading...", loaderText());
        // Measured from before setup, so this stops 1499 ms after start even if setup advanced the
        // clock. With the next 200 ms, the dismissal must fall between 1500 and about 1700 ms.
        idleFor(start + 1499 - SystemClock.uptimeMillis());
        assertTrue(loader.isShowing());
        idleFor(200);
        assertFalse(loader.isShowing());
    }

    @Test
    public void startShowsTheServersStates() throws Exception {
        MainActivity activity = startLoaded();
        assertEquals(View.GONE, activity.emptyCr.getVisibility());
        assertEquals(View.GONE, activity.fanEnabled.getVisibility());
        assertEquals(View.VISIBLE, activity.bulbEnabled.getVisibility());
        assertEquals(View.GONE, activity.proEnabled.getVisibility());
    }

    @Test
    public void refreshItemReadsTheStatesAgain() throws Exception {
        MainActivity activity = startLoaded();
        // The state map is concurrent and read per request, so these changes reach the refresh's
        // requests.
        server.states.put("class", "0");
        server.states.put("fan", "1");
        // A PopupMenu only supplies a real Menu; the test calls the activity's menu callbacks
        // directly.
        Menu menu = new PopupMenu(activity, null).getMenu();
        activity.onCreateOptionsMenu(menu);
        MenuItem refresh = menu.findItem(R.id.refresh);
        assertEquals("Refresh", refresh.getTitle().toString());
        activity.onOptionsItemSelected(refresh);
        assertEquals("Loading...", loaderText());
        // Once the fan's new "1" shows, the same refresh should also have applied class=0, so the
        // empty classroom shows.
        await(() -> activity.fanEnabled.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.emptyCr.getVisibility());
        assertEquals(View.GONE, activity.fullCr.getVisibility());
    }

    @Test
    public void failedLoadIsShownInAToast() throws Exception {
        // Only the projector's request then gets a 404, which is enough to make the whole load
        // fail.
        server.states.remove("pro");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // Volley reports the server's 404 as a ClientError.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("ClientError"));
        // Without all four states nothing is applied.
        assertEquals(View.VISIBLE, activity.emptyCr.getVisibility());
    }

    @Test
    public void tappingTogglesTheDeviceAndReportsTheUpdate() throws Exception {
        MainActivity activity = startLoaded();
        // The expected sequence is the on icon at once, with an animated drawable and no toast
        // yet. After 300 ms the "Updating..." loader appears; 1200 ms later, 1500 ms in all, it
        // closes with the success toast.
        activity.fanDisabled.performClick();
        assertEquals(View.VISIBLE, activity.fanEnabled.getVisibility());
        assertTrue(activity.fanEnabled.getDrawable() instanceof AnimatedVectorDrawableCompat);
        assertNull(ShadowToast.getTextOfLatestToast());
        idleFor(300);
        assertEquals("Updating...", loaderText());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idleFor(1200);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Updated Successfully!", ShadowToast.getTextOfLatestToast());

        // The second tap turns the fan back off: after 300 ms the on icon is gone and the off view
        // is enabled again.
        activity.fanEnabled.performClick();
        idleFor(300);
        assertEquals(View.GONE, activity.fanEnabled.getVisibility());
        assertTrue(activity.fanDisabled.isEnabled());
    }

    @Test
    public void twoQuickTapsLeaveNoLoaderShowing() throws Exception {
        MainActivity activity = startLoaded();
        // The second tap lands 100 ms after the first, so both update sequences overlap; after 2 s
        // every dialog shown in the test must be closed.
        activity.fanDisabled.performClick();
        idleFor(100);
        activity.proDisabled.performClick();
        idleFor(2000);
        for (Dialog loader : ShadowDialog.getShownDialogs())
            assertFalse(loader.isShowing());
    }

    @Test
    public void leavingRightAfterATapShowsNoLoader() throws Exception {
        // The controller is kept so the lifecycle can be driven after the tap.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> controller.get().fullCr.getVisibility() == View.VISIBLE);
        Dialog loading = ShadowDialog.getLatestDialog();
        controller.get().fanDisabled.performClick();
        // Destroying falls inside the 300 ms before "Updating..." would appear. The later check
        // shows no dialog was shown afterwards, since the latest is still the load dialog.
        controller.pause().stop().destroy();
        idleFor(2000);
        assertSame(loading, ShadowDialog.getLatestDialog());
    }

    @Test
    public void unbindClearsTheBindingsOnce() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Kept before unbinding, since the field itself is nulled.
        View fanEnabled = activity.fanEnabled;
        // A second binding made only to get an Unbinder; unbinding it nulls the bound fields and
        // removes the click listeners it set.
        Unbinder unbinder = ButterKnife.bind(activity);
        unbinder.unbind();
        assertNull(activity.fanBtn);
        assertNull(activity.fullCr);
        assertFalse(fanEnabled.hasOnClickListeners());
        // The test requires the Unbinder to be single use: a second unbind throws
        // IllegalStateException.
        try {
            unbinder.unbind();
            fail("a second unbind must throw");
        } catch (IllegalStateException expected) {
        }
    }
}
