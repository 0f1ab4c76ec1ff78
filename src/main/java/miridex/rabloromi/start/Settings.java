/*
 * Presents the single-game options as an overlay card on the start screen and keeps them in the
 * single-game SharedPreferences file. The constructor binds the views from the activity's layout
 * and fills the spinners. show() copies the stored values into the controls and fades the card in.
 * The OK button writes the controls back, reloads the SingleGameSettings object, tells
 * StartActivity the settings changed and fades the card out. Once the fade-out ends, the activity
 * is asked to reload its sound settings, so a changed sound switch takes effect when the panel
 * closes.
 */
package miridex.rabloromi.start;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;

import miridex.rabloromi.R;
import miridex.rabloromi.custom_views.CustomButton;
import miridex.rabloromi.data_logic.SharedPreferenceConstants;
import miridex.rabloromi.single_game.SingleGameSettings;

public class Settings implements View.OnClickListener
{
    StartActivity activity;
    /**
     * Object handed out by getActualSettings; saveSettings calls its load() after each commit so
     * it follows the values just stored.
     */
    SingleGameSettings settings;
    FrameLayout bgFrame;
    CardView settingsCard;
    CustomButton okButton;
    /**
     * Progress holds the opponent count minus one, so a stored count of 3 shows as progress 2.
     */
    SeekBar opponentCountSeekBar;
    /**
     * Each spinner's selected position is stored as the int value of its preference, so the order
     * of entries in its string-array resource decides what each stored number means.
     */
    Spinner packDownPointSpinner, dealtCardsSpinner, roundRuleSpinner, pointTypeSpinner, roundCountSpinner, outOfCardsSpinner;
    Switch soundSwitch;
    CheckBox jokerCheckBox, easyModeCheckBox;

    /**
     * Fade-in and fade-out time of the card, in milliseconds.
     */
    final static int EFFECT_DURATION = 500;

    /**
     * Same private preference file that StartActivity reads for the sound flag.
     */
    SharedPreferences preferences;

    public Settings(StartActivity activity)
    {
        this.activity = activity;
        // Created before the views are bound; StartActivity reads it through getActualSettings
        // right after this constructor returns.
        settings = new SingleGameSettings(activity);

        preferences = activity.getApplicationContext().getSharedPreferences(SharedPreferenceConstants.SINGLE_GAME_PREFERENCES, Context.MODE_PRIVATE);

        loadViews();
        // Adapters are set once here; every later loadSettings call only selects positions inside
        // these lists.
        loadSpinnerAdapters();
    }

    public boolean isVisible()
    {
        // Visibility of the background frame decides this, not the card's alpha. The frame stays
        // VISIBLE until hide's fade-out finishes, so a second back press during the fade calls
        // hide again.
        return (bgFrame.getVisibility() == View.VISIBLE);
    }

    public SingleGameSettings getActualSettings()
    {
        return settings;
    }

    public void show()
    {
        // Controls are refreshed from preferences on every opening, so changes left when the panel
        // was last closed without OK are dropped.
        loadSettings();

        bgFrame.setVisibility(View.VISIBLE);

        // setListener(null) clears the listener that hide attached to the same animator. Left in
        // place, it would run at the end of this fade-in and set the frame GONE again.
        settingsCard.animate().alpha(1).setDuration(EFFECT_DURATION).setListener(null);
    }

