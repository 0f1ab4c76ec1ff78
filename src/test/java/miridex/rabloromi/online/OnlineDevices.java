/*
 * Base class for the online tests. device creates an OnlineActivity, records its controller and
 * idles until sign-in has run; the other helpers click views, read texts and hands, and search
 * view trees. The Choreographer is paused before each test, so frames advance only as idle moves
 * the main looper's clock. After each test, every device not already destroyed is taken through
 * pause, stop and destroy.
 */
package miridex.rabloromi.online;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.games.Games;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;

import miridex.rabloromi.R;
import miridex.rabloromi.game_items.Card;
import miridex.rabloromi.game_items.UserCardRow;

import static org.robolectric.Shadows.shadowOf;

/**
 * Several OnlineActivity instances ("devices") that share the in-process Play Games stand-in, for
 * the online tests. Each test's devices are closed after it.
 */
abstract class OnlineDevices {

    static final String MOST_POINTS = "CgkIi4fkpaIEEAIQAg";
    static final String MOST_WINS = "CgkIi4fkpaIEEAIQAw";
    static final String MOST_GAMES = "CgkIi4fkpaIEEAIQBA";

    /**
     * Controllers of every device made in the current test, so closeDevices can end the ones the
     * test left open.
     */
    final ArrayList<ActivityController<OnlineActivity>> devices = new ArrayList<>();

    /** Animations follow the clock, so a message can be seen while it is shown. */
    @Before
    public void frameByFrame() {
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void closeDevices() {
        for (ActivityController<OnlineActivity> device : devices)
            if (!device.get().isDestroyed())
                device.pause().stop().destroy();
        // Five seconds let the teardown's posted work and animations end before the next test.
        idle(5000);
    }

    OnlineActivity device() {
        ActivityController<OnlineActivity> device = Robolectric.buildActivity(OnlineActivity.class).setup();
        devices.add(device);
        idle(1000);
        return device.get();
    }

    /** Frame by frame, so that each animation takes its own time. */
    static void idle(long millis) {
        // Steps of 16 ms, about one frame at 60 frames per second, rounded up to whole steps:
        // idle(1000) runs 63 steps, 1008 ms.
        for (long time = 0; time < millis; time += 16)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    static void click(Activity device, int id) {
        // Every click is followed by a second of idling, so its effects, animations included, have
        // finished before the test goes on.
        device.findViewById(id).performClick();
        idle(1000);
    }

    static String text(Activity device, int id) {
        return ((TextView) device.findViewById(id)).getText().toString();
    }

    static String name(OnlineActivity device) {
        return Games.Players.getCurrentPlayer(device.getGoogleApiClient()).getDisplayName();
    }

    static ArrayList<Card> hand(OnlineActivity device) {
        return ((UserCardRow) device.findViewById(R.id.user_card_row)).getCards();
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given text exactly;
     * returns the first match, or null.
     */
    static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }
}
