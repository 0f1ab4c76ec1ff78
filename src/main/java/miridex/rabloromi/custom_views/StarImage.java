/*
 * Decorative star that starts invisible, is attached centred in a RelativeLayout, then flies off
 * once. show animates it to a random offset, rotation, scale and interpolator while fading it out,
 * and a Handler removes it from the layout when the animation time is up. addViewOnBackground must
 * run before show, which otherwise does nothing.
 */
package miridex.rabloromi.custom_views;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.Random;

import miridex.rabloromi.R;
import miridex.rabloromi.helper_classes.ConvertHelper;

/**
 * Star which can be shown on screen with special animation
 */

public class StarImage extends FrameLayout {
    RelativeLayout parent;
    /**
     * Shared by all stars; show picks one at random for each flight.
     */
    static TimeInterpolator[] interpolators={new LinearInterpolator(),new AccelerateDecelerateInterpolator(),new AccelerateInterpolator(),new DecelerateInterpolator()};
    Random random=new Random();

    public StarImage(Context context) {
        super(context);
        initView();
    }

    private void initView(){
        addView(LayoutInflater.from(getContext()).inflate(R.layout.star_image_view,null));
        // Scale and alpha start at zero, so the star is invisible and grows from nothing once show
        // animates it.
        setAlpha(0.0F);
        setRotation(0.0F);
        setTranslationY(0.0F);
        setTranslationX(0.0F);
        setScaleX(0.0F);
        setScaleY(0.0F);
    }

    public void addViewOnBackground(RelativeLayout background){
        this.parent=background;
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        parent.addView(this,params);
    }

    public void show(int duration){
        if(parent!=null){
            // Offsets fall in [-max, max): with 250dp at 2x density, max is 500 px and
            // nextInt(1000)-500 gives -500 to 499.
            int maxTranslation=(int)ConvertHelper.convertDpToPixel(250,getContext());
            int endY=random.nextInt(maxTranslation*2)-maxTranslation;
            int endX=random.nextInt(maxTranslation*2)-maxTranslation;
            int rotation=random.nextInt(360)-180;
            int interpolatorNum=random.nextInt(interpolators.length);
            // The run lasts from half to just under the full duration: 1000 gives 500 to 999.
            // duration must be at least 2, since nextInt(0) throws IllegalArgumentException.
            int myDuration=random.nextInt(duration/2)+duration/2;
            setAlpha(1.0F);
            // Ends at 1.00 to 1.49 times the star's size.
            float scale=(random.nextInt(50)+100)/100.0F;
            ViewPropertyAnimator propertyAnimator=animate();
            propertyAnimator.rotation(rotation).scaleX(scale).scaleY(scale).alpha(0.0F).translationX(endX).translationY(endY).setInterpolator(interpolators[interpolatorNum]).setDuration(myDuration).start();
            // Removal is timed to the same myDuration as the animation, so the star leaves the
            // layout as its fade ends.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(parent!=null)
                        parent.removeView(StarImage.this);
                }
            },myDuration);
        }
    }
}
