package miridex.rabloromi.effects;

import android.widget.RelativeLayout;

import miridex.rabloromi.custom_views.StarImage;
import miridex.rabloromi.custom_views.WinnerImage;
import miridex.rabloromi.helper_classes.Speed;

/**
 * Plays the user's win on the given overlay: the winner image grows and fades in the centre while
 * a burst of stars flies out from behind it. Every view removes itself within
 * Speed.SHOW_WIN_DURATION, and the overlay's own visibility, alpha and background are left to the
 * caller.
 */
public class ShowWinnerEffect {
    private static final int STAR_COUNT = 12;

    public static void apply(RelativeLayout background) {
        for (int i = 0; i < STAR_COUNT; i++) {
            StarImage star = new StarImage(background.getContext());
            star.addViewOnBackground(background);
            star.show(Speed.SHOW_WIN_DURATION);
        }
        // Added last, so it is drawn above the stars.
        WinnerImage winnerImage = new WinnerImage(background.getContext());
        winnerImage.addViewOnBackground(background);
        winnerImage.show(Speed.SHOW_WIN_DURATION);
    }
}
