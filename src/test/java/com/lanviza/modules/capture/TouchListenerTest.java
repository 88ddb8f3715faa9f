/*
 * Robolectric tests drive TouchListener as the window callback of an activity whose content holds
 * a tagged button, an untagged password field and a tagged scroll view. Touches and keys go in
 * through the decor view with timestamps taken from the main looper's clock. The helpers then
 * advance that clock so the listener can classify taps and gestures, and the recording Sink
 * collects what was reported. The Configuration instance is shared with the listener, and tests
 * change it before acting, so the reports follow text options, coordinate scale and gesture
 * tracking. setUp lays out the views before installing the listener, so ViewUtils.screenBounds
 * gives real centres to aim at.
 */
package com.lanviza.modules.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lanviza.dispatch.EventSink;
import com.lanviza.event.MapEvent;
import com.lanviza.event.ViewEvent;
import com.lanviza.settings.Configuration;
import com.lanviza.utils.views.ViewUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
// instrumented, so that System.currentTimeMillis() follows the looper's clock (long presses)
@Config(instrumentedPackages = "com.lanviza")
public class TouchListenerTest {

    /**
     * Records what the listener reports. views and times are parallel lists: entry i of times
     * belongs to view event i, and holds null for events passed through add and the given time for
     * those passed through addTimed.
     */
    private static class Sink implements EventSink {
        final List<MapEvent> maps = new ArrayList<>();
        final List<ViewEvent> views = new ArrayList<>();
        final List<Long> times = new ArrayList<>();

        @Override
        public void add(MapEvent event) {
            maps.add(event);
        }

        @Override
        public void add(ViewEvent event) {
            views.add(event);
            // A null entry keeps times the same length as views, so index-based checks on both
            // lists line up.
            times.add(null);
        }

        @Override
        public void addTimed(ViewEvent event, long time) {
            views.add(event);
            times.add(time);
        }
    }

    /** The caller's listener: tracks the activity's content view. */
    private class ContentListener extends TouchListener {
        /**
         * Passes the window's callback at construction time, which is the activity, along with the
         * shared sink, configuration and tag resolver; after detach the tests expect the activity
         * to be the callback again.
         */
        ContentListener(Window window) {
            super(sink, config, new WeakReference<>(window), window.getCallback(), tags);
        }

        @Override
        protected View getTrackedView() {
            return content;
        }
    }

    /**
     * Names a view by its tag when that tag is a String and returns null otherwise, so the button
     * reports "buy", the scroll view "list" and the password field nothing; no tags are hidden.
     */
    private final ViewTagResolver tags = new ViewTagResolver() {
        @Override
        public String resolve(View view) {
            return view.getTag() instanceof String ? (String) view.getTag() : null;
        }

        @Override
        public Set<String> getHiddenTags() {
            return Collections.emptySet();
        }
    };

    private final Sink sink = new Sink();
    /**
     * This one instance is handed to the listener, so a setter called inside a test takes effect
     * on the very next touch.
     */
    private final Configuration config = new Configuration();
    private Activity activity;
    private FrameLayout content;
    private Button button;
    private EditText password;
    private ScrollView scroll;
    private TouchListener listener;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = new FrameLayout(activity);
        button = new Button(activity);
        button.setTag("buy");
        button.setText("Buy");
        // The button sits at the top left of the content and is 200 by 100 pixels.
        content.addView(button, new FrameLayout.LayoutParams(200, 100));
        password = new EditText(activity);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        FrameLayout.LayoutParams second = new FrameLayout.LayoutParams(200, 100);
        // A top margin of 120 starts the password field 20 pixels below the button's bottom edge,
        // so a tap at its centre cannot land on the button.
        second.topMargin = 120;
        content.addView(password, second);
        scroll = new ScrollView(activity);
        scroll.setTag("list");
        LinearLayout tall = new LinearLayout(activity);
        // A 3000-pixel child inside a scroll view 200 pixels high leaves room to scroll.
        scroll.addView(tall, new FrameLayout.LayoutParams(200, 3000));
        FrameLayout.LayoutParams third = new FrameLayout.LayoutParams(200, 200);
        // A top margin of 240 places the scroll view below the password field, which ends at 220.
        third.topMargin = 240;
        content.addView(scroll, third);
        activity.setContentView(content);
        // Runs the pending layout, so screen bounds are real before any touch is aimed.
        idle();

