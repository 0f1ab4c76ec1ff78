/*
 * Shows a centred pop-up with an OK button inside the activity's shared dialog frame, animating it
 * in with a landing effect and out with a taking-off effect. show attaches the view and makes the
 * frame visible. hide detaches it and hides the frame once the exit animation ends.
 */
package miridex.rabloromi.online.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import miridex.rabloromi.R;
import miridex.rabloromi.custom_views.CustomButton;
import miridex.rabloromi.effects.CustomEffect;
import miridex.rabloromi.effects.animators.Techniques;
import miridex.rabloromi.online.OnlineActivity;
import miridex.rabloromi.sound.SoundManager;
import miridex.rabloromi.sound.SoundPlayingActivity;

public class UserIdleDialog extends FrameLayout implements View.OnClickListener {

    /**
     * Shared by the show and hide effects.
     */
    static final int EFFECT_DURATION = 500;

    RelativeLayout layoutToShowIn;
    RelativeLayout.LayoutParams params;
    CustomEffect showEffect, hideEffect;

    CustomButton okButton;

    public UserIdleDialog(@NonNull Context context) {
        super(context);

        init();
    }

    private void init() {
        View mainView = LayoutInflater.from(getContext()).inflate(R.layout.user_idle_window, null);
        this.addView(mainView);

        okButton = (CustomButton)findViewById(R.id.idleUserOkButton);
        okButton.setOnClickListener(this);

        // The host context must be an OnlineActivity containing dialogFrame. That frame is made
        // visible and hidden together with this dialog.
        layoutToShowIn = (RelativeLayout)((OnlineActivity)getContext()).findViewById(R.id.dialogFrame);

        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        showEffect = new CustomEffect().setTechnique(Techniques.Landing).setDuration(EFFECT_DURATION);
        hideEffect = new CustomEffect().setTechnique(Techniques.TakingOff).setDuration(EFFECT_DURATION);
    }

    /**
     * Stays true during the hide animation, until its end removes the view.
     */
    public boolean isDialogShown() {
        return getParent() != null;
    }

    public void show() {
        ((SoundPlayingActivity)getContext()).playSound(SoundManager.SoundType.ERROR);

        // Taps on the frame are captured by this listener, but onClick acts only on OK, so they do
        // not close the dialog.
        layoutToShowIn.setOnClickListener(this);
        layoutToShowIn.setVisibility(VISIBLE);

        // Expects the dialog to be detached, because ViewGroup.addView rejects a child that
        // already has a parent; callers can check isDialogShown first.
        layoutToShowIn.addView(this, params);

        showEffect.applyToView(this);
    }

    public void hide() {
        ((SoundPlayingActivity)getContext()).playSound(SoundManager.SoundType.SHOW_OR_HIDE_WINDOW);

        layoutToShowIn.setOnClickListener(null);
        hideEffect.applyToView(this, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // If the view has already been removed, the end of a later animation does nothing.
                if (getParent() != null) {
                    layoutToShowIn.removeView(UserIdleDialog.this);

                    layoutToShowIn.setVisibility(GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == okButton)
            hide();
    }
}
