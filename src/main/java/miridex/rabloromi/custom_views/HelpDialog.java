/*
 * Shows a help panel centred in a caller-supplied RelativeLayout and fades it in and out. show()
 * attaches the panel and raises its alpha. hide(), called from the close button, fades the panel
 * out and only then detaches it, clears the frame's listener and hides the frame. The stored
 * parent is the active flag: show() sets it and the end of a fade-out clears it.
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

public class HelpDialog extends FrameLayout implements View.OnClickListener
{
    static final int EFFECT_DURATION = 250;

    View mainView;
    View closeButton;
    RelativeLayout.LayoutParams params;
    RelativeLayout parent;

    public HelpDialog(@NonNull Context context)
    {
        super(context);
        init();
    }

    private void init()
    {
        mainView = LayoutInflater.from(getContext()).inflate(R.layout.help_window,null);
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

    public void show(RelativeLayout parent)
    {
        this.parent = parent;
        // During a fade-out the dialog is still attached, and it stays so.
        if(getParent()==null)
            parent.addView(this,params);
        parent.setVisibility(VISIBLE);
        parent.setOnClickListener(this);
        // Clearing the listener drops any pending hide callback, so a fade-in that interrupts a
        // fade-out does not detach the dialog when it finishes.
        animate().alpha(1).setDuration(EFFECT_DURATION).setListener(null);
    }

    public void hide()
    {
        animate().setDuration(EFFECT_DURATION).alpha(0).setListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                // The null check makes the cleanup run at most once, even if an end callback fires
                // again after the parent was cleared.
                if(parent!=null)
                {
                    parent.removeView(HelpDialog.this);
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