        Window window = activity.getWindow();
        listener = new ContentListener(window);
        // The decor view hands touches and keys to the window's callback, so making the listener
        // that callback puts it in their path; startGestures is then called with the activity.
        window.setCallback(listener);
        listener.startGestures(activity);
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void wait(int ms) {
        // Moves the looper's clock forward by ms and runs the tasks that fall due in that span;
        // because the package is instrumented, the listener's own time readings follow this clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void touch(long down, int action, float x, float y) {
        // Each event carries the gesture's down time and the current uptime as its event time,
        // with no meta state.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        // The event goes back to the pool only after dispatch has returned, so the listener must
        // not keep a reference to it.
        event.recycle();
    }

    /** Presses the view's centre, holds for {@code holdMs}, and lets the tap be confirmed. */
    private long tap(View view, int holdMs) {
        Rect at = ViewUtils.screenBounds(view);
        long down = SystemClock.uptimeMillis();
        // A holdMs of 50 gives a short tap and 600 a long one, and the 400 ms wait after the up
        // passes the window in which a second tap would turn this into a double.
        touch(down, MotionEvent.ACTION_DOWN, at.centerX(), at.centerY());
        wait(holdMs);
        touch(down, MotionEvent.ACTION_UP, at.centerX(), at.centerY());
        wait(400);
        return down;
    }

    private ViewEvent onlyViewEvent() {
        // Fails unless exactly one view event was reported, so every test that uses it also proves
        // that nothing extra was sent.
        assertEquals(1, sink.views.size());
        return sink.views.get(0);
    }

    @Test
    public void tapOnViewReachesSinkNamingThatView() {
        long time = tap(button, 50);

        ViewEvent event = onlyViewEvent();
        assertEquals(ViewEvent.TapType.SHORT, event.tapType);
        assertEquals("buy", event.tag);
        assertEquals(Button.class.getName(), event.viewClass);
        assertNull(event.text);
        // reported at the time of the down (the instrumented listener's clock is the looper's)
        assertEquals(Long.valueOf(time), sink.times.get(0));
        // the finger's positions are reported too, down then up
        assertEquals(2, sink.maps.size());
        Rect at = ViewUtils.screenBounds(button);
        // The first position map is checked field by field: t 0, act equal to ACTION_DOWN, and x
        // and y at the button's centre in screen pixels.
        assertEquals(3, sink.maps.get(0).type);
        assertEquals(Integer.valueOf(0), sink.maps.get(0).entries.get("t"));
        assertEquals(Integer.valueOf(MotionEvent.ACTION_DOWN), sink.maps.get(0).entries.get("act"));
        assertEquals(Integer.valueOf(at.centerX()), sink.maps.get(0).entries.get("x"));
        assertEquals(Integer.valueOf(at.centerY()), sink.maps.get(0).entries.get("y"));
    }

    @Test
    public void eventOptionsAndScaleShapeWhatIsReported() {
        // With scale 0.5, reported positions are halved by integer division, so a centre at x=101
        // is reported as 50; OPTION_TEXT lets the button's text appear in the event.
        config.setEventOptions(ViewEvent.OPTION_TEXT);
        config.setScreenshotScale(0.5f);
        tap(button, 50);

        assertEquals("Buy", onlyViewEvent().text);
        Rect at = ViewUtils.screenBounds(button);
        assertEquals(Integer.valueOf(at.centerX() / 2), sink.maps.get(0).entries.get("x"));
    }

    @Test
    public void tapsAreShortLongOrDouble() {
        // Holding 600 ms before the up makes the tap LONG, where 50 ms in the first test gave
        // SHORT.
        tap(button, 600);
        assertEquals(ViewEvent.TapType.LONG, onlyViewEvent().tapType);

        sink.views.clear();
        Rect at = ViewUtils.screenBounds(button);
        long first = SystemClock.uptimeMillis();
        // Two down/up pairs at one point, 50 ms apart with no wait inside either pair, must
        // produce one DOUBLE event rather than two SHORT ones, because onlyViewEvent demands a
        // single entry.
        touch(first, MotionEvent.ACTION_DOWN, at.centerX(), at.centerY());
        touch(first, MotionEvent.ACTION_UP, at.centerX(), at.centerY());
        wait(50);
        long second = SystemClock.uptimeMillis();
        touch(second, MotionEvent.ACTION_DOWN, at.centerX(), at.centerY());
        touch(second, MotionEvent.ACTION_UP, at.centerX(), at.centerY());
        wait(400);
        assertEquals(ViewEvent.TapType.DOUBLE, onlyViewEvent().tapType);
        assertEquals("buy", onlyViewEvent().tag);
    }

