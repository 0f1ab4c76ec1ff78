/*
 * Inflates winner_text_view into itself and stays transparent until show. addViewOnBackground must
 * run first: it centers the view in a RelativeLayout and records that layout. show then grows the
 * view from zero to four times its size while fading it out, and removes it from the layout after
 * the same duration.
 */
package miridex.rabloromi.custom_views;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import miridex.rabloromi.R;

/**
 * Displays a fairly large animation to mark the current winner
 */
public class WinnerImage extends FrameLayout
{
   public WinnerImage(Context context)
   {
      super(context);
      initView();
   }

   private void initView()
   {
      View newView = LayoutInflater.from(getContext()).inflate(R.layout.winner_text_view, null);

      addView(newView);

      setAlpha(0);
   }

   RelativeLayout parent;

   public void addViewOnBackground(RelativeLayout background)
   {
      parent = background;
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      params.addRule(RelativeLayout.CENTER_IN_PARENT);
      parent.addView(this, params);
   }

   public void show(int duration)
   {
      // Without a recorded parent, show does nothing.
      if (parent == null) return;

      setAlpha(1);
      setScaleX(0);
      setScaleY(0);

      animate()
            .scaleX(4f)
            .scaleY(4f)
            .alpha(0)
            .setDuration(duration)
            .setInterpolator(new AccelerateInterpolator());

      // new Handler() binds to the calling thread's Looper, so show must run on a thread that has
      // one, such as the main thread.
      new Handler().postDelayed(new Runnable()
      {
         @Override
         public void run()
         {
            if(parent != null)
            parent.removeView(WinnerImage.this);
         }
      }, duration);
   }
}
