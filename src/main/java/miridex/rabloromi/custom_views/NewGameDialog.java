/*
 * Offers to start a new game or cancel, fading its inflated content in and out inside a parent
 * frame it must already be attached to. show() reads that parent, makes it visible and fades in.
 * Each button fades the content out and hides the parent; the new-game button then also calls
 * startNewGame() on the owning StartActivity. isActive() reports whether that parent is visible.
 */
package miridex.rabloromi.custom_views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import miridex.rabloromi.R;
import miridex.rabloromi.sound.SoundManager;
import miridex.rabloromi.sound.SoundPlayingActivity;
import miridex.rabloromi.start.StartActivity;

public class NewGameDialog extends FrameLayout implements View.OnClickListener
{
    View mainView;
    CustomButton newGameButton,cancelButton;
    StartActivity activity;
    Runnable startNewGameRunnable;
    View parent;

    static final int EFFECT_DURATION = 500;

    public NewGameDialog(@NonNull Context context)
    {
        super(context);
        init();
    }

    public NewGameDialog(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public NewGameDialog(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        mainView = LayoutInflater.from(getContext()).inflate(R.layout.new_game_dialog,null);
        addView(mainView);
        if(!isInEditMode()) //In edit mode, there is no parent activity
        {
            // Outside edit mode the context must be a StartActivity; in edit mode the buttons are
            // not wired and activity stays null.
            activity = (StartActivity) getContext();
            loadViews();
            startNewGameRunnable = new Runnable()
            {
                @Override
                public void run()
                {
                    activity.startNewGame();
                }
            };
        }
    }

    private void loadViews()
    {
        newGameButton = (CustomButton)findViewById(R.id.newGameButton);
        cancelButton = (CustomButton)findViewById(R.id.newGameCancelButton);
        newGameButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void show()
    {
        // This must be called after the dialog is added to a ViewGroup, because the parent found
        // here is also the one hide() later hides.
        parent = (ViewGroup)getParent();
        parent.setVisibility(VISIBLE);
        // Listening on the parent makes the backdrop absorb taps, and onClick ignores them.
        parent.setOnClickListener(this);
        ((SoundPlayingActivity)getContext()).playSound(SoundManager.SoundType.ONE_ASZ);
        // The fade acts on mainView, not on this view. Clearing the listener stops a pending hide
        // callback from hiding the parent when this fade-in ends.
        mainView.animate().alpha(1).setDuration(EFFECT_DURATION).setListener(null);
    }

    public void hide(final Runnable endRunnable)
    {
        mainView.animate().alpha(0).setDuration(EFFECT_DURATION).setListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                parent.setVisibility(GONE);
                if(endRunnable!=null)
                    endRunnable.run();
            }
        });
    }

    public boolean isActive()
    {
        return (parent!=null&&parent.getVisibility()==VISIBLE);
    }

    @Override
    public void onClick(View view)
    {
        if(view==newGameButton)
            hide(startNewGameRunnable);
        else if(view==cancelButton)
            hide(null);
    }
}
