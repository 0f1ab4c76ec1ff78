/*
 * Shows a short message in a fixed 240 by 170 dp box centred in a RelativeLayout, zooming it in
 * and then flying it out after a hold. The parent's visibility doubles as a busy flag: a new
 * message is shown only while the parent is not visible. When the hide effect ends, the box is
 * removed and the parent is hidden unless another child needs it to stay. The three helper methods
 * each pass a message string and half of Speed.SHOW_WIN_DURATION.
 */
package miridex.rabloromi.custom_views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import miridex.rabloromi.R;
import miridex.rabloromi.effects.CustomEffect;
import miridex.rabloromi.effects.animators.Techniques;
import miridex.rabloromi.helper_classes.ConvertHelper;
import miridex.rabloromi.helper_classes.Speed;

public class MessageView extends TitleTextView
{
    CustomEffect showEffect,hideEffect;
    int width,height;
    RelativeLayout.LayoutParams params;


    public MessageView(Context context)
    {
        super(context);
        init();
    }

    private void init()
    {
        setBackgroundDrawable(getResources().getDrawable(R.drawable.message_view_bg));
        setTextColor(Color.BLACK);
        setTextSize(TypedValue.COMPLEX_UNIT_SP,32);
        setText("Message");
        setGravity(Gravity.CENTER);
        showEffect = new CustomEffect().setTechnique(Techniques.ZoomIn);
        hideEffect = new CustomEffect().setTechnique(Techniques.TakingOff);
        width =(int)ConvertHelper.convertDpToPixel(240,getContext());
        height = (int)ConvertHelper.convertDpToPixel(170,getContext());
        params = new RelativeLayout.LayoutParams(width,height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
    }

    /**
     * With duration d, the zoom-in lasts d/2, and the hide effect waits 1.5d and then lasts d/2.
     * For d = 1000, the box zooms in over the first 500, holds until 1500 and leaves by 2000. A
     * call made while the parent is visible does nothing, so overlapping messages are dropped.
     */
    public void showMessage(RelativeLayout parent, String message,int duration)
    {
        if(parent.getVisibility()!=VISIBLE)
        {
            setText(message);
            parent.setVisibility(VISIBLE);
            parent.addView(this,params);
            showEffect.setDuration(duration/2).applyToView(this);
            hideEffect.setDelay(duration/2+duration).setDuration(duration/2).applyToView(this, new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    if(getParent()!=null)
                    {
                        ViewGroup parent = (ViewGroup)getParent();
                        // The parent stays visible if it holds any child other than this box and
                        // the view with id startButton; otherwise it is hidden before the box is
                        // removed.
                        if(parent.getChildCount()>1)
                        {
                            View otherChild = null;
                            for(int i = 0;i<parent.getChildCount();i++)
                            {
                                View currentChild = parent.getChildAt(i);
                                if(currentChild!=MessageView.this&&currentChild.getId()!=R.id.startButton)
                                {
                                    otherChild = currentChild;
                                    break;
                                }
                            }
                            if(otherChild==null)
                                parent.setVisibility(GONE);
                        }
                        else
                            parent.setVisibility(GONE);

                        // Removing the box lets the next showMessage() call add it again.
                        parent.removeView(MessageView.this);
                    }
                }
            });
        }
    }

    public void showOutOfCardsMessage(RelativeLayout parent)
    {
        showMessage(parent,getResources().getString(R.string.out_of_cards), Speed.SHOW_WIN_DURATION/2);
    }

    public void showOtherPlayerWonMessage(String otherPlayerName, RelativeLayout parent)
    {
        showMessage(parent,getResources().getString(R.string.player_message_won,otherPlayerName),Speed.SHOW_WIN_DURATION/2);
    }

    public void showOtherPlayerExitMessage(String exitedPlayerName, RelativeLayout parent)
    {
        showMessage(parent,getResources().getString(R.string.player_exited,exitedPlayerName),Speed.SHOW_WIN_DURATION/2);
    }
}
