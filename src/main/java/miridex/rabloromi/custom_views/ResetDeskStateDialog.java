/*
 * Confirmation dialog for resetting the desk: the constructor inflates its layout, wires the yes
 * and cancel buttons and wraps the listener call in a Runnable. show attaches it centred in a
 * given RelativeLayout, which it also makes visible, tinted and clickable, then zooms it in.
 * Either button zooms it out through hide. When that animation ends the dialog detaches and the
 * backdrop becomes transparent and GONE. Only the yes button goes on to call
 * onUserAskForResetDeskState.
 */
package miridex.rabloromi.custom_views;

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

import miridex.rabloromi.R;
import miridex.rabloromi.effects.CustomEffect;
import miridex.rabloromi.effects.animators.Techniques;
import miridex.rabloromi.sound.SoundManager;
import miridex.rabloromi.sound.SoundPlayingActivity;

public class ResetDeskStateDialog extends FrameLayout implements View.OnClickListener{
    View mainView;
    View yesButton;
    View cancelButton;
    CustomEffect showEffect;
    CustomEffect hideEffect;
    /**
     * The layout the dialog is shown in; non-null from show until the hide animation ends, which
     * is what isActive reports.
     */
    RelativeLayout parent;
    RelativeLayout.LayoutParams params;
    /**
     * Set by show and cleared when the hide animation ends; read by isDialogActive.
     */
    boolean active;
    Runnable resetStateRunnable;
    static final int EFFECT_DURATION=250;
    ResetDeskStateListener resetDeskStateListener;

    public ResetDeskStateDialog(@NonNull final Context context,final ResetDeskStateListener resetDeskStateListener) {
        super(context);
        this.resetDeskStateListener=resetDeskStateListener;
        // Inflated with no root and added as this frame's child, which must happen before
        // loadViews looks the buttons up.
        mainView= LayoutInflater.from(context).inflate(R.layout.reset_state_dialog,null);
        addView(mainView);
        params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadViews();
        loadEffects();
        resetStateRunnable=new Runnable() {
            @Override
            public void run() {
                resetDeskStateListener.onUserAskForResetDeskState();
            }
        };
    }

    public boolean isActive(){
        return parent!=null;
    }

    private void loadViews(){
        yesButton= findViewById(R.id.resetDeskStateYesButton);
        cancelButton=findViewById(R.id.resetDeskStateCancelButton);
        yesButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void show(RelativeLayout parent){

        active=true;
        ((SoundPlayingActivity)getContext()).playSound(SoundManager.SoundType.SHOW_OR_HIDE_WINDOW);

        // A view can have only one parent, so it is detached from any earlier one before being
        // added again.
        if(getParent()!=null){
            ((ViewGroup)getParent()).removeView(this);
        }

        this.parent=parent;
        // Set again because hide clears them.
        yesButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        parent.addView(this, params);
        parent.setVisibility(VISIBLE);
        parent.bringToFront();
        parent.setBackgroundColor(getResources().getColor(R.color.startViewBg));
        // The tinted backdrop also takes clicks; in onClick they only play the sound, since it
        // matches neither button.
        parent.setOnClickListener(this);
        showEffect.applyToView(this);

    }

    public boolean isDialogActive(){
        return this.active;
    }

    public void hide(final Runnable endRunnable){
        // Buttons are disconnected first so further taps during the zoom-out cannot start another
        // hide. Without a parent nothing animates and endRunnable is never run.
        yesButton.setOnClickListener(null);
        cancelButton.setOnClickListener(null);
        if(parent!=null)
        hideEffect.applyToView(this, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
               active=false;
               if(parent!=null){
                   parent.removeView(ResetDeskStateDialog.this);
                   parent.setOnClickListener(null);
                   parent.setBackgroundColor(Color.TRANSPARENT);
                   parent.setVisibility(GONE);
                   parent=null;
                   // Runs only after the dialog is removed, so the reset request arrives once it
                   // has closed.
                   if(endRunnable!=null)
                   endRunnable.run();
               }

            }
        });
    }

    private void loadEffects(){
        showEffect=new CustomEffect().setTechnique(Techniques.ZoomIn).setDuration(EFFECT_DURATION);
        hideEffect=new CustomEffect().setTechnique(Techniques.ZoomOut).setDuration(EFFECT_DURATION);
    }

    @Override
    public void onClick(View view) {
        ((SoundPlayingActivity)getContext()).playSound(SoundManager.SoundType.SHOW_OR_HIDE_WINDOW);
        if(view==yesButton){
            hide(resetStateRunnable);
        }
        else if(view== cancelButton){
            hide(null);
        }
    }
}
