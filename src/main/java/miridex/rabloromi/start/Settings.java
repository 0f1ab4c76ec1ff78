package miridex.rabloromi.start;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;

import miridex.rabloromi.R;
import miridex.rabloromi.custom_views.CustomButton;
import miridex.rabloromi.single_game.SingleGameSettings;

/**
 * Drives the settings overlay on the start screen. Controls are filled from the
 * "single_game_prefs" file and written back only when OK is pressed.
 */
public class Settings implements View.OnClickListener
{
    StartActivity activity;
    SingleGameSettings settings;
    FrameLayout bgFrame;
    CardView settingsCard;
    CustomButton okButton;
    SeekBar opponentCountSeekBar;
    Spinner packDownPointSpinner, dealtCardsSpinner, nextPlayerSpinner, pointTypeSpinner, roundCountSpinner, outOfCardsSpinner;
    Switch soundSwitch;
    CheckBox jokerCheckBox, easyModeCheckBox;

    final static int EFFECT_DURATION = 500;

    SharedPreferences preferences;

    public Settings(StartActivity activity)
    {
        this.activity = activity;
        // Rebuilt via load() after each save, so getActualSettings() always matches the stored
        // values.
        settings = new SingleGameSettings(activity);

        // StartActivity.reloadSoundSettings reads "sound_effects" from this same file, so the name
        // must stay in sync.
        preferences = activity.getApplicationContext().getSharedPreferences("single_game_prefs", Context.MODE_PRIVATE);

        loadViews();
        // Must run after loadViews, because the spinner fields are still null before it.
        loadSpinnerAdapters();
    }

    public boolean isVisible()
    {
        return (bgFrame.getVisibility() == View.VISIBLE);
    }

    public SingleGameSettings getActualSettings()
    {
        return settings;
    }

    public void show()
    {
        // Resets the controls to the stored values, so edits left behind by closing with back are
        // discarded.
        loadSettings();

        bgFrame.setVisibility(View.VISIBLE);

        // Clears the listener set by hide(). The animator keeps it otherwise, and bgFrame would go
        // GONE when this fade-in ends.
        settingsCard.animate().alpha(1).setDuration(EFFECT_DURATION).setListener(null);
    }

