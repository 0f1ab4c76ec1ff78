package miridex.rabloromi.single_game;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import miridex.rabloromi.R;
import miridex.rabloromi.data_logic.SaveGameConstants;
import miridex.rabloromi.data_logic.SharedPreferenceConstants;
import miridex.rabloromi.game_items.Card;
import miridex.rabloromi.sound.SoundManager;
import miridex.rabloromi.sound.SoundPlayingActivity;

/**
 * The MainActivity is the activity of the single game. It creates the game manager, shows a loading dialog
 * while the game initializes and plays the sound effects if they are turned on.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, SoundPlayingActivity {

    SingleGameManager gameManager;
    SoundManager soundManager;
    boolean savedGame = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // hide the notification bar when the layout is landscape
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Window features must be requested before setContentView, or Android throws.
        if (landscape) {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_main);

        // Sets savedGame before load() passes it to gameManager.init.
        checkIfSavedGame();

        gameManager = new SingleGameManager(this);

        Toolbar actionBar = findViewById(R.id.toolbar);
        setSupportActionBar(actionBar);
        getSupportActionBar().hide();
        findViewById(R.id.backArrow).setOnClickListener(this);

        // load the static card height and width (for scaling) for the views and animations
        Card.loadHeightAndWidth(this);
        // play sound effects only if sound is on in the settings
        // Sound defaults to off. With soundManager left null, playSound, onResume and onPause do
        // nothing.
        boolean isSoundOn = getApplicationContext().getSharedPreferences(SharedPreferenceConstants.SINGLE_GAME_PREFERENCES, Context.MODE_PRIVATE).getBoolean(SharedPreferenceConstants.SOUND, false);
        if (isSoundOn) {
            soundManager = new SoundManager(this);
        }
        load();
    }

    // Shows a loading dialog and initializes the game shortly after the dialog has appeared.
    private void load() {
        // The 250 ms delay lets the spinner draw before init runs on the UI thread.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(getResources().getString(R.string.loading_game));
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // initialize the game
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        try {
                            // Skips init if the activity started finishing during the delay.
                            if (!isFinishing()) {
                                gameManager.init(savedGame);
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            // A saved game that cannot be set up gives way to a new game, as an
                            // unreadable one does.
                            Log.d("DEBUG", "The game could not be started", e);
                            dialog.dismiss();
                            if (savedGame)
                                reloadWithNewGame();
                        }
                    }
                }, 250);
            }
        });
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    // check whether the saved game has to be continued
    private void checkIfSavedGame() {
        // get the data from the starting intent
        if (getIntent() != null) {
            // A missing extra means true, so the saved game is continued by default.
            savedGame = getIntent().getBooleanExtra(SaveGameConstants.SAVED_GAME, true);
            if (!savedGame) {
                // Removing a false flag makes a later recreation of this activity, such as on
                // rotation, read the default true. It then continues the saved game instead of
                // starting yet another new one.
                getIntent().removeExtra(SaveGameConstants.SAVED_GAME);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (soundManager != null) {
            // The sound manager is created on every resume and released on every pause.
            soundManager.create();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (soundManager != null) {
            soundManager.release();
        }
    }

    @Override
    public void playSound(SoundManager.SoundType type) {
        if (soundManager != null) {
            soundManager.playSoundEffect(type);
        }
    }

    // reload the activity. When game has ended and new game has to start
    public void reloadWithNewGame() {
        if (getIntent().hasExtra(SaveGameConstants.SAVED_GAME)) {
            getIntent().removeExtra(SaveGameConstants.SAVED_GAME);
        }
        // recreate() reuses this intent, so onCreate reads false and starts a new game.
        getIntent().putExtra(SaveGameConstants.SAVED_GAME, false);
        recreate();
    }

    public void backToMainMenu() {
        NavUtils.navigateUpFromSameTask(this);
    }

    @Override
    public void onClick(View v) {
        // backArrow is the only view registered here, so every click navigates up.
        backToMainMenu();
    }
}