    public void hide()
    {
        // The frame stays visible and catches clicks until the fade ends; only then is it set
        // GONE.
        settingsCard.animate().alpha(0).setDuration(EFFECT_DURATION).setListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                bgFrame.setVisibility(View.GONE);
                if (activity != null) {
                    // Lets the activity build or drop its SoundManager from the sound flag that
                    // saveSettings may have just committed.
                    activity.reloadSoundSettings();
                }
            }
        });
    }


    private void loadSettings()
    {
        int numOfOpponents = preferences.getInt(SharedPreferenceConstants.OPPONENT_COUNT, SharedPreferenceConstants.OPPONENT_NUM_DEFAULT);
        // Stored count minus one, so 2 opponents give progress 1.
        opponentCountSeekBar.setProgress(numOfOpponents-1);
        // The stored int is used directly as a spinner position.
        packDownPointSpinner.setSelection(preferences.getInt(SharedPreferenceConstants.POINTS_TO_PACK_DOWN, SharedPreferenceConstants.PACK_DOWN_POINTS_DEFAULT));
        dealtCardsSpinner.setSelection(preferences.getInt(SharedPreferenceConstants.DEALT_CARDS, SharedPreferenceConstants.DEALT_CARDS_DEFAULT));
        roundRuleSpinner.setSelection(preferences.getInt(SharedPreferenceConstants.ROUND_RULE, SharedPreferenceConstants.ROUND_RULE_DEFAULT));
        pointTypeSpinner.setSelection(preferences.getInt(SharedPreferenceConstants.POINT_DEAL_RULE, SharedPreferenceConstants.POINT_DEAL_RULE_DEFAULT));
        outOfCardsSpinner.setSelection(preferences.getInt(SharedPreferenceConstants.OUT_OF_CARDS_RULE, SharedPreferenceConstants.OUT_OF_CARDS_RULE_DEFAULT));
        roundCountSpinner.setSelection(preferences.getInt(SharedPreferenceConstants.ROUND_COUNT_RULE, SharedPreferenceConstants.ROUND_COUNT_RULE_DEFAULT));
        // Sound defaults to off here, the same default StartActivity.reloadSoundSettings uses.
        soundSwitch.setChecked(preferences.getBoolean(SharedPreferenceConstants.SOUND, false));
        jokerCheckBox.setChecked(preferences.getBoolean(SharedPreferenceConstants.JOKERS, SharedPreferenceConstants.JOKERS_DEFAULT));
        easyModeCheckBox.setChecked(preferences.getBoolean(SharedPreferenceConstants.EASY_MODE, SharedPreferenceConstants.EASY_MODE_DEFAULT));
    }

    private void saveSettings()
    {
        int numOfOpponents = 0,
                packDownPoints = 0,
                dealtCardsAtStart = 0,
                roundRuleType = 0,
                pointRuleType = 0,
                roundCountRuleType = 0,
                outOfCardsRuleType = 0;

        // Reverses loadSettings, so progress 1 is saved as 2 opponents.
        numOfOpponents = opponentCountSeekBar.getProgress() + 1;
        // INVALID_POSITION means nothing is selected; each fallback is the default used in
        // loadSettings.
        packDownPoints = (packDownPointSpinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION) ? SharedPreferenceConstants.PACK_DOWN_POINTS_DEFAULT : packDownPointSpinner.getSelectedItemPosition();
        dealtCardsAtStart = (dealtCardsSpinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION) ? SharedPreferenceConstants.DEALT_CARDS_DEFAULT : dealtCardsSpinner.getSelectedItemPosition();
        roundRuleType = (roundRuleSpinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION) ? SharedPreferenceConstants.ROUND_RULE_DEFAULT : roundRuleSpinner.getSelectedItemPosition();
        pointRuleType = (pointTypeSpinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION) ? SharedPreferenceConstants.POINT_DEAL_RULE_DEFAULT : pointTypeSpinner.getSelectedItemPosition();
        outOfCardsRuleType = (outOfCardsSpinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION) ? SharedPreferenceConstants.OUT_OF_CARDS_RULE_DEFAULT : outOfCardsSpinner.getSelectedItemPosition();
        roundCountRuleType = (roundCountSpinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION) ? SharedPreferenceConstants.ROUND_COUNT_RULE_DEFAULT : roundCountSpinner.getSelectedItemPosition();

        // commit writes synchronously, so the new values are already stored when settings.load()
        // and onSettingsChanged run below.
        preferences.edit()
                .putInt(SharedPreferenceConstants.OPPONENT_COUNT, numOfOpponents)
                .putInt(SharedPreferenceConstants.POINTS_TO_PACK_DOWN, packDownPoints)
                .putInt(SharedPreferenceConstants.DEALT_CARDS, dealtCardsAtStart)
                .putInt(SharedPreferenceConstants.ROUND_RULE, roundRuleType)
                .putInt(SharedPreferenceConstants.POINT_DEAL_RULE, pointRuleType)
                .putInt(SharedPreferenceConstants.ROUND_COUNT_RULE, roundCountRuleType)
                .putBoolean(SharedPreferenceConstants.JOKERS, jokerCheckBox.isChecked())
                .putInt(SharedPreferenceConstants.OUT_OF_CARDS_RULE, outOfCardsRuleType)
                .putBoolean(SharedPreferenceConstants.SOUND, soundSwitch.isChecked())
                .putBoolean(SharedPreferenceConstants.EASY_MODE, easyModeCheckBox.isChecked())
                .commit();

        settings.load();
        // Lets the activity recheck whether a saved game matches the new settings.
        activity.onSettingsChanged();
    }

    private void loadViews()
    {
        packDownPointSpinner = (Spinner)activity.findViewById(R.id.pointsToPackDownSpinner);
        dealtCardsSpinner = (Spinner)activity.findViewById(R.id.cardsDealtAtStartSpinner);
        roundRuleSpinner = (Spinner)activity.findViewById(R.id.roundRuleTypesSpinner);
        pointTypeSpinner = (Spinner)activity.findViewById(R.id.pointRuleTypesSpinner);
        opponentCountSeekBar = (SeekBar)activity.findViewById(R.id.seekBar);
        soundSwitch = (Switch)activity.findViewById(R.id.soundSwitch);
        roundCountSpinner = (Spinner)activity.findViewById(R.id.roundCountSpinner);
        outOfCardsSpinner = (Spinner)activity.findViewById(R.id.outOfCardsSpinner);
        okButton = (CustomButton)activity.findViewById(R.id.settingsOkButton);
        bgFrame = (FrameLayout)activity.findViewById(R.id.settingsBackgroundLayout);
        settingsCard = (CardView)activity.findViewById(R.id.settingsCardLayout);
        jokerCheckBox = (CheckBox)activity.findViewById(R.id.jokerCheckBox);
        easyModeCheckBox = (CheckBox)activity.findViewById(R.id.easyGameCheckBox);

        // The card starts transparent so the first show() fades it in from alpha 0.
        settingsCard.setAlpha(0);

        okButton.setOnClickListener(this);
        // Background clicks also reach onClick, which acts only on the OK button, so a tap on the
        // frame outside the card does not close the panel.
        bgFrame.setOnClickListener(this);
    }

    private void loadSpinnerAdapters()
    {
        pointTypeSpinner.setAdapter(ArrayAdapter.createFromResource(activity, R.array.point_deal_types, R.layout.multiline_spinner_dropdown_item));
        packDownPointSpinner.setAdapter(ArrayAdapter.createFromResource(activity, R.array.points_to_pack_down, R.layout.single_line_spinner_dropdown_item));
        dealtCardsSpinner.setAdapter(ArrayAdapter.createFromResource(activity, R.array.cards_dealt_at_start, R.layout.single_line_spinner_dropdown_item));
        roundRuleSpinner.setAdapter(ArrayAdapter.createFromResource(activity, R.array.round_rule_types, R.layout.multiline_spinner_dropdown_item));
        roundCountSpinner.setAdapter(ArrayAdapter.createFromResource(activity, R.array.round_count_types, R.layout.single_line_spinner_dropdown_item));
        outOfCardsSpinner.setAdapter(ArrayAdapter.createFromResource(activity, R.array.out_of_card_types, R.layout.multiline_spinner_dropdown_item));
    }

    @Override
    public void onClick(View view)
    {
        if (view == okButton)
        {
            // Saving comes before hide so that reloadSoundSettings, run at the end of the fade,
            // reads the new sound flag.
            saveSettings();
            hide();
        }
    }
}
