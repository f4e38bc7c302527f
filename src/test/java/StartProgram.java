/*
 * Runs one activity under Robolectric against a BookshopServer started for this run, then prints
 * its title, visible texts, started intents, latest toast and recorded analytics events. The
 * screen class comes from -Dscreen and is looked up across a list of packages, and settle drives
 * the main looper until the texts stop changing. The server is stopped in finally even when the
 * screen fails.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.shadows.ShadowInstrumentation;

import com.pelverix.TestSupport;
import com.umeng.analytics.MobclickAgent;

import bookshop.BookshopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: runs a screen of the app (MainActivity unless -Dscreen names another, with an
 * optional -Daction) under Robolectric against the bookshop stand-in, runs the main looper until
 * the screen has loaded, and prints what it shows and what it did.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    @Test
    public void start() throws Exception {
        String screen = System.getProperty("screen", "");
        String action = System.getProperty("action", "");
        Class<?> screenClass = find(screen.isEmpty() ? "MainActivity" : screen);
        BookshopServer server = BookshopServer.start();
        try {
            TestSupport.pointAt(server.getUrl());
            ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
            Intent intent = new Intent(ShadowInstrumentation.getInstrumentation().getTargetContext(), screenClass);
            if (!action.isEmpty()) {
                intent.setAction(action);
            }
            // setup drives the activity through create, start, postCreate, resume and visible
            // before any texts are read.
            Activity activity = (Activity) Robolectric.buildActivity(screenClass.asSubclass(Activity.class), intent).setup().get();
            List<String> texts = settle(activity);
            System.out.println("== " + screenClass.getName() + (action.isEmpty() ? "" : " (" + action + ")")
                    + " on the bookshop stand-in at " + server.getUrl());
            System.out.println("title: " + activity.getTitle());
            for (String text : texts) {
                System.out.println("  " + text);
            }
            // Drains the queue of intents the screen started, printing each in the order it was
            // started.
            for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                System.out.println("started: " + started);
            }
            // Only the latest toast is printed; earlier ones are not.
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            System.out.println("analytics events: " + MobclickAgent.getEvents());
        } finally {
            server.stop();
        }
    }

    /** Runs the main looper until the screen's texts have stayed the same for a second (at most 15 s). */
    private static List<String> settle(Activity activity) throws InterruptedException {
        List<String> last = new ArrayList<>();
        long stableSince = System.currentTimeMillis();
        long end = stableSince + 15000;
        // The 15 s limit ends the loop even if the screen keeps changing, and the last texts seen
        // are then returned.
        while (System.currentTimeMillis() < end) {
            // Runs the tasks queued on the main looper, including results posted there from
            // background threads.
            shadowOf(Looper.getMainLooper()).idle();
            List<String> texts = new ArrayList<>();
            TestSupport.collectTexts(activity.getWindow().getDecorView(), texts);
            if (!texts.equals(last)) {
                last = texts;
                stableSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - stableSince > 1000) {
                break;
            }
            // The pause lets background threads, such as image loads, finish and post their
            // results.
            Thread.sleep(20);
        }
        return last;
    }

    private static Class<?> find(String screen) throws ClassNotFoundException {
        // The bare name is tried first, so a fully qualified -Dscreen works. For example,
        // "MainActivity" tries MainActivity, then com.pelverix.activity.MainActivity, then
        // com.hw.activity.MainActivity.
        for (String prefix : new String[] {"", "com.pelverix.activity.", "com.hw.activity."}) {
            try {
                return Class.forName(prefix + screen);
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        throw new ClassNotFoundException(screen);
    }
}