    private void swipeUp(View view) {
        Rect at = ViewUtils.screenBounds(view);
        long down = SystemClock.uptimeMillis();
        // Starts 10 pixels above the scroll view's bottom and moves up 30 pixels every 10 ms for
        // five steps, to 160 above the bottom, where the up is sent.
        touch(down, MotionEvent.ACTION_DOWN, at.centerX(), at.bottom - 10);
        for (int i = 1; i <= 5; i++) {
            wait(10);
            touch(down, MotionEvent.ACTION_MOVE, at.centerX(), at.bottom - 10 - i * 30);
        }
        touch(down, MotionEvent.ACTION_UP, at.centerX(), at.bottom - 160);
        // A full second after the up leaves time for the gesture to be reported.
        wait(1000);
    }

    @Test
    public void scrollOnViewReachesSinkAsGesture() {
        swipeUp(scroll);

        ViewEvent event = onlyViewEvent();
        assertEquals("list", event.tag);
        assertNull(event.tapType);
        assertTrue(event.breadcrumbs.size() >= 2);
        Rect at = ViewUtils.screenBounds(scroll);
        // The first breadcrumb is the down point. The last is more than 100 pixels above it, which
        // proves the moves were recorded rather than only the ends.
        assertEquals(at.bottom - 10, event.breadcrumbs.get(0).y);
        assertTrue(event.breadcrumbs.get(event.breadcrumbs.size() - 1).y < at.bottom - 100);
        assertEquals(0, event.bookmark.scrollY);

        sink.views.clear();
        // With gesture tracking turned off, the same swipe must produce no view event at all.
        config.setGestureTrackingEnabled(false);
        swipeUp(scroll);
        assertTrue(sink.views.isEmpty());
    }

    @Test
    public void passwordFieldsAreNeverNamed() {
        config.setEventOptions(ViewEvent.OPTION_TEXT);
        // Even with text allowed, tapping the password field yields no view event, only three
        // position maps: the down, the up and the confirmed tap with t 0.
        tap(password, 50);
        // the confirmed tap is reported as a position only, after those of down and up
        assertTrue(sink.views.isEmpty());
        assertEquals(3, sink.maps.size());
        assertEquals(Integer.valueOf(0), sink.maps.get(2).entries.get("t"));

        password.setText("secret");
        // Calls the focus callback directly with no old view. The field now holds text and
        // OPTION_TEXT is still set, yet the event's text must stay null.
        listener.onGlobalFocusChanged(null, password);
        assertEquals(ViewEvent.FocusChange.FOCUS_GAINED, onlyViewEvent().focusChange);
        assertNull(onlyViewEvent().text);
    }

    @Test
    public void suspendedOrDetachedListenerReportsNothing() {
        // While suspended, neither position maps nor view events come through, for taps or focus
        // changes.
        listener.suspend();
        tap(button, 50);
        listener.onGlobalFocusChanged(null, password);
        assertTrue(sink.views.isEmpty());
        assertTrue(sink.maps.isEmpty());

        // Resumes first, so the silence after detach comes from detaching rather than from the
        // earlier suspension.
        listener.resume();
        listener.detach();
        assertTrue(activity.getWindow().getCallback() == activity);
        tap(button, 50);
        assertTrue(sink.views.isEmpty());
    }

    @Test
    public void systemKeysAreReported() {
        // Back and A are both pressed, but only back is reported, as one map with t 1 and kc
        // holding its key code.
        activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));

        assertEquals(1, sink.maps.size());
        assertEquals(Integer.valueOf(1), sink.maps.get(0).entries.get("t"));
        assertEquals(Integer.valueOf(KeyEvent.KEYCODE_BACK), sink.maps.get(0).entries.get("kc"));
    }

    @Test
    public void attachInstallsOneListenerPerWindow() {
        listener.detach();
        // attach finds the window through the view and installs itself as its callback. A second
        // attach on the same window returns that same listener instead of stacking another one.
        TouchListener attached = TouchListener.attach(content, sink, config, tags);
        assertNotNull(attached);
        assertSame(attached, activity.getWindow().getCallback());
        assertSame(attached, TouchListener.attach(content, sink, config, tags));
        // Lets any work that attach posted run before the tap.
        idle();

        tap(button, 50);
        assertEquals("buy", onlyViewEvent().tag);

        sink.views.clear();
        EditText name = new EditText(activity);
        content.addView(name, new FrameLayout.LayoutParams(10, 10));
        // Focusing a newly added field raises FOCUS_GAINED without calling the callback by hand,
        // so the attached listener hears focus changes from the view tree.
        name.requestFocus();
        assertEquals(ViewEvent.FocusChange.FOCUS_GAINED, onlyViewEvent().focusChange);
        // Detaches at the end, so the window's callback is not left pointing at this listener.
        attached.detach();
    }
}
