/*
 * Arranges the combinations on the desk into horizontal rows and keeps a flat list of all of them,
 * where each combination's id is its index in that list. Rows are created once at construction to
 * fit the given height. New combinations go to the row with the fewest entries, and removing an
 * empty combination renumbers the remaining ids. Opponent moves are forwarded to the desk for
 * showing cards and scrolling, and at each user session end an empty combination is made ready for
 * new cards.
 */
package miridex.rabloromi.game_items;

import java.util.ArrayList;

import miridex.rabloromi.game_logic.Player;

public class CardsOnDesk {
    private Desk desk;

    private int height;
    private ArrayList<RegularCombination> allCombinations;
    private ArrayList<Row> rows;

    public CardsOnDesk(Desk desk, int maxHeight) {
        allCombinations = new ArrayList<>();
        rows = new ArrayList<>();

        this.desk = desk;

        initRows(maxHeight);
    }

    /**
     * Each row takes one card height plus one gap, and rows are added while the used height is
     * below maxHeight minus one row. Example: maxHeight 1000, card height 200 and gap 20 give
     * maxTop 780. Rows start at 0, 220, 440 and 660, giving four rows and a height of 880. If
     * maxTop is 0 or less, no row is made and height stays 0.
     */
    private void initRows(int maxHeight) {
        int actualHeight = 0;

        int maxTop = maxHeight - Card.getMyHeight() - desk.getGap();

        int rowIndex = 0;

        while (actualHeight < maxTop) {
            rows.add(new Row(this, rowIndex++));
            actualHeight += Card.getMyHeight() + desk.getGap();
            height = actualHeight;
        }
    }

    public void clear() {
        for (Row row : rows) {
            row.clear();
        }

        allCombinations.clear();
    }

    public ArrayList<RegularCombination> getAllRegularCombinations() {
        return allCombinations;
    }

    public void checkRegularCombinations() {
        // Row checks are skipped while the desk is in the USER_NOT_ACTIVE state.
        if (desk.getCurrentState() != Desk.DeskState.USER_NOT_ACTIVE) {
            for (Row row : rows) {
                row.checkRegularCombinations();
            }
        }
    }

    public int getValueOfCardsUserPackedDown() {
        int result = 0;

        for (Row row : rows) {
            result += row.getValueOfCardsUserPackedDown();
        }

        return result;
    }

    /**
     * Each card is shown as the opponent's and taken from the player's hand. The cards then fill
     * the desk's current empty combination, and the view scrolls to it.
     */
    public void onOpponentPlayerAddsRegularCombination(ArrayList<Card> cards, Player player) {
        for (Card card : cards) {
            desk.showOpponentCard(player.getType(), card);
            player.removeCard(card);
        }

        RegularCombination combination = getEmptyCombination();
        combination.addCards(cards);

        onOpponentPlayerChangedCombination(combination);
    }

    /**
     * Ids are list indexes; they stay valid because onCombinationsChanged renumbers them after
     * every removal.
     */
    public RegularCombination getCombinationWithId(int id) {
        return allCombinations.get(id);
    }

    public void onOpponentPlayerChangedCombination(RegularCombination combination) {
        desk.scrollToCoords(combination.getLeft(), combination.getRight());
    }

    public void onOpponentPlayerWillChangeCombination(RegularCombination combination) {
        desk.scrollFastToCoords(combination.getLeft(), combination.getRight());
    }

    public void onOpponentPlayerAddsACard(Card card, Player player) {
        desk.showOpponentCard(player.getType(), card);
        player.removeCard(card);
    }

    /**
     * Picks the row with the fewest entries, and the strict less-than keeps the earliest such row
     * on ties. The id comes from the combination's position after it is appended, so a new
     * combination gets the last index.
     */
    public void addRegularCombination(RegularCombination combination) {
        int minSize = rows.get(0).size();
        Row minSizeRow = rows.get(0);

        for (Row currentRow : rows) {
            if (currentRow.size() < minSize) {
                minSize = currentRow.size();
                minSizeRow = currentRow;
            }
        }

        minSizeRow.addCombination(combination);

        allCombinations.add(combination);
        combination.setId(allCombinations.indexOf(combination));

        desk.bringImportantElementsToFront();

        checkRegularCombinations();
    }

    public void onNewUserSession() {
        for (Row row : rows) {
            row.onNewSession();
        }
    }

    /**
     * Makes sure an empty combination is ready for the next session: an existing one is told that
     * the session ended, otherwise a new one is added.
     */
    public void onEndOfUserSession() {
        if (getEmptyCombination() != null) { //van üres elem a kiválasztott listákban
            getEmptyCombination().onUserSessionEnded();
        } else {
            addAnEmptyCombination();
        }
    }

    public void addAnEmptyCombination() {
        RegularCombination combination = new RegularCombination(desk);

        addRegularCombination(combination);

        // A combination added while the user is active is started at once, so it can take part in
        // the current session.
        if (desk.getCurrentState() != Desk.DeskState.USER_NOT_ACTIVE)
            combination.onUserSessionStarted();
    }

    public RegularCombination getEmptyCombination() {
        RegularCombination ret = null;

        for (Row row : rows) {
            ret = row.getEmptyCombination();

            if (ret != null)
                break;
        }

        return ret;
    }

    /**
     * Finds the row holding the combination. An empty combination is dropped from allCombinations
     * and the remaining ids are renumbered before it leaves its row; a non-empty one only makes
     * its row update.
     */
    public void onCombinationChanged(RegularCombination combination) {
        Row containerRow = null;

        for (Row row : rows) {
            if (row.contains(combination)) {
                containerRow = row;
            }
        }

        if (combination.isEmpty()) {
            allCombinations.remove(combination);
            onCombinationsChanged();
            containerRow.removeCombination(combination);
        }
        else {
            containerRow.onRowChanged();
        }
    }

    private void onCombinationsChanged() {
        for (RegularCombination combination : allCombinations) {
            combination.setId(allCombinations.indexOf(combination));
        }
    }

    public void setAllSelectable() {
        for (Row row : rows) {
            row.setAllSelectable();
        }
    }

    public void setAllUnselectable() {
        for (Row row : rows) {
            row.setAllUnselectable();
        }
    }

    public void setAllGoalSelectable() {
        SelectableCardList selectedList = desk.getSelectedList();

        for (Row row : rows) {
            row.showSelectableGoals(selectedList);
        }
    }

    public int getMaxRowWidth() {
        int maxRowWidth = 0;

        for (Row row : rows) {
            int rowWidth = row.getWidth();

            if (rowWidth > maxRowWidth)
                maxRowWidth = rowWidth;
        }

        return maxRowWidth;
    }

    public int getHeight() {
        return height;
    }

    public void onWidthChanged() {
        desk.onWidthChanged();
    }

    public int getGap() {
        return desk.getGap();
    }

    public ArrayList<Row> getRows() {
        return rows;
    }
}
