/*
 * Shows the online help panel in the dialogFrame layout of the hosting OnlineActivity, fading it
 * in and out. show() looks up the frame, attaches the panel if needed and raises its alpha. The
 * close button calls hide(), which detaches the panel, clears the frame's listener and hides the
 * frame, but only when the fade-out ends. parent is non-null from show() until then, and that is
 * what isActive() reports.
 */
package miridex.rabloromi.custom_views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import miridex.rabloromi.R;
import miridex.rabloromi.online.OnlineActivity;

public class OnlineHelpDialog extends FrameLayout implements View.OnClickListener
{
    static final int EFFECT_DURATION = 250;

    View mainView;
    View closeButton;
    RelativeLayout.LayoutParams params;
    RelativeLayout parent;

    public OnlineHelpDialog(@NonNull Context context)
    {
        super(context);
        init();
    }

    private void init()
    {
        mainView = LayoutInflater.from(getContext()).inflate(R.layout.online_help_window,null);
        addView(mainView);
        closeButton = mainView.findViewById(R.id.helpCloseButton);
        closeButton.setOnClickListener(this);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
    }

    public boolean isActive()
    {
        return parent!=null;
    }

    public void show()
    {
        // The context must be an OnlineActivity whose dialogFrame is a RelativeLayout, or these
        // casts throw.
        parent = (RelativeLayout)((OnlineActivity)getContext()).findViewById(R.id.dialogFrame);
        // Already shown or fading out, the dialog is still attached, and it stays so.
        if(getParent()==null)
            parent.addView(this,params);
        parent.setVisibility(VISIBLE);
        // Registering the dialog as listener makes the frame absorb taps; onClick ignores any view
        // except the close button.
        parent.setOnClickListener(this);
        // Clearing the listener keeps a fade-out's cleanup from running when this fade-in ends.
        animate().alpha(1).setDuration(EFFECT_DURATION).setListener(null);
    }

    public void hide()
    {
        animate().setDuration(EFFECT_DURATION).alpha(0).setListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                if(parent!=null)
                {
                    parent.removeView(OnlineHelpDialog.this);
                    parent.setOnClickListener(null);
                    parent.setVisibility(GONE);
                    parent = null;
                }
            }
        });
    }

    @Override
    public void onClick(View view)
    {
        if(view==closeButton)
            hide();
    }
}
