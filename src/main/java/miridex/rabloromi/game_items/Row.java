/*
 * Holds the combinations of one desk row and places them left to right. Each combination starts
 * one gap after the previous one's right edge, at a height set by the row index. The row passes
 * session changes and selection or goal highlighting on to each combination, and it tells
 * CardsOnDesk about width changes after adding, removing or repositioning.
 */
package miridex.rabloromi.game_items;

import android.graphics.Point;
import android.support.annotation.Nullable;

import java.util.ArrayList;

//Row of regular combinations at the desk
public class Row {
    private ArrayList<RegularCombination> regularCombinations = new ArrayList<>();
    private CardsOnDesk cardsOnDesk;
    private int rowIndex;

    public Row(CardsOnDesk cardsOnDesk, int rowIndex){
        this.cardsOnDesk = cardsOnDesk;
        this.rowIndex = rowIndex;
    }

    public void clear() {
        regularCombinations.clear();
    }

    /**
     * Only combinations added in this round count, and irregular ones add 0.
     */
    public int getValueOfCardsUserPackedDown() {
        int retVal = 0;
        for (RegularCombination combination : regularCombinations){
            if(combination.isAddedInThisRound()){
                retVal += combination.getValue();
            }
        }
        return retVal;
    }

    public int getWidth() {
        // One extra card height of space follows the last combination; an empty row has width 0.
        int retVal = regularCombinations.isEmpty()? 0 : regularCombinations.get(size() - 1).getRight() + Card.getMyHeight(); //Card.getMyHeight is added as extra space after the last combination
        return retVal;
    }

    public void onNewSession() {
        for (RegularCombination combination : regularCombinations){
            combination.onNewSession();
        }
    }

    /**
     * The list the cards are taken from is skipped. Every other combination becomes a regular
     * goal, an irregular goal or unselectable, tested in that order.
     */
    public void showSelectableGoals(SelectableCardList baseList) {
        ArrayList<Card> cards = baseList.getSelectedCards();
        for (RegularCombination combination : regularCombinations) {
            if(baseList != combination) {
                if (combination.isSelectableGoal(cards)) {
                    combination.setState(RegularCombination.State.GOAL_SELECTABLE);
                } else if (combination.isSelectableGoalButIrregular(cards)) {
                    combination.setState(RegularCombination.State.INVISIBLE_GOAL_SELECTABLE);
                } else {
                    combination.setState(RegularCombination.State.NOT_SELECTABLE);
                }
            }
        }

    }

    /**
     * Combinations that fail isSelectable keep their current state.
     */
    public void setAllSelectable(){
        for (RegularCombination combination : regularCombinations) {
            if(combination.isSelectable())
                combination.setState(RegularCombination.State.SELECTABLE);
        }
    }

    public void setAllUnselectable(){
        for (RegularCombination combination : regularCombinations) {
            combination.setState(RegularCombination.State.NOT_SELECTABLE);
        }
    }

    public int size() {
        return regularCombinations.size();
    }

    public boolean contains(RegularCombination combination){
        return regularCombinations.contains(combination);
    }

    /**
     * The position is computed from the previous combination's right edge, so combinations are
     * laid out in the order they are added.
     */
    public void addCombination(RegularCombination combination) {
        regularCombinations.add(combination);
        combination.showAt(getPlaceOfCombination(combination));
        cardsOnDesk.onWidthChanged();
    }

    /**
     * Every remaining combination is moved, so later ones close the gap left behind.
     */
    public void removeCombination(RegularCombination combination){
        regularCombinations.remove(combination);
        onRowChanged();
    }

    @Nullable
    public RegularCombination getEmptyCombination() {
        for (RegularCombination combination : regularCombinations) {
            if (combination.isEmpty()) {
                return combination;
            }
        }
        return null;
    }


    public ArrayList<RegularCombination> getAllCombinations() {
        return regularCombinations;
    }

    public void onRowChanged() {
        for (RegularCombination combination : regularCombinations) {
            combination.moveTo(getPlaceOfCombination(combination));
        }
        cardsOnDesk.onWidthChanged();
    }

    public void checkRegularCombinations() {
        for (RegularCombination combination : regularCombinations) {
            combination.showCombinationIsRegular();
        }

    }
    /**
     * y is rowIndex times (card height + gap); e.g. row 2 with height 150 and gap 20 gives 340.
     * The first combination starts at x 0, and each later one at the previous right edge plus the
     * gap.
     */
    private Point getPlaceOfCombination(RegularCombination combination){
        Point point;
        if(regularCombinations.indexOf(combination) == 0){
            //you should calculate row height with the gap
            point = new Point(0, rowIndex * Card.getMyHeight() + ((rowIndex > 0) ? rowIndex * cardsOnDesk.getGap() : 0));
        } else {
            //width gap between each combination, Card.getMyHeight - card's height
            point = new Point(regularCombinations.get(regularCombinations.indexOf(combination) - 1).getRight() + cardsOnDesk.getGap(),rowIndex * Card.getMyHeight() + ((rowIndex > 0) ? rowIndex * cardsOnDesk.getGap() : 0 ));
        }
        return point;
    }
}
