/*
 * Player panel for the vertical layout. It inflates player_view_vertical, looks up the name,
 * points counter, card count, message and image views by id, and adds the inflated layout as its
 * child. It then hands those views to PlayerView through the overridden getters. Each constructor
 * calls init, so the getters return the found views once construction ends.
 */
package miridex.rabloromi.custom_views;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import miridex.rabloromi.R;

public class VerticalPlayerView extends PlayerView
{
   public VerticalPlayerView(@NonNull Context context)
   {
      super(context);
      init();
   }

   public VerticalPlayerView(@NonNull Context context, @Nullable AttributeSet attrs)
   {
      super(context, attrs);
      init();
   }

   public VerticalPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr)
   {
      super(context, attrs, defStyleAttr);
      init();
   }

   /**
    * These are references into the inflated layout; each getter returns one of them, or null if
    * its id is absent from the layout.
    */
   LinearLayout parentLayout;
   TextView name, cardCount, playerMessage;
   Counter pointsCounter;
   ImageView image;

   private void init()
   {
      // Inflating with a null root means the layout root's own layout_ attributes are not applied;
      // addView below attaches it with default parameters.
      parentLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.player_view_vertical, null);

      name = parentLayout.findViewById(R.id.opponentPlayerName);
      pointsCounter = parentLayout.findViewById(R.id.opponentPlayerPoints);
      cardCount = parentLayout.findViewById(R.id.cardCountTextView);
      playerMessage = parentLayout.findViewById(R.id.playerMessageTextView);

      image = parentLayout.findViewById(R.id.opponentPlayerImage);

      addView(parentLayout);
   }

   @Override
   protected TextView getNameView()
   {
      return name;
   }

   @Override
   protected ImageView getImage()
   {
      return image;
   }

   @Override
   protected TextView getCardCountView()
   {
      return cardCount;
   }

   @Override
   protected Counter getPointsCounter()
   {
      return pointsCounter;
   }

   @Override
   protected LinearLayout getContainerLayout()
   {
      return parentLayout;
   }

   @Override
   protected TextView getPlayerMessageTextView()
   {
      return playerMessage;
   }
}
