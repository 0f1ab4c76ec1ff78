/*
 * A styled text button that puts a sound and a press animation in front of the caller's click
 * listener. setOnClickListener stores the caller's listener and registers this class in its place.
 * onClick unregisters itself, plays the effect, and after the effect ends calls the stored
 * listener and registers it again, so taps during the animation are ignored.
 */
package miridex.rabloromi.custom_views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import miridex.rabloromi.R;
import miridex.rabloromi.effects.CustomEffect;
import miridex.rabloromi.effects.animators.Techniques;
import miridex.rabloromi.helper_classes.ConvertHelper;
import miridex.rabloromi.sound.SoundManager;
import miridex.rabloromi.sound.SoundPlayingActivity;

public class CustomButton extends AppCompatTextView implements View.OnClickListener {
	boolean                    enabled = true;
	/**
	 * Changed only by show and hide, so it can differ from the actual visibility set elsewhere.
	 */
	boolean shown = false;
	OnClickListener myListener;
	
	CustomEffect clickEffect;
	
	public CustomButton(Context context) {
		super(context);
		
		initCustomView();
	}
	
	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initCustomView();
	}
	
	public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		initCustomView();
	}
	
	private void initCustomView() {
		Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "button_font.ttf");
		setTypeface(tf);
		
		int padding = (int)ConvertHelper.convertDpToPixel(5, getContext());
		setPadding(padding * 3, padding, padding * 3, padding);
		
		setBackgroundDrawable(getResources().getDrawable(R.drawable.online_button_bg));
		
		setGravity(Gravity.CENTER);
		
		setTextColor(Color.WHITE);
		
		clickEffect = new CustomEffect().setTechnique(Techniques.Press).setDuration(150);
	}
	
	public void hide() {
		if (getVisibility() != INVISIBLE) {
			shown = false;
			setVisibility(INVISIBLE);
		}
	}
	
	public void show() {
		setVisibility(VISIBLE);
		shown = true;
	}
	
	public boolean isShownNow() {
		return shown;
	}
	
	public void disable() {
		enabled = false;
		// Only the opacity and the flag read by isButtonEnabled change. onClick does not read the
		// flag.
		setAlpha(0.6f);
	}
	
	public void enable() {
		enabled = true;
		setAlpha(1f);
	}
	
	public boolean isButtonEnabled() {
		return enabled;
	}
	
	@Override
	public void setOnClickListener(OnClickListener listener) {
		myListener = listener;
		// A null listener still registers this class, and onClick then does nothing.
		super.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if (myListener != null) {
			// super is called directly so that myListener is kept for use after the animation.
			super.setOnClickListener(null);
			
			if (getContext() instanceof SoundPlayingActivity) {
				((SoundPlayingActivity)getContext()).playSound(SoundManager.SoundType.BUTTON_CLICK);
			}
			
			clickEffect.applyToView(this, new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					if (myListener != null) {
						myListener.onClick(CustomButton.this);
						// This runs after the listener, so a listener that cleared itself leaves
						// myListener null, and later taps are ignored.
						setOnClickListener(myListener);
					}
				}
			});
		}
	}
}
