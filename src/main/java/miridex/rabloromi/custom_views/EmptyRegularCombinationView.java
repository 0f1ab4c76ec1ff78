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
import miridex.rabloromi.game_items.Card;
import miridex.rabloromi.game_items.SelectableCardList;

/**
 * Contains the graphics and the logic of the empty combination or goal view.
 * The empty view is used to add card to the table or to take card back in your hand.
 */
public class EmptyRegularCombinationView extends AppCompatImageView implements View.OnClickListener {
	SelectableCardList cardList; // the card list this view belongs to

	public int                       padding;
	public int                       size;
	ViewGroup.LayoutParams params;
	CustomEffect                     pressEffect, showEffect, hideEffect;
	boolean                          regular;
	
	public EmptyRegularCombinationView(Context context, SelectableCardList cardList) {
		super(context);
		this.cardList = cardList;
		
		init();
	}
	
	public void setCardList(SelectableCardList cardList) {
		this.cardList = cardList;
	}
	
	public SelectableCardList getCardList() {
		return cardList;
	}
	
	public ViewGroup.LayoutParams getParams() {
		return params;
	}
	
	/**
	 * Applies the effect (appearing with zoom in)
	 */
	public void applyShowEffect() {
		setVisibility(View.VISIBLE);
		
		// Alpha below 0.1 counts as hidden. The show effect only plays from that state, so a
		// visible view is not animated again.
		if (getAlpha() < 0.1f)
			showEffect.applyToView(this, new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// The background follows the latest setGoal or setIrregularGoal call; regular
					// starts out false.
					if (regular == true)
						setBackgroundDrawable(getResources().getDrawable(R.drawable.empty_view_background));
					else
						setBackgroundDrawable(getResources().getDrawable(R.drawable.empty_view_background_irregular));
				}
			});
	}
	
	public void setGoal() {
		regular = true;
	}
	
	/**
	 * Uses the irregular goal background on the next show effect
	 */
	public void setIrregularGoal() {
		regular = false;
	}
	
	/**
	 * Do not show the goal effect
	 */
	public void unsetGoal() {
		setBackgroundDrawable(null);
	}
	
	/**
	 * Totally remove itself from the view structure.
	 * (If it has parent)
	 */
	public void hide() {
		// A view that is already faded out is removed at once, without the hide animation.
		if (getAlpha() > 0.1f)
			hideEffect.applyToView(this, new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					if (getParent() != null)
						((ViewGroup)getParent()).removeView(EmptyRegularCombinationView.this);
				}
			});
		else if (getParent() != null)
			((ViewGroup)getParent()).removeView(EmptyRegularCombinationView.this);
	}
	
	/**
	 * Only make it invisible
	 */
	public void showHideEffect() {
		// Unlike hide, the view stays attached and can be shown again.
		if (getAlpha() > 0.1f)
			hideEffect.applyToView(this, new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					setBackgroundDrawable(null);
					setVisibility(View.GONE);
				}
			});
	}
	
	/**
	 * Returns whether the empty combination view is in the view structure or no
	 * @return boolean: yes or no
	 */
	public boolean isActive() {
		return getParent() != null;
	}
	
	private void init() {
		int cardHeight = Card.getMyHeight(getContext());
		
		// Sizes come from the card height. Example: height 160px gives padding 10 and size 90.
		padding = cardHeight / 16;
		setPadding(padding, padding, padding, padding);
		
		size = cardHeight / 2 + padding;
		
		setAdjustViewBounds(true);
		
		// The list type fixes the icon at construction; setCardList does not change it later.
		if (cardList.isRegularCombination())
			setImageDrawable(getResources().getDrawable(R.drawable.add_combination));
		else
			setImageDrawable(getResources().getDrawable(R.drawable.take_combination_back_to_hand));
		
		params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, size);
		
		pressEffect = new CustomEffect().setTechnique(Techniques.Press).setDuration(100);
		showEffect = new CustomEffect().setTechnique(Techniques.ZoomIn).setDuration(150);
		hideEffect = new CustomEffect().setTechnique(Techniques.TakingOff).setDuration(150);
		
		setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// onAddViewPressed runs after the press effect. Taps are not blocked meanwhile, so each
		// quick repeat also triggers it.
		pressEffect.applyToView(this, new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				cardList.onAddViewPressed();
			}
		});
	}
}
