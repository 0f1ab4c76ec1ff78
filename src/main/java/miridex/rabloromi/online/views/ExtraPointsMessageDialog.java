/*
 * Shows a centered "+N pont!" notice for points gained, brings it in with a one-second effect and,
 * after a fixed delay, flies it out and removes it. show attaches the view and schedules
 * hideRunnable on the handler. The runnable's animation listener then hides and detaches the
 * parent layout.
 */
package miridex.rabloromi.online.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Handler;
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
import miridex.rabloromi.helper_classes.Speed;

public class ExtraPointsMessageDialog extends FrameLayout {

    TextView pointsText;
    RelativeLayout.LayoutParams layoutParams;

    CustomEffect showEffect, hideEffect;
    Runnable hideRunnable;
    Handler handler;

    public ExtraPointsMessageDialog(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        View mainView = LayoutInflater.from(getContext()).inflate(R.layout.extra_points_dialog, null);
        addView(mainView);

        pointsText = (TextView)findViewById(R.id.playerWonText);

        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        showEffect = new CustomEffect().setTechnique(Techniques.Landing).setDuration(1000);
        hideEffect = new CustomEffect().setTechnique(Techniques.TakingOff).setDuration(1000);

        // A no-argument Handler binds to the looper of the constructing thread. The dialog must
        // therefore be built on a thread with a looper, normally the UI thread, which is where the
        // delayed hide then runs.
        handler = new Handler();
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                if (getContext() == null) {
                    return;
                }
                hideEffect.applyToView(ExtraPointsMessageDialog.this, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (getContext() == null) {
                            return;
                        }
                        // The parent is checked again because the view may already have been
                        // detached by the time the animation ends.
                        if (getParent() != null) {
                            ((ViewGroup) getParent()).setVisibility(View.GONE);
                            ((ViewGroup) getParent()).removeView(ExtraPointsMessageDialog.this);
                        }
                    }
                });
            }
        };
    }

    /**
     * The view must have no parent here, since addView rejects a view that already has one. It
     * leaves its parent only after the hide animation ends.
     */
    public void show(RelativeLayout layout, int points) {
        layout.addView(this, layoutParams);
        layout.setVisibility(View.VISIBLE);
        pointsText.setText("+"+points +" pont!");
        showEffect.applyToView(this);

        // The hide starts SHOW_WIN_DURATION plus 500 ms after the show and takes another second to
        // finish.
        handler.postDelayed(hideRunnable, Speed.SHOW_WIN_DURATION + 500);
    }
}
