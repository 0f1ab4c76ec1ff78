/*
 * Paints a card's background to show its selection state, picking one border drawable for each
 * Card.Selection value or clearing the background for NONE. The padding Card sets on itself leaves
 * a margin where this background shows around the face image.
 */
package miridex.rabloromi.game_items;

import android.graphics.drawable.Drawable;

import miridex.rabloromi.R;

public class CardBorder {
    Card card;
    Drawable drawable;
    public CardBorder(Card card,Drawable drawable){
        this.card=card;
        this.drawable=drawable;
    }

    /**
     * Each of the five selection values maps to exactly one background; NONE sets it to null, so
     * no border is drawn.
     */
    public void makeBorder(Card.Selection selection){
        switch (selection){
            case GOAL:makeGoalBorder();break;
            case BASE:makeBaseSelectionBorder();break;
            case IRREGULAR:makeIrregularBorder();break;
            case NONE:removeSelection();break;
            case INVISIBLE_GOAL:makeThinGoalBorder();break;
        }
    }

    private void makeGoalBorder(){
        card.setBackgroundDrawable(card.getResources().getDrawable(R.drawable.card_border_goal));
    }

    private void makeThinGoalBorder(){
        card.setBackgroundDrawable(card.getResources().getDrawable(R.drawable.card_border_goal_irregular));
    }

    private void makeBaseSelectionBorder(){
        card.setBackgroundDrawable(card.getResources().getDrawable(R.drawable.card_border));
    }

    private void makeIrregularBorder(){
        card.setBackgroundDrawable(card.getResources().getDrawable(R.drawable.card_border_red));
    }

    private void removeSelection(){
        card.setBackgroundDrawable(null);
    }
}
