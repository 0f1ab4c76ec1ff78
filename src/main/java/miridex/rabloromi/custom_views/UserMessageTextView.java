/*
 * Shows one short status line at a time during a game, such as whose turn it is, round results or
 * rule hints, with slide animations between messages. Most public message methods pass a
 * text-and-color update to showAgain. showAgain runs the update at once if the view is fully
 * transparent. Otherwise it slides the old message out, applies the update in the animation's end
 * callback, and then slides the new one in. removeText slides the message out and clears it,
 * onNotAllowedStep plays the Tada effect on the current text, and onNotEnoughPoints swaps the text
 * without animating.
 */
package miridex.rabloromi.custom_views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import miridex.rabloromi.R;
import miridex.rabloromi.effects.CustomEffect;
import miridex.rabloromi.effects.animators.Techniques;
import miridex.rabloromi.single_game.SingleGameGraphicManager;

public class UserMessageTextView extends SimpleTextViewBold
{
   public UserMessageTextView(Context context)
   {
      super(context);
      // Each constructor finishes with init, so the effects exist and the view starts hidden
      // whichever way it is inflated.
      init();
   }

   public UserMessageTextView(Context context, AttributeSet attrs)
   {
      super(context, attrs);
      init();
   }

   public UserMessageTextView(Context context, AttributeSet attrs, int defStyleAttr)
   {
      super(context, attrs, defStyleAttr);
      init();
   }

   private void init()
   {
      // Tada runs for 1000 ms, and the slide out and slide in take 250 ms each, so swapping a
      // visible message takes about 500 ms.
      notAllowedEffect = new CustomEffect().setTechnique(Techniques.Tada).setDuration(1000);
      hideEffect = new CustomEffect().setTechnique(Techniques.SlideOutRight).setDuration(250);
      showEffect = new CustomEffect().setTechnique(Techniques.SlideInRight).setDuration(250);
      setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
      // Starting at alpha 0 makes the first showAgain skip the slide-out and show its message
      // straight away.
      setAlpha(0);
      setText("");
   }

   /**
    * All calls share these effect objects instead of building new ones per message.
    */
   CustomEffect notAllowedEffect, hideEffect, showEffect;

   public void showPoints(final int points)
   {
      showAgain(new Runnable()
      {
         @Override
         public void run()
         {
            setTextColor(Color.BLACK);
            SpannableStringBuilder biggerText = new SpannableStringBuilder();
            // The message is the resource text followed directly by the number, with only the
            // number colored red; for points 42 the span covers just the two characters of "42".
            SpannableString text = new SpannableString(getResources().getString(R.string.value_of_put_down_cards));
            biggerText.append(text);
            SpannableString pointText = new SpannableString(String.valueOf(points));
            pointText.setSpan(new ForegroundColorSpan(Color.RED), 0, pointText.length(), 0);
            biggerText.append(pointText);
            setText(biggerText, TextView.BufferType.SPANNABLE);
         }
      });
   }

   private void showAgain(final Runnable todoWhenOffscreen)
   {
      // The comparison is exact, so any partial transparency, for example mid-animation, takes the
      // hide-then-show path.
      if (getAlpha() == 0)
      {
         todoWhenOffscreen.run();
         showEffect.applyToView(UserMessageTextView.this);
      }
      else
         hideEffect.applyToView(this, new AnimatorListenerAdapter()
         {
            @Override
            public void onAnimationEnd(Animator animation)
            {
               // Changing the text only after the slide-out ends keeps the old message from being
               // replaced while it is still on screen.
               todoWhenOffscreen.run();
               showEffect.applyToView(UserMessageTextView.this);
            }
         });
   }

   /**
    * None of the show methods here update this field, so it changes only through setCurrentType.
    */
   SingleGameGraphicManager.UserMessageType currentType;

   public SingleGameGraphicManager.UserMessageType getCurrentType()
   {
      return currentType;
   }

   public void setCurrentType(SingleGameGraphicManager.UserMessageType currentType)
   {
      this.currentType = currentType;
   }


   public void onPackedDown()
   {
      showAgain(new Runnable()
      {
         @Override
         public void run()
         {
            // Congratulation messages, here and in onUserWonLastGame, use the primary color, while
            // ordinary prompts use black.
            setTextColor(getResources().getColor(R.color.colorPrimary));
            setText(R.string.congrats_you_packed_down);
         }
      });

   }

   public void onUserStarts()
   {
      showAgain(new Runnable()
      {
         @Override
         public void run()
         {
            setTextColor(Color.BLACK);
            setText(R.string.you_start);
         }
      });

   }

   public void onOtherPlayerStarts(final String name)
   {
      showAgain(new Runnable()
      {
         @Override
         public void run()
         {
            setTextColor(Color.BLACK);
            // The player name is inserted into the format string resource, as in the other methods
            // that take a name.
            setText(getResources().getString(R.string.other_player_starts, name));
         }
      });

   }