    public void hide()
    {
        // Hiding does not save; the sound settings are reloaded only once the fade-out has
        // finished.
        settingsCard.animate().alpha(0).setDuration(EFFECT_DURATION).setListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                bgFrame.setVisibility(View.GONE);
                if (activity != null) {
                    activity.reloadSoundSettings();
                }
            }
        });
    }


    private void loadSettings()
    {
        int numOfOpponents = preferences.getInt("opponent_count", 3);
        // The seek bar holds opponents minus one: the default of 3 opponents gives progress 2.
        // saveSettings adds the 1 back.
        opponentCountSeekBar.setProgress(numOfOpponents-1);
        // Spinners store item positions, not the values shown; the defaults here must match the
        // fallbacks in saveSettings.
        packDownPointSpinner.setSelection(preferences.getInt("points_to_pack_down", 0));
        dealtCardsSpinner.setSelection(preferences.getInt("dealt_cards_before_start", 3));
        nextPlayerSpinner.setSelection(preferences.getInt("round_rule", 0));
        pointTypeSpinner.setSelection(preferences.getInt("point_deal_rule", 0));
        outOfCardsSpinner.setSelection(preferences.getInt("out_of_cards_rule", 0));
        roundCountSpinner.setSelection(preferences.getInt("round_count_rule", 0));
        soundSwitch.setChecked(preferences.getBoolean("sound_effects", false));
        jokerCheckBox.setChecked(preferences.getBoolean("jokers", true));
        easyModeCheckBox.setChecked(preferences.getBoolean("easy_mode", false));
    }

    private void saveSettings()
    {
        int numOfOpponents = 0,
                packDownPoints = 0,
                dealtCardsAtStart = 0,
                nextPlayerRuleType = 0,
                pointRuleType = 0,
                roundCountRuleType = 0,
                outOfCardsRuleType = 0;

        numOfOpponents = opponentCountSeekBar.getProgress() + 1;
        // A position of -1 means nothing is selected; each fallback matches the default used in
        // loadSettings (3 for dealt cards, 0 elsewhere).
        packDownPoints = (packDownPointSpinner.getSelectedItemPosition() == -1) ? 0 : packDownPointSpinner.getSelectedItemPosition();
        dealtCardsAtStart = (dealtCardsSpinner.getSelectedItemPosition() == -1) ? 3 : dealtCardsSpinner.getSelectedItemPosition();
        nextPlayerRuleType = (nextPlayerSpinner.getSelectedItemPosition() == -1) ? 0 : nextPlayerSpinner.getSelectedItemPosition();
        pointRuleType = (pointTypeSpinner.getSelectedItemPosition() == -1) ? 0 : pointTypeSpinner.getSelectedItemPosition();
        outOfCardsRuleType = (outOfCardsSpinner.getSelectedItemPosition() == -1) ? 0 : outOfCardsSpinner.getSelectedItemPosition();
        roundCountRuleType = (roundCountSpinner.getSelectedItemPosition() == -1) ? 0 : roundCountSpinner.getSelectedItemPosition();

        // commit() writes synchronously, so settings.load() and the saved-game check below see the
        // new values.
        preferences.edit()
                .putInt("opponent_count", numOfOpponents)
                .putInt("points_to_pack_down", packDownPoints)
                .putInt("dealt_cards_before_start", dealtCardsAtStart)
                .putInt("round_rule", nextPlayerRuleType)
                .putInt("point_deal_rule", pointRuleType)
                .putInt("round_count_rule", roundCountRuleType)
                .putBoolean("jokers", jokerCheckBox.isChecked())
                .putInt("out_of_cards_rule", outOfCardsRuleType)
                .putBoolean("sound_effects", soundSwitch.isChecked())
                .putBoolean("easy_mode", easyModeCheckBox.isChecked())
                .commit();

        // Must precede onSettingsChanged, which checks for a saved game against
        // getActualSettings().
        settings.load();
        activity.onSettingsChanged();
    }

    private void loadViews()
    {
        packDownPointSpinner = (Spinner)activity.findViewById(R.id.pointsToPackDownSpinner);
        dealtCardsSpinner = (Spinner)activity.findViewById(R.id.cardsDealtAtStartSpinner);
        nextPlayerSpinner = (Spinner)activity.findViewById(R.id.roundRuleTypesSpinner);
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

        // The card starts transparent, and show() fades it in.
        settingsCard.setAlpha(0);

        okButton.setOnClickListener(this);
        // Registering a listener makes the background clickable, so taps outside the card are
        // consumed; onClick ignores them.
        bgFrame.setOnClickListener(this);
    }

    private void loadSpinnerAdapters()
    {
        pointTypeSpinner.setAdapter(ArrayAdapter.createFromResource(activity, R.array.point_deal_types, R.layout.multiline_spinner_dropdown_item));
        packDownPointSpinner.setAdapter(ArrayAdapter.createFromResource(activity, R.array.points_to_pack_down, R.layout.single_line_spinner_dropdown_item));
        dealtCardsSpinner.setAdapter(ArrayAdapter.createFromResource(activity, R.array.cards_dealt_at_start, R.layout.single_line_spinner_dropdown_item));
        nextPlayerSpinner.setAdapter(ArrayAdapter.createFromResource(activity, R.array.round_rule_types, R.layout.multiline_spinner_dropdown_item));
        roundCountSpinner.setAdapter(ArrayAdapter.createFromResource(activity, R.array.round_count_types, R.layout.single_line_spinner_dropdown_item));
        outOfCardsSpinner.setAdapter(ArrayAdapter.createFromResource(activity, R.array.out_of_card_types, R.layout.multiline_spinner_dropdown_item));
    }

    @Override
    public void onClick(View view)
    {
        if (view == okButton)
        {
            // Saving before hide() lets hide's end callback pick up the new sound flag.
            saveSettings();
            hide();
        }
    }
}
