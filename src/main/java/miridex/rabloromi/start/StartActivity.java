/*
 * Runs the start menu, sending clicks from its buttons to a new game, the saved game, the settings
 * overlay, the help dialog or the online screen. It tracks whether a saved game exists for the
 * current single-game settings, rechecking in onCreate, in onResume and after each settings save,
 * and dims the continue button when none does. Sound follows the stored flag: a SoundManager is
 * built in onResume or when the settings panel closes and released in onPause. The manager is null
 * while sound is off, which silences playSound. Back presses close the open overlay before leaving
 * the activity.
 */
package miridex.rabloromi.start;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import miridex.rabloromi.R;
import miridex.rabloromi.custom_views.CustomButton;
import miridex.rabloromi.custom_views.HelpDialog;
import miridex.rabloromi.custom_views.NewGameDialog;
import miridex.rabloromi.data_logic.SaveGameConstants;
import miridex.rabloromi.data_logic.SavedGameSettingsData;
import miridex.rabloromi.data_logic.SharedPreferenceConstants;
import miridex.rabloromi.online.OnlineActivity;
import miridex.rabloromi.single_game.MainActivity;
import miridex.rabloromi.sound.SoundManager;
import miridex.rabloromi.sound.SoundPlayingActivity;

public class StartActivity extends AppCompatActivity implements View.OnClickListener, SoundPlayingActivity
{
    CustomButton newGameButton, continueButton, settingsButton, rulesButton, adfreeButton, onlineGameButton;
    NewGameDialog newGameDialog;
    HelpDialog helpDialog;
    /**
     * Set only by checkSavedGameAndShowContinueButtonAccordingly; decides whether New game asks
     * first and whether Continue starts a game.
     */
    boolean isThereASavedGame;

    /**
     * Null while sound is disabled; each use checks for null.
     */
    SoundManager soundManager;

    Settings settings;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().hide();

        // Buttons must exist before the saved-game check below, which sets continueButton's alpha.
        loadButtons();

        // Settings binds its own views from this activity's layout, so setContentView must already
        // have run. It must also exist before the check below, which reads its settings.
        settings = new Settings(this);

        checkSavedGameAndShowContinueButtonAccordingly();
    }

    private void loadButtons()
    {
        newGameButton = (CustomButton)findViewById(R.id.newGameButton);
        continueButton = (CustomButton)findViewById(R.id.continueGameButton);
        settingsButton = (CustomButton)findViewById(R.id.settingsButton);
        rulesButton = (CustomButton)findViewById(R.id.helpButton);
        adfreeButton = (CustomButton)findViewById(R.id.adFreeButton);
        onlineGameButton = (CustomButton)findViewById(R.id.onlineGameButton);
        newGameDialog = (NewGameDialog)findViewById(R.id.newGameDialog);
        helpDialog = new HelpDialog(this);

        newGameButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        rulesButton.setOnClickListener(this);
        adfreeButton.setOnClickListener(this);
        onlineGameButton.setOnClickListener(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        checkSavedGameAndShowContinueButtonAccordingly();
        loadSoundManager();
    }

    private void loadSoundManager()
    {
        reloadSoundSettings();
    }

    public void reloadSoundSettings()
    {
        // Reads the same preference key that the settings panel's sound switch saves, defaulting
        // to off.
        boolean useSound = this.getApplicationContext()
                .getSharedPreferences(SharedPreferenceConstants.SINGLE_GAME_PREFERENCES, Context.MODE_PRIVATE)
                .getBoolean(SharedPreferenceConstants.SOUND, false);
        if (useSound)
            soundManager = new SoundManager(this);
        else
            soundManager = null;
        // create() runs only on a freshly built manager.
        if (soundManager != null)
            soundManager.create();
    }

    @Override
    public void onClick(View v)
    {
        if (v == newGameButton)
        {
            // With a matching saved game the new-game dialog is shown first; otherwise a game
            // starts at once.
            if (isThereASavedGame)
                newGameDialog.show();
            else
                startNewGame();
        }
        else if (v == continueButton)
        {
            // Continue stays clickable while dimmed; the flag, not the alpha, decides between
            // starting the saved game and showing the toast.
            if (isThereASavedGame)
            {
                // start with saved game and its rules
                Intent intent = new Intent(this, MainActivity.class);
                // true tells MainActivity to resume the saved game; startNewGame passes false.
                intent.putExtra(SaveGameConstants.SAVED_GAME, true);
                startActivity(intent);
            }
            else
            {
                // say there is nothing saved
                Toast.makeText(this, R.string.no_saved_game_with_current_settings, Toast.LENGTH_LONG).show();
            }
        }
        else if (v == settingsButton)
        {
            // open settings
            settings.show();
        }
        else if (v == rulesButton)
        {
            // open rules
            helpDialog.show((RelativeLayout) findViewById(R.id.helpDialogBackgroundLayout));
        }
        else if (v == adfreeButton)
        {
            // no action for the ad-free button
        }
        else if (v == onlineGameButton)
        {
            // open the online game activity
            Intent onlineGameIntent = new Intent(this, OnlineActivity.class);
            startActivity(onlineGameIntent);
        }
    }

    public void startNewGame()
    {
        // start with current rules, new game
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(SaveGameConstants.SAVED_GAME, false);
        startActivity(intent);
    }

    /**
     * Called by Settings after a save; changed rules can match a different saved game or none.
     */
    public void onSettingsChanged()
    {
        checkSavedGameAndShowContinueButtonAccordingly();
    }

    private void checkSavedGameAndShowContinueButtonAccordingly()
    {
        // Uses the live SingleGameSettings from the panel, which Settings reloads after each save.
        if (SavedGameSettingsData.isThereASavedGameWithSettings(this, settings.getActualSettings()))
        {
            isThereASavedGame = true;
            // Full alpha when a saved game matches, half alpha otherwise.
            continueButton.setAlpha(1.0f);
        }
        else
        {
            isThereASavedGame = false;
            continueButton.setAlpha(0.5f);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Closes one overlay per back press: settings first, then the new-game dialog, then help.
        // Only when none is open does the activity handle back itself.
        if (settings.isVisible())
            settings.hide();
        else if (newGameDialog.isActive())
            newGameDialog.hide(null);
        else if (helpDialog.isActive())
            helpDialog.hide();
        else
            super.onBackPressed();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Released on pause and rebuilt in onResume through reloadSoundSettings.
        if (soundManager != null) soundManager.release();
    }

    @Override
    public void playSound(SoundManager.SoundType type)
    {
        // Silent while no manager exists.
        if (soundManager != null)
            soundManager.playSoundEffect(type);
    }
}