   public void onUserIsNextPackedDown()
   {
      showAgain(new Runnable()
      {
         @Override
         public void run()
         {
            setTextColor(Color.BLACK);
            setText(R.string.you_are_next);
         }
      });

   }

   public void onUserWonLastGame()
   {
      showAgain(new Runnable()
      {
         @Override
         public void run()
         {
            setTextColor(getResources().getColor(R.color.colorPrimary));
            setText(R.string.congrats_you_won_this_round);
         }
      });

   }

   public void onOtherPlayerWonLastGame(final String playerName)
   {
      showAgain(new Runnable()
      {
         @Override
         public void run()
         {
            setTextColor(Color.BLACK);
            setText(getResources().getString(R.string.other_player_won_this_round, playerName));
         }
      });

   }

   public void onUserIsNextNotPackedDown()
   {
      showAgain(new Runnable()
      {
         @Override
         public void run()
         {
            setTextColor(Color.BLACK);
            setText(R.string.you_are_next_if_not_pack_down_press_pass);
         }
      });

   }

   public void onUserIsNextAndHasToChoose()
   {
      showAgain(new Runnable()
      {
         @Override
         public void run()
         {
            setTextColor(Color.BLACK);
            setText(R.string.you_are_next_get_card_if_not_put_down);
         }
      });

   }

   public void beforeNewRound()
   {
      showAgain(new Runnable()
      {
         @Override
         public void run()
         {
            setTextColor(Color.BLACK);
            setText(R.string.game_ended_shall_the_new_round_begin);
         }
      });

   }

   public void onFullGameEnded()
   {
      showAgain(new Runnable()
      {
         @Override
         public void run()
         {
            setTextColor(Color.BLACK);
            setText(R.string.game_ended_fully);
         }
      });

   }

   public void onUserIsNextHasToChooseNotFirstRound()
   {
      showAgain(new Runnable()
      {
         @Override
         public void run()
         {
            setTextColor(Color.BLACK);
            setText(R.string.get_card_if_not_put_down);
         }
      });

   }

   public void onUserHasToThrowACard()
   {
      showAgain(new Runnable()
      {
         @Override
         public void run()
         {
            setTextColor(Color.BLACK);
            setText(R.string.user_has_to_throw_a_card);
         }
      });

   }

   public void onNextPlayerAskedForACard(final String playerName)
   {
      showAgain(new Runnable()
      {
         @Override
         public void run()
         {
            setTextColor(Color.BLACK);
            setText(getResources().getString(R.string.cards_out_choose_card_for_next_player, playerName));
         }
      });

   }

   public void onUsersNextStep()
   {
      showAgain(new Runnable()
      {
         @Override
         public void run()
         {
            setTextColor(Color.BLACK);
            setText(R.string.if_finished_tap_pass);
         }
      });

   }

   public void onUsersNextStepNotPackedDown()
   {
      showAgain(new Runnable()
      {
         @Override
         public void run()
         {
            setTextColor(Color.BLACK);
            setText(R.string.if_not_pack_down_tap_pass);
         }
      });

   }

   public void onIllegalCombination()
   {
      showAgain(new Runnable()
      {
         @Override
         public void run()
         {
            // Maroon marks rule problems here and in onNotEnoughPoints.
            setTextColor(getResources().getColor(R.color.maroon));
            setText(R.string.irregular_combination_on_table);
         }
      });

   }

   public void removeText()
   {
      // When the text is already empty nothing runs, so repeated calls do not replay the hide
      // effect.
      if (!getText().toString().equals(""))
         hideEffect.applyToView(UserMessageTextView.this, new AnimatorListenerAdapter()
         {
            @Override
            public void onAnimationEnd(Animator animation)
            {
               // Clearing only after the slide-out keeps the old text visible while it leaves.
               setText("");
            }
         });

   }


   public void onOtherPlayersRound(final String otherPlayersName)
   {
      showAgain(new Runnable()
      {
         @Override
         public void run()
         {
            setTextColor(Color.BLACK);
            setText(getResources().getString(R.string.other_players_round, otherPlayersName));
         }
      });
   }

   public void onNotAllowedStep()
   {
      // Plays the 1000 ms Tada effect on whatever is shown, without changing text or color.
      notAllowedEffect.applyToView(this);
   }

   public void onNotEnoughPoints(int currentPoints, int requiredPoints)
   {
      setTextColor(getResources().getColor(R.color.maroon));
      // The second format argument is the shortfall: with 20 current and 51 required points the
      // resource receives 20 and 31. The text is replaced in place, with no hide or show effect
      // and no change to alpha.
      setText(
            getResources()
                  .getString(R.string.not_enough_points_to_pack_down, currentPoints, requiredPoints - currentPoints));
   }
}
