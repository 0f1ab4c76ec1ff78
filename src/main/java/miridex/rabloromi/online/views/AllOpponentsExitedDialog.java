/*
 * Shows a centered notice that every opponent has left, over a backdrop layout that the caller
 * passes in. show attaches the dialog, tints and reveals the backdrop, plays an error sound and
 * zooms in. The OK button runs hide, which zooms out and, once the animation ends, restores the
 * backdrop and calls the game manager's onUserExitsGame. The parent field is non-null only while
 * the dialog is attached through show.
 */
package miridex.rabloromi.online.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import miridex.rabloromi.R;
import miridex.rabloromi.effects.CustomEffect;
import miridex.rabloromi.effects.animators.Techniques;
import miridex.rabloromi.online.game_logic.OnlineGameManager;
import miridex.rabloromi.sound.SoundManager;
import miridex.rabloromi.sound.SoundPlayingActivity;

public class AllOpponentsExitedDialog extends FrameLayout implements View.OnClickListener {

    static final int EFFECT_DURATION = 250;

    OnlineGameManager gameManager;

    View mainView;
    RelativeLayout.LayoutParams params;
    CustomEffect showEffect, hideEffect;
    RelativeLayout parent;

    View okButton;
    TextView text;

    public AllOpponentsExitedDialog(@NonNull Context context, OnlineGameManager gameManager) {
        super(context);
        this.gameManager = gameManager;
        // Inflated without a root, so the layout's own root parameters are dropped and the view
        // takes FrameLayout's default ones when added.
        mainView = LayoutInflater.from(context).inflate(R.layout.all_opponents_exited_dialog, null);
        addView(mainView);

        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        loadViews();
        loadEffects();
    }

    private void loadViews() {
        okButton = findViewById(R.id.opponentsExitedOkButton);
        okButton.setOnClickListener(this);
        text = (TextView) findViewById(R.id.opponentsExitedText);
    }

    public void show(RelativeLayout parent) {
        // A view can have only one parent, so the dialog is detached first. Without this, addView
        // below would throw if show were called again while the dialog is shown.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        this.parent = parent;
        parent.addView(this, params);
        parent.setVisibility(View.VISIBLE);
        parent.setBackgroundColor(getResources().getColor(R.color.startViewBg));
        // Backdrop taps reach onClick but match no button, so they are swallowed and do not reach
        // the views beneath.
        parent.setOnClickListener(this);
        ((SoundPlayingActivity) getContext()).playSound(SoundManager.SoundType.ERROR);
        showEffect.applyToView(this);
    }

    private void hide() {
        if (parent == null) {
            return;
        }
        ((SoundPlayingActivity) getContext()).playSound(SoundManager.SoundType.SHOW_OR_HIDE_WINDOW);
        hideEffect.applyToView(this, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Two OK taps can start two hide animations. The first to end clears parent, so
                // the second does nothing and onUserExitsGame runs once.
                if (parent != null) {
                    parent.removeView(AllOpponentsExitedDialog.this);
                    parent.setOnClickListener(null);
                    parent.setBackgroundColor(Color.TRANSPARENT);
                    parent.setVisibility(View.GONE);
                    parent = null;
                    gameManager.onUserExitsGame();
                }
            }
        });
    }

    private void loadEffects() {
        showEffect = new CustomEffect().setTechnique(Techniques.ZoomIn).setDuration(EFFECT_DURATION);
        hideEffect = new CustomEffect().setTechnique(Techniques.ZoomOut).setDuration(EFFECT_DURATION);
    }

    @Override
    public void onClick(View view) {
        if (view == okButton) {
            hide();
        }
    }
}
