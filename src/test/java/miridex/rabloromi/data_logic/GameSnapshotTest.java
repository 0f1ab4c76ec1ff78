package miridex.rabloromi.data_logic;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.time.Duration;

import miridex.rabloromi.R;
import miridex.rabloromi.single_game.MainActivity;
import miridex.rabloromi.single_game.SingleGameManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A game in play, saved to its string form and loaded into another single game, is the same game.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class GameSnapshotTest {

    @Test
    public void aGameInPlayLoadsBackAsItWasSaved() throws Exception {
        // The computer players' moves are worked out at once on the main thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // With a name stored, no name dialog holds up the start button.
        RuntimeEnvironment.getApplication().getSharedPreferences("single_game_prefs", Context.MODE_PRIVATE)
                .edit().putString("user_name", "Teszt").commit();
        MainActivity played = startGame();
        played.findViewById(R.id.startButton).performClick();
        idle(6000);

        String saved = GameSnapshot.makeSnapshot(manager(played)).getSnapshotAsString();
        JSONObject json = new JSONObject(saved);
        assertTrue(json.getBoolean(GameSnapshot.IN_GAME));
        assertTrue(json.getJSONObject(GameSnapshot.DESK_SNAPSHOT).getJSONObject(DeskSnapshot.USER_ROW_SNAPSHOT)
                .getJSONArray(UserRowSnapshot.CARDS).length() >= 14);
        assertEquals(3, json.getJSONArray(GameSnapshot.AUTOPLAYER_SNAPSHOTS).length());

        MainActivity loaded = startGame();
        GameSnapshot.loadSnapshotFromString(saved).applySnapshot(manager(loaded), loaded);
        assertEquals(saved, GameSnapshot.makeSnapshot(manager(loaded)).getSnapshotAsString());

        // A string with a key missing loads as nothing, so no half game is restored.
        assertNull(GameSnapshot.loadSnapshotFromString(saved.replace("\"" + GameSnapshot.GAME_COUNT + "\"", "\"x\"")));
    }

    private static MainActivity startGame() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("saved_game", false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle(400);
        return activity;
    }

    private static SingleGameManager manager(MainActivity activity) throws Exception {
        Field field = MainActivity.class.getDeclaredField("gameManager");
        field.setAccessible(true);
        return (SingleGameManager) field.get(activity);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
