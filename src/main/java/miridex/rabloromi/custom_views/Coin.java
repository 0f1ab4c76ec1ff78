/*
 * A 36dp coin image that flips in at a point near one side of a parent and then slides out past a
 * side of that parent. It removes itself when the slide ends. convertPlayerTypeToCoinAlign turns a
 * player's seat into a side. getShowCoords and getMoveCoords turn a side plus the parent's current
 * size into translation offsets. showAndMove adds the coin, positions it, and chains the flip-in,
 * the slide and the removal.
 */
package miridex.rabloromi.custom_views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import miridex.rabloromi.R;
import miridex.rabloromi.effects.CustomEffect;
import miridex.rabloromi.effects.animators.Techniques;
import miridex.rabloromi.game_logic.Player;
import miridex.rabloromi.helper_classes.ConvertHelper;
import miridex.rabloromi.helper_classes.Speed;

public class Coin extends AppCompatImageView{
	/**
	 * Length of the flip-in effect that runs before the slide.
	 */
	static final int SHOW_DURATION = 150;
	
	public enum CoinAlign {
		LEFT, TOP_LEFT, TOP, TOP_RIGHT, RIGHT, BOTTOM;
	}
	
	/**
	 * Side length in pixels. It sets both the layout params and every offset, so all positions
	 * scale with screen density.
	 */
	int        size;
	CustomEffect showEffect;
	
	
	public Coin(Context context) {
		super(context);
		
		init();
	}
	
	public Coin(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}
	
	public Coin(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		init();
	}
	
	public static CoinAlign convertPlayerTypeToCoinAlign(
			@Nullable Player.PlayerType playerType) {
		// A null type maps to BOTTOM and each listed type maps to its matching side. Any type not
		// listed falls through to RIGHT.
		return playerType == null ? CoinAlign.BOTTOM :
				playerType == Player.PlayerType.LEFT ? CoinAlign.LEFT :
						playerType == Player.PlayerType.LEFT_CORNER ? CoinAlign.TOP_LEFT :
								playerType == Player.PlayerType.TOP ? CoinAlign.TOP :
										playerType == Player.PlayerType.RIGHT_CORNER ? CoinAlign.TOP_RIGHT :
												CoinAlign.RIGHT;
	}
	
	/**
	 * Shows the coin in from, then moves to to and then disappears at the destination.
	 *
	 * @param parent the parent which will wrap the coin
	 * @param from the origin (inside the parent)
	 * @param to the destination (ends outside of parent)
	 */
	public void showAndMove(final ViewGroup parent, CoinAlign from, CoinAlign to) {
		// Both points come from the parent's size at the moment of the call, so the parent should
		// already be laid out. With zero width and height, the points collapse around the origin.
		final Point showPoint = getShowCoords(from, parent.getWidth(), parent.getHeight());
		final Point movePoint = getMoveCoords(to, parent.getWidth(), parent.getHeight());
		
		// Positions are applied as translations, and the layout params carry only the size.
		setTranslationX(showPoint.x);
		setTranslationY(showPoint.y);
		
		parent.addView(this, new ViewGroup.LayoutParams(size, size));
		
		showEffect.applyToView(this, new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				animate()
						.setDuration(Speed.MOVE_DURATION)
						.translationX(movePoint.x)
						.translationY(movePoint.y)
						.setListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								// The coin is removed only if it is still a child of the same
								// parent, since it may have been moved or removed while it was
								// sliding.
								if (getParent() == parent)
									parent.removeView(Coin.this);
							}
						});
			}
		});
	}
	
	/**
	 * Start points sit inside the parent, one coin size in from each edge. Right and bottom
	 * offsets subtract two sizes because x and y are the coin's top-left corner. For example, with
	 * width 1000 and size 100, RIGHT gives x=800, so the coin spans 800 to 900.
	 */
	private Point getShowCoords(CoinAlign from, int parentWidth, int parentHeight) {
		int x = 0, y = 0;
		
		switch (from) {
			case LEFT:
				x = size;
				y = parentHeight / 2 - size / 2;
				break;
			case TOP_LEFT:
				x = size;
				y = size;
				break;
			case TOP:
				x = parentWidth / 2 - size / 2;
				y = size;
				break;
			case TOP_RIGHT:
				x = parentWidth - size * 2;
				y = size;
				break;
			case RIGHT:
				x = parentWidth - size * 2;
				y = parentHeight / 2 - size / 2;
				break;
			// BOTTOM starts near the bottom-right corner, but its move target is bottom-center.
			case BOTTOM:
				x = parentWidth - size * 2;
				y = parentHeight - size * 2;
				break;
		}
		
		return new Point(x, y);
	}
	
	/**
	 * End points put the coin just outside the parent. For example, LEFT x=-size puts the coin's
	 * right edge at 0. With height 600 and size 100, y=250 centers it vertically.
	 */
	private Point getMoveCoords(CoinAlign to, int parentWidth, int parentHeight) {
		int x = 0, y = 0;
		
		switch (to) {
			case LEFT:
				x = -size;
				y = parentHeight / 2 - size / 2;
				break;
			case TOP_LEFT:
				x = -size;
				y = -size;
				break;
			case TOP:
				x = parentWidth / 2 - size / 2;
				y = -size;
				break;
			case TOP_RIGHT:
				x = parentWidth;
				y = -size;
				break;
			case RIGHT:
				x = parentWidth;
				y = parentHeight / 2 - size / 2;
				break;
			case BOTTOM:
				x = parentWidth / 2 - size / 2;
				y = parentHeight;
				break;
		}
		
		return new Point(x, y);
	}
	
	private void init() {
		setImageResource(R.drawable.coin);
		setAdjustViewBounds(true);
		
		size = (int)ConvertHelper.convertDpToPixel(36, getContext());
		
		showEffect = new CustomEffect().setTechnique(Techniques.FlipInY).setDuration(SHOW_DURATION);
	}
}
