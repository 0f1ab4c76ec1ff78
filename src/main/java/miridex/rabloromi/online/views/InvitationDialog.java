/*
 * Pops up an incoming game invitation, with the inviter's name and picture, inside the activity's
 * dialogFrame layout. showInvitation stores the invitation and loads the inviter's icon; the
 * dialog is filled in, attached and animated only when a drawable arrives. Accept and decline both
 * run hide, which drops the button listeners, plays the exit animation, detaches the view and then
 * runs an optional follow-up. For accept, that follow-up passes the stored invitation to the
 * activity.
 */
package miridex.rabloromi.online.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.multiplayer.Invitation;

import miridex.rabloromi.R;
import miridex.rabloromi.custom_views.CustomButton;
import miridex.rabloromi.effects.CustomEffect;
import miridex.rabloromi.effects.animators.Techniques;
import miridex.rabloromi.online.OnlineActivity;
import miridex.rabloromi.sound.SoundManager;
import miridex.rabloromi.sound.SoundPlayingActivity;

public class InvitationDialog extends FrameLayout implements View.OnClickListener {

    static final int EFFECT_DURATION = 500;

    OnlineActivity activity;
    View mainView;
    RelativeLayout layoutToShowIn;

    RelativeLayout.LayoutParams params;

    CustomEffect showEffect, hideEffect;
    CustomButton acceptButton, declineButton;

    ImageView inviterImageView;
    TextView inviterNameView;

    Invitation invitation;

    Runnable acceptRunnable;

    public InvitationDialog(@NonNull Context context) {
        super(context);

        // The context must be an OnlineActivity. Its dialogFrame layout is looked up once here and
        // reused for every invitation.
        activity = (OnlineActivity)context;
        layoutToShowIn = (RelativeLayout) activity.findViewById(R.id.dialogFrame);

        loadViews();
        loadEffects();
        // Reads the invitation field when it runs, so it accepts whichever invitation was stored
        // last.
        acceptRunnable = new Runnable() {
            @Override
            public void run() {
                activity.onInvitationAccepted(invitation);
            }
        };

        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
    }

    /**
     * Attached counts as shown, including during the hide animation until it ends.
     */
    public boolean isDialogShown() {
        return getParent() != null;
    }

    private void loadViews() {
        mainView = LayoutInflater.from(getContext()).inflate(R.layout.online_invitation_arrived_dialog, null);
        addView(mainView);

        inviterImageView = (ImageView)mainView.findViewById(R.id.inviterImage);
        inviterNameView = (TextView)mainView.findViewById(R.id.inviterName);

        acceptButton = (CustomButton)mainView.findViewById(R.id.acceptInvitationButton);
        declineButton = (CustomButton)mainView.findViewById(R.id.declineInvitationButton);
    }

    private void loadEffects() {
        showEffect = new CustomEffect().setTechnique(Techniques.Landing).setDuration(EFFECT_DURATION);
        hideEffect = new CustomEffect().setTechnique(Techniques.TakingOff).setDuration(EFFECT_DURATION);

    }


    public void showInvitation(Invitation invitation) {

        this.invitation = invitation;

        ImageManager imageManager = ImageManager.create(activity);

        // The dialog appears only once the icon loads. If the loader reports a null drawable,
        // nothing is shown for this invitation.
        imageManager.loadImage(new ImageManager.OnImageLoadedListener() {
            @Override
            public void onImageLoaded(Uri imageUri, Drawable drawable, boolean fromMemory) {
                if (drawable != null) {
                    // The cast requires a BitmapDrawable; any other drawable type throws
                    // ClassCastException.
                    Bitmap resBitmap = ((BitmapDrawable) drawable).getBitmap();
                    if (invitation != null) {
                        // This invitation is the method parameter captured by the listener, not
                        // the field, so a later call does not change what this callback shows.
                        showInvitation(invitation.getInviter().getDisplayName(), resBitmap);
                    }
                }
            }
        }, invitation.getInviter().getIconImageUri());

    }

    private void showInvitation(String inviterName, Bitmap inviterImage) {
        if (getContext() == null) {
            return;
        }

        ((SoundPlayingActivity) getContext()).playSound(SoundManager.SoundType.BONUS_FALLING);
        inviterImageView.setImageBitmap(inviterImage);
        inviterNameView.setText(inviterName);
        layoutToShowIn.setVisibility(View.VISIBLE);
        layoutToShowIn.addView(this, params);

        // Listeners are attached here and removed in hide, so the buttons do nothing while the
        // dialog is hidden or leaving.
        acceptButton.setOnClickListener(this);
        declineButton.setOnClickListener(this);
        // The backdrop gets this listener only to swallow taps; onClick ignores every view except
        // the two buttons.
        layoutToShowIn.setOnClickListener(this);

        showEffect.applyToView(this);
    }

    public void hide(final Runnable endRunnable) {
        if (getContext() == null) {
            return;
        }

        ((SoundPlayingActivity) getContext()).playSound(SoundManager.SoundType.SHOW_OR_HIDE_WINDOW);

        // Dropping the listeners first stops a second tap from starting another hide during the
        // animation.
        acceptButton.setOnClickListener(null);
        declineButton.setOnClickListener(null);

        hideEffect.applyToView(this, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (getParent() != null) {
                    layoutToShowIn.removeView(InvitationDialog.this);
                    layoutToShowIn.setVisibility(View.GONE);
                }
                // Runs after the view is detached, so the follow-up finds the dialog already gone.
                // It also runs when the view had no parent.
                if (endRunnable != null) {
                    endRunnable.run();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == acceptButton) {
            hide(acceptRunnable);
        } else if (view == declineButton) {
            // Declining only closes the dialog; the activity is not told.
            hide(null);
        }
    }
}
