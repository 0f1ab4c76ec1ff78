/*
 * Robolectric tests of the start screen, which is launched through the manifest's launcher intent
 * in a landscape 640x360 dp configuration. Each test builds the activity with launch(), then
 * clicks views through click(), which advances the main looper so delayed click handling runs. The
 * tests then check overlay visibility, the next started intent, the latest toast and two
 * SharedPreferences files. Saved games come from running MainActivity itself in playUntilSaved,
 * and the start screen is paused and resumed before it is checked against that save.
 */
package miridex.rabloromi.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import miridex.rabloromi.R;
import miridex.rabloromi.data_logic.SaveGameConstants;
import miridex.rabloromi.online.OnlineActivity;
import miridex.rabloromi.single_game.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the start screen as the launcher starts it: settings, rules, new game, continue and the
 * online mode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class StartActivityTest {

    @Test
    public void settingsOkSavesEveryControlAndBackDiscards() {
        StartActivity activity = launch().get();
        // The preferences object is taken before any change, and the assertions below read
        // whatever has been written to it by then.
        SharedPreferences prefs = prefs();

        // Back leaves the stored values untouched.
        click(activity, R.id.settingsButton);
        View overlay = activity.findViewById(R.id.settingsBackgroundLayout);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(0);
        ((CheckBox) activity.findViewById(R.id.jokerCheckBox)).setChecked(false);
        // Back is used instead of the settings Cancel or OK button, so it must close the overlay
        // on its own; 600 ms lets the fade-out finish before visibility is read.
        activity.onBackPressed();
        idle(600);
        assertEquals(View.GONE, overlay.getVisibility());
        // Empty, not merely unchanged: closing with Back must not write even the default values.
        assertTrue(prefs.getAll().isEmpty());

        // Opening again shows the stored values. Every control gets a value other than its
        // default, and OK stores them all.
        click(activity, R.id.settingsButton);
        // Since Back stored nothing, reopening must show 2, not the 0 set before Back was pressed.
        assertEquals(2, ((SeekBar) activity.findViewById(R.id.seekBar)).getProgress());
        ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(4);
        select(activity, R.id.pointsToPackDownSpinner, 4);
        select(activity, R.id.cardsDealtAtStartSpinner, 1);
        select(activity, R.id.roundRuleTypesSpinner, 1);
        select(activity, R.id.pointRuleTypesSpinner, 2);
        select(activity, R.id.roundCountSpinner, 2);
        select(activity, R.id.outOfCardsSpinner, 1);
        ((CheckBox) activity.findViewById(R.id.jokerCheckBox)).setChecked(false);
        ((CheckBox) activity.findViewById(R.id.easyGameCheckBox)).setChecked(true);
        ((Switch) activity.findViewById(R.id.soundSwitch)).setChecked(true);
        click(activity, R.id.settingsOkButton);
        idle(600);

        assertEquals(View.GONE, overlay.getVisibility());
        // The seek bar position is not stored as is: progress 4 is saved as opponent_count 5, one
        // more than the position.
        assertEquals(5, prefs.getInt("opponent_count", -1));
        // Spinner positions are stored unchanged as ints under their own keys.
        assertEquals(4, prefs.getInt("points_to_pack_down", -1));
        assertEquals(1, prefs.getInt("dealt_cards_before_start", -1));
        assertEquals(1, prefs.getInt("round_rule", -1));
        assertEquals(2, prefs.getInt("point_deal_rule", -1));
        assertEquals(2, prefs.getInt("round_count_rule", -1));
        assertEquals(1, prefs.getInt("out_of_cards_rule", -1));
        // Each fallback is the opposite of the expected value, so a key that was never written
        // fails the assertion.
        assertFalse(prefs.getBoolean("jokers", true));
        assertTrue(prefs.getBoolean("easy_mode", false));
        assertTrue(prefs.getBoolean("sound_effects", false));
    }

    @Test
    public void rulesWindowOpensAndCloses() {
        StartActivity activity = launch().get();
        ViewGroup background = activity.findViewById(R.id.helpDialogBackgroundLayout);

        click(activity, R.id.helpButton);
        assertEquals(View.VISIBLE, background.getVisibility());
        // The help content is added to the background as its only child when shown, and removed
        // again once the close finishes.
        assertEquals(1, background.getChildCount());

        click(background.findViewById(R.id.helpCloseButton));
        idle(300);
        assertEquals(View.GONE, background.getVisibility());
        assertEquals(0, background.getChildCount());

        // Opened again while it still fades out, it stays.
        click(activity, R.id.helpButton);
        // performClick without idling, so the close is still fading out when the help button is
        // clicked again.
        background.findViewById(R.id.helpCloseButton).performClick();
        click(activity, R.id.helpButton);
        idle(300);
        // After the pending fade-out has had time to run, the window must still be shown with
        // exactly one child, not hidden and not duplicated.
        assertEquals(View.VISIBLE, background.getVisibility());
        assertEquals(1, background.getChildCount());
    }

    @Test
    public void newGameStartsMainActivityAndAsksFirstOverASavedGame() {
        // The controller is kept so the activity can be paused and resumed after the game has
        // saved.
        ActivityController<StartActivity> controller = launch();
        StartActivity activity = controller.get();

        click(activity, R.id.newGameButton);
        Intent newGame = shadowOf(activity).getNextStartedActivity();
        // With no saved game, New game starts MainActivity straight away, with saved_game false.
        assertStartsMainActivity(newGame, false);

        // The new game saves itself at once, under the current settings.
        playUntilSaved(newGame);
        // playUntilSaved has asserted there is exactly one saved entry, so this is that entry's
        // value.
        String saved = savedGames().getAll().values().iterator().next().toString();
        controller.pause().resume();

        click(activity, R.id.newGameButton);
        View dialogOverlay = (View) activity.findViewById(R.id.newGameDialog).getParent();
        assertEquals(View.VISIBLE, dialogOverlay.getVisibility());
        // With a save present, New game only opens the confirmation dialog and starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        click(activity, R.id.newGameCancelButton);
        idle(600);
        assertEquals(View.GONE, dialogOverlay.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Cancel must leave the saved game exactly as it was.
        assertEquals(saved, savedGames().getAll().values().iterator().next());

        click(activity, R.id.newGameButton);
        // The dialog's confirm button shares the id newGameButton with the screen's button, so it
        // is looked up inside the dialog.
        click(activity.findViewById(R.id.newGameDialog).findViewById(R.id.newGameButton));
        idle(600);
        assertEquals(View.GONE, dialogOverlay.getVisibility());
        assertStartsMainActivity(shadowOf(activity).getNextStartedActivity(), false);
    }

    @Test
    public void continueNeedsASavedGameForTheCurrentSettings() {
        ActivityController<StartActivity> controller = launch();
        StartActivity activity = controller.get();

        click(activity, R.id.continueGameButton);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Without any save, Continue starts nothing and only shows this toast.
        assertEquals(activity.getString(R.string.no_saved_game_with_current_settings), ShadowToast.getTextOfLatestToast());

        // The hand-built intent matches what New game sends, so MainActivity begins and saves a
        // new game under the default settings.
        playUntilSaved(new Intent(activity, MainActivity.class).putExtra("saved_game", false));
        controller.pause().resume();
        click(activity, R.id.continueGameButton);
        // Continue passes saved_game true, unlike New game.
        assertStartsMainActivity(shadowOf(activity).getNextStartedActivity(), true);

        // A save made under other settings does not count.
        click(activity, R.id.settingsButton);
        ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(0);
        // Changing only the opponent count is enough to make the earlier save not match the
        // current settings.
        click(activity, R.id.settingsOkButton);
        // The toast record is cleared so the next assertion cannot pass on the toast from the
        // first Continue click.
        ShadowToast.reset();
        click(activity, R.id.continueGameButton);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.no_saved_game_with_current_settings), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlineButtonStartsOnlineActivity() {
        StartActivity activity = launch().get();

        click(activity, R.id.onlineGameButton);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Only the target class is checked; no extras are expected here.
        assertEquals(OnlineActivity.class.getName(), started.getComponent().getClassName());
    }

    /**
     * Builds the activity the manifest names as launcher, with the launcher's intent.
     */
    private static ActivityController<StartActivity> launch() {
        // Instead of starting StartActivity by name, the launcher intent is resolved for this
        // package, so a manifest that names another launcher activity fails here.
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // get(0) throws if the package declares no launcher activity.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        assertEquals(StartActivity.class.getName(), info.activityInfo.name);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // setup() takes the activity through create, start, resume and makes it visible.
        return Robolectric.buildActivity(StartActivity.class, launcher).setup();
    }

    /**
     * Runs MainActivity with the given intent until it has saved its new game.
     */
    private static void playUntilSaved(Intent intent) {
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // 400 ms gives MainActivity time to store its new game before the count is checked.
        idle(400);
        assertEquals(1, savedGames().getAll().size());
        // The game activity is fully torn down so it does not remain alongside the start screen.
        game.pause().stop().destroy();
    }

    private static void assertStartsMainActivity(Intent intent, boolean savedGame) {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.hasExtra("saved_game"));
        // The fallback is the opposite of the expected value, so a wrong or non-boolean extra
        // fails even though hasExtra passed.
        assertEquals(savedGame, intent.getBooleanExtra("saved_game", !savedGame));
    }

    /**
     * A CustomButton passes the click on when its press effect (150 ms) ends.
     */
    private static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    private static void click(View view) {
        // A missing view fails here instead of as a NullPointerException inside performClick.
        assertNotEquals(null, view);
        view.performClick();
        // 200 ms covers the 150 ms press effect, after which the button's click actually reaches
        // its handler.
        idle(200);
    }

    private static void select(Activity activity, int id, int position) {
        ((Spinner) activity.findViewById(id)).setSelection(position);
    }

    private static void idle(long millis) {
        // Robolectric keeps the main looper paused, so only this call runs posted and delayed
        // tasks whose time falls within the window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static SharedPreferences prefs() {
        // The file name must match the one the start screen writes its settings to, or the first
        // test sees no stored keys.
        return RuntimeEnvironment.getApplication().getSharedPreferences("single_game_prefs", Context.MODE_PRIVATE);
    }

    private static SharedPreferences savedGames() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(SaveGameConstants.SAVED_GAMES, Context.MODE_PRIVATE);
    }
}
