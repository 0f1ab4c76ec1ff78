/*
 * A tappable replace-icon image that reports its index to the owning card row. show zooms it in,
 * and hide plays a take-off effect and only then detaches it from its parent.
 */
package miridex.rabloromi.custom_views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.ViewGroup;

import miridex.rabloromi.R;
import miridex.rabloromi.effects.CustomEffect;
import miridex.rabloromi.effects.animators.Techniques;
import miridex.rabloromi.game_items.UserCardRow;

public class Arrow extends AppCompatImageView implements View.OnClickListener {
	UserCardRow userCardRow;
	int          index;
	
	CustomEffect pressEffect, showEffect, hideEffect;
	
	public Arrow(Context context, UserCardRow userCardRow, int index) {
		super(context);
		this.userCardRow = userCardRow;
		this.index = index;
		
		init();
	}
	
	public void show() {
		showEffect.applyToView(this);
	}
	
	public void hide() {
		hideEffect.applyToView(this, new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// The parent can already be null if the arrow was removed while the animation ran,
				// and casting it without this check would throw.
				if (getParent() != null)
					((ViewGroup)getParent()).removeView(Arrow.this);
			}
		});
	}
	
	private void init() {
		pressEffect = new CustomEffect().setTechnique(Techniques.Press).setDuration(150);
		showEffect = new CustomEffect().setTechnique(Techniques.ZoomIn).setDuration(100);
		hideEffect = new CustomEffect().setTechnique(Techniques.TakingOff).setDuration(100);
		
		setImageResource(R.drawable.replace_icon);
		
		setAdjustViewBounds(true);
		
		setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Clearing the listener first limits the arrow to one tap, so the row is told only once.
		// Nothing in this class registers the listener again.
		setOnClickListener(null);
		
		pressEffect.applyToView(this);
		
		userCardRow.onArrowChosen(index);
	}
	
	public int getIndex() {
		return index;
	}
}
