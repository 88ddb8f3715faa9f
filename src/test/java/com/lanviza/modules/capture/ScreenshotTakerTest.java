/*
 * Tests ScreenshotTaker under Robolectric by capturing a real activity and checking what reaches
 * the callback and the state. Each test starts from a white FrameLayout holding a 100 by 80 red
 * view tagged "box". It takes a screenshot of chosen root views, then checks what reaches the
 * ScreenshotCallback (Result) and the ScreenshotState (State). The tag resolver reads String tags
 * and hands out hiddenTags, so a test masks the box by adding "box" to that set before it
 * captures. Pixel checks read the bitmap at the centre of a view's screen bounds. Tests with a
 * WebView answer the page's script query by hand through the WebView shadow.
 */
package com.lanviza.modules.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.lanviza.event.ScreenshotState;
import com.lanviza.event.log.LogLevel;
import com.lanviza.utils.views.ViewHierarchyInfo;
import com.lanviza.utils.views.ViewUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * NATIVE graphics makes Robolectric really draw, so the colours read back from the bitmap come
 * from actual rendering.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenshotTakerTest {

    /**
     * Keeps the latest screenshot's values and counts callbacks; logs gathers every message in
     * arrival order.
     */
    private static class Result implements ScreenshotCallback {
        int calls;
        Bitmap bitmap;
        ViewHierarchyInfo info;
        Set<String> tags;
        List<Rect> hidden;
        final List<String> logs = new ArrayList<>();

        @Override
        public void onScreenshot(Bitmap screenshot, ViewHierarchyInfo viewInfo, Set<String> visibleTags, List<Rect> hiddenRects, long duration) {
            // take() asserts exactly one call, so tests that capture twice reset this to 0 between
            // captures.
            calls++;
            bitmap = screenshot;
            info = viewInfo;
            tags = visibleTags;
            hidden = hiddenRects;
        }

        @Override
        public void onLog(LogLevel level, String message) {
            // The level is dropped because tests only search for message text.
            logs.add(message);
        }
    }

    /**
     * Records the last mode the taker reported and whether it signalled the end of the capture.
     */
    private static class State implements ScreenshotState {
        Mode mode;
        boolean finished;

        @Override
        public void setMode(Mode mode) {
            this.mode = mode;
        }

        @Override
        public void finish() {
            finished = true;
        }
    }

    /**
     * Tests add tags here after the taker is built, and the mask checks depend on the taker seeing
     * those additions when it captures.
     */
    private final Set<String> hiddenTags = new HashSet<>();
    private final ViewTagResolver tags = new ViewTagResolver() {
        @Override
        public String resolve(View view) {
            // Only String tags resolve, and anything else gives null, so in setUp's layout only
            // the box yields a tag, as the first test's singleton("box") confirms.
            return view.getTag() instanceof String ? (String) view.getTag() : null;
        }

        @Override
        public Set<String> getHiddenTags() {
            return hiddenTags;
        }
    };

    private final Result result = new Result();
    private final State state = new State();
    private ScreenshotTaker taker;
    private Activity activity;
    private FrameLayout content;
    private View box;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so its window and decor
        // exist before content is set.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = new FrameLayout(activity);
        content.setBackgroundColor(Color.WHITE);
        box = new View(activity);
        box.setBackgroundColor(Color.RED);
        box.setTag("box");
        content.addView(box, new FrameLayout.LayoutParams(100, 80));
        activity.setContentView(content);
        // Runs pending layout so views have sizes and screen bounds before any capture.
        idle();
        taker = new ScreenshotTaker(tags, result);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View decor() {
        return activity.getWindow().getDecorView();
    }

    /**
     * Idling lets callbacks posted to the main looper run, and the check then fails if the taker
     * called back zero times or more than once.
     */
    private void take(View... roots) {
        taker.takeScreenshot(roots, state);
        idle();
        assertEquals(1, result.calls);
    }

    /**
     * For the box at the content's top-left this lands 50 and 40 pixels past the content's origin,
     * well inside the red area.
     */
    private int pixelAt(View view) {
        Rect bounds = ViewUtils.screenBounds(view);
        return result.bitmap.getPixel(bounds.centerX(), bounds.centerY());
    }

    @Test
    public void screenshotOfActivityReachesCallbackWithItsSizeAndPixels() {
        // With no options set, the mode is LEGACY, nothing is hidden, tags are reported, view info
        // is null, and the log gives a web element count of 0.
        take(decor());

        assertEquals(decor().getWidth(), result.bitmap.getWidth());
        assertEquals(decor().getHeight(), result.bitmap.getHeight());
        assertEquals(Color.RED, pixelAt(box));
        assertEquals(ScreenshotState.Mode.LEGACY, state.mode);
        assertTrue(state.finished);
        assertTrue(result.hidden.isEmpty());
        assertEquals(Collections.singleton("box"), result.tags);
        assertNull(result.info);
        assertTrue(result.logs.contains("Took a screenshot with 0 hidden web elements"));
    }

    @Test
    public void nothingShownGivesNoScreenshot() {
        // A never-attached view has no window or size; the taker still calls back once, but with a
        // null bitmap.
        View detached = new View(activity);
        take(detached);
        assertNull(result.bitmap);
    }

    @Test
    public void secureWindowsAreLeftOutOnlyWhenAsked() {
        // FLAG_SECURE alone does not blank the window; only after setIgnoreSecureViews(true) does
        // the box's pixel come back transparent.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        idle();
        take(decor());
        assertEquals(Color.RED, pixelAt(box));

        result.calls = 0;
        taker.setIgnoreSecureViews(true);
        take(decor());
        assertEquals(Color.TRANSPARENT, pixelAt(box));
    }

    @Test
    public void dialogsAreDrawnUnlessDisabled() {
        // The dialog has its own window, and its decor is passed as a second root; its view, named
        // red, is filled blue so it differs from the box.
        Dialog dialog = new Dialog(activity);
        View red = new View(activity);
        red.setBackgroundColor(Color.BLUE);
        dialog.setContentView(red, new FrameLayout.LayoutParams(60, 60));
        dialog.show();
        idle();
        View dialogDecor = dialog.getWindow().getDecorView();

        take(decor(), dialogDecor);
        assertEquals(Color.BLUE, pixelAt(red));

        result.calls = 0;
        taker.setDialogCaptureEnabled(false);
        take(decor(), dialogDecor);
        // With dialog capture off, the dialog's decor is skipped even though it is passed as a
        // root, so its spot is not blue.
        assertNotEquals(Color.BLUE, pixelAt(red));
    }

    @Test
    public void hiddenTagsTextFieldsAndWebViewsAreMasked() {
        EditText field = new EditText(activity);
        WebView web = new WebView(activity);
        // The field at top 100 and the web view at top 200 lie below the box's 0 to 80, so the
        // three masks are separate and hidden holds exactly three rects.
        FrameLayout.LayoutParams below = new FrameLayout.LayoutParams(100, 60);
        below.topMargin = 100;
        content.addView(field, below);
        FrameLayout.LayoutParams lower = new FrameLayout.LayoutParams(100, 60);
        lower.topMargin = 200;
        content.addView(web, lower);
        idle();

        hiddenTags.add("box");
        taker.setTextMaskingEnabled(true);
        taker.setIgnoreWebViews(true);
        // Called directly rather than through take(), because with a WebView present the capture
        // waits for the page's script answer; delivering "[]" (no elements) through the shadow
        // completes the capture without idling.
        taker.takeScreenshot(new View[]{decor()}, state);
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("[]");

        // Each of the three masks has its own cause: the box by hidden tag, the field by text
        // masking, and the whole web view by ignoring web views.
        assertEquals(Color.BLACK, pixelAt(box));
        assertEquals(Color.BLACK, pixelAt(field));
        assertEquals(Color.BLACK, pixelAt(web));
        assertTrue(result.hidden.contains(ViewUtils.screenBounds(box)));
        assertEquals(3, result.hidden.size());
    }

    @Test
    public void viewInfoAndTagsAreReportedAsSet() {
        // Turning on view info fills result.info, and ignoring view tags makes the reported tag
        // set null.
        taker.setViewInfoEnabled(true);
        taker.setIgnoreViewTags(true);
        take(decor());

        assertNull(result.tags);
        ViewHierarchyInfo.Entry entry = null;
        // Entries are found by their tag; the matching entry's bounds must equal the box's screen
        // bounds.
        for (ViewHierarchyInfo.Entry e : result.info.views) {
            if ("box".equals(e.tag)) entry = e;
        }
        assertNotNull(entry);
        assertEquals(ViewUtils.screenBounds(box), entry.bounds);
    }

    @Test
    public void scalingFactorScalesScreenshotAndHiddenRects() {
        hiddenTags.add("box");
        // A factor of 0.5 halves both sides with integer division, so a decor 481 wide would give
        // 240; hidden rects are scaled with ViewUtils.scale the same way.
        taker.setScalingFactor(0.5f);
        take(decor());

        assertEquals(decor().getWidth() / 2, result.bitmap.getWidth());
        assertEquals(decor().getHeight() / 2, result.bitmap.getHeight());
        assertEquals(ViewUtils.scale(ViewUtils.screenBounds(box), 0.5f), result.hidden.get(0));
    }

    @Test
    public void webElementsWithHiddenTagsAreAskedFromThePageAndMasked() {
        WebView web = new WebView(activity);
        FrameLayout.LayoutParams lower = new FrameLayout.LayoutParams(100, 60);
        lower.topMargin = 200;
        content.addView(web, lower);
        idle();
        // "card" is on no view here, so it goes only to the page, inside the script as the JSON
        // array ["card"].
        hiddenTags.add("card");

        taker.takeScreenshot(new View[]{decor()}, state);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("[\"card\"]"));
        // The answer [[0,0,10,20]] is read as left, top, right, bottom relative to the web view.
        // With the web view at screen (L, T), the rect becomes (L, T, L+10, T+20), so the pixel at
        // (L+5, T+10) is black and the log counts 1 element.
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("[[0,0,10,20]]");

        Rect at = ViewUtils.screenBounds(web);
        assertEquals(Collections.singletonList(new Rect(at.left, at.top, at.left + 10, at.top + 20)), result.hidden);
        assertEquals(Color.BLACK, result.bitmap.getPixel(at.left + 5, at.top + 10));
        assertEquals(Color.RED, pixelAt(box));
        assertTrue(result.logs.contains("Took a screenshot with 1 hidden web elements"));
    }

    @Test
    public void pageThatDoesNotAnswerFailsTheScreenshot() {
        // Here the page never answers; within 3 seconds of looper time the taker gives up with a
        // single callback, a null bitmap and the state still finished.
        content.addView(new WebView(activity), new FrameLayout.LayoutParams(100, 60));
        idle();
        hiddenTags.add("card");

        taker.takeScreenshot(new View[]{decor()}, state);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(1, result.calls);
        assertNull(result.bitmap);
        assertTrue(state.finished);
    }

    @Test
    public void pixelCopyCopiesTheWindowAndMasksProvidedRects() {
        // In pixel-copy mode the provider's rect (0,0,5,5) is masked black and reported unchanged,
        // so pixel (2,2) inside it is black while the box stays red.
        taker.setPixelCopyEnabled(true);
        taker.setRectsProvider(consumer -> consumer.accept(new Rect[]{new Rect(0, 0, 5, 5)}));
        take(decor());

        assertEquals(ScreenshotState.Mode.PIXEL_COPY, state.mode);
        assertEquals(Color.RED, pixelAt(box));
        assertEquals(Collections.singletonList(new Rect(0, 0, 5, 5)), result.hidden);
        assertEquals(Color.BLACK, result.bitmap.getPixel(2, 2));
    }
}
