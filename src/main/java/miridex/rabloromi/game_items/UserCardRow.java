/*
 * Shows the user's hand as a horizontally scrolling row of overlapping cards. The row is centred
 * while it fits on screen and scrolls once it is wider. Each card's position comes from its index
 * in cards, so reordering or removing entries and calling onCardsChanged re-lays the row out. A
 * click toggles a card's selection by raising it ARROW_HEIGHT and reports to the desk. A long
 * click picks a card to move, and an arrow or another card then sets its new index.
 * onUserSessionStarted snapshots the hand for later comparison, and setDesk must run before
 * anything that reads desk bounds.
 */
package miridex.rabloromi.game_items;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Random;

import miridex.rabloromi.R;
import miridex.rabloromi.custom_views.Arrow;
import miridex.rabloromi.custom_views.EmptyRegularCombinationView;
import miridex.rabloromi.helper_classes.Speed;
import miridex.rabloromi.sound.SoundManager;
import miridex.rabloromi.sound.SoundPlayingActivity;

public class UserCardRow extends HorizontalScrollView implements SelectableCardList, View.OnLongClickListener, View.OnClickListener {

    /**
     * When true, clicks toggle card selection; applySelections lowers selected cards once it turns
     * false.
     */
    private boolean selectable;
    /**
     * When true, clicks report a target card (or null from the empty view) to the desk instead of
     * selecting.
     */
    private boolean goalSelectable;
    /**
     * Display order: a card's index here alone fixes its x position via getXCoordForCardIndex.
     */
    ArrayList<Card> cards = new ArrayList<>();
    /**
     * Snapshot of the hand taken at session start, compared by hasNotChanged and
     * wasCardInUsersHand.
     */
    ArrayList<Card> cardsBeforeRound  = new ArrayList<>();
    RelativeLayout mainChild;
    /**
     * Card chosen for reordering; it carries BASE selection but is left out of getSelectedCards
     * and stays unraised.
     */
    Card longClickedCard;
    Desk desk;
    Rect scrollBounds;
    Rect deskScrollBounds;
    EmptyRegularCombinationView emptyView;
    Random random;
    /**
     * xCoord is the left offset of the first card; USER_CARDS_GAP is negative, so neighbouring
     * cards overlap.
     */
    int cardWidth, cardHeight, xCoord, USER_CARDS_GAP, ARROW_HEIGHT, deskTopPadding, padding;
    int SCREEN_HEIGHT, SCREEN_WIDTH; // Height and width of current phone screen, initiated in the constructor.
    ArrayList<Arrow> arrows = new ArrayList<>();
    RelativeLayout.LayoutParams arrowParams;

    public UserCardRow(Context context) {
        super(context);
        init();
    }

    public UserCardRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserCardRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * In the layout editor only the inflated child is set up, so card sizes, random and emptyView
     * stay unset there.
     */
    private void init() {
        setSmoothScrollingEnabled(true);
        scrollBounds = new Rect();
        deskScrollBounds = new Rect();
        mainChild = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.user_cards, null);
        addView(mainChild, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        padding = mainChild.getPaddingLeft();

        // The layout editor only needs the inflated layout.
        if(isInEditMode()) return;

        random = new Random();
        cardHeight = Card.getMyHeight(getContext());
        cardWidth = Card.getMyWidth(getContext());
        // Example: cardHeight 120 gives a gap of -40, so each next card starts cardWidth - 40
        // pixels to the right.
        USER_CARDS_GAP = - cardHeight / 3;
        ARROW_HEIGHT = cardHeight / 4;
        arrowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ARROW_HEIGHT);
        emptyView = new EmptyRegularCombinationView(getContext(), this);
        // Requires the view's context to be an AppCompatActivity, otherwise the cast fails.
        Display display = ((AppCompatActivity)getContext()).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        SCREEN_HEIGHT = outMetrics.heightPixels;
        SCREEN_WIDTH = outMetrics.widthPixels;
        mainChild.setMinimumWidth(SCREEN_WIDTH);
    }

    /**
     * Centres the cards in the screen: with SCREEN_WIDTH 1080, padding 20 and cards 400 wide,
     * xCoord becomes 540 - 20 - 200 = 320; wider hands clamp to 0 and scroll instead. Returns true
     * only when xCoord moved.
     */
    private boolean reloadXCoord() {
        int smallerBound = SCREEN_WIDTH / 2 - padding;
        int newXCoord = Math.max(smallerBound - getCardsWidth() / 2, 0);
        boolean xCoordChanged = false;
        if(newXCoord != xCoord) {
            xCoord = newXCoord;
            xCoordChanged = true;
        }
        return xCoordChanged;
    }

    public void setDesk(Desk desk) {
        this.desk = desk;
        deskTopPadding = desk.getMainView().getPaddingTop();
    }

    public void clear() {
        mainChild.removeAllViews();
        cards.clear();
        cardsBeforeRound.clear();
        longClickedCard = null;
        selectable = false;
        goalSelectable = false;
    }

    @Override
    public void onAddViewPressed() {
        if(goalSelectable) {
            emptyView.hide();
            desk.onUserRowGoalSelected(null);
        }
    }

    /**
     * Keeps the child at least screen wide and wide enough for all cards plus both paddings, which
     * is what makes the row scrollable.
     */
    public void resetMinimumWith() {
        mainChild.setMinimumWidth(Math.max(SCREEN_WIDTH, getCardsWidth() + padding * 2));
    }

    private int getCardsWidth() {
        // Each card but the last adds one step; for 3 cards 80 wide with gap -40, width is 2 * 40
        // + 80 = 160.
        return cards.isEmpty() ? 0 : (cards.size() - 1) * (cardWidth + USER_CARDS_GAP) + cardWidth;
    }

    public void addCards(ArrayList<Card> cards) {
        for(Card card : cards)
            addCard(card, true);
    }

    public void scrollToRight() {
        loadScrollBounds();
        // Scrolls only when the last card's right edge lies beyond the visible rect.
        if(!cards.isEmpty() && cards.get(cards.size() - 1).getTranslationX() + cardWidth > scrollBounds.right)
            fullScroll(FOCUS_RIGHT);
    }

    public void scrollToCard(Card card) {
        loadScrollBounds();
        // Translation is relative to the child's padded content, so padding is added to compare
        // with scroll coordinates.
        int left = (int)card.getTranslationX() + padding;
        int right = left + cardWidth;
        if(left < scrollBounds.left)
            scrollTo(left, 0);
        else if(right > scrollBounds.right)
            scrollTo(right - cardWidth, 0);
    }

    public Card getRandomCard() {
        // The hand must not be empty, since nextInt(0) throws IllegalArgumentException.
        return cards.get(random.nextInt(cards.size()));
    }

    public void addCard(Card card, boolean fastDeal) {
        // A card already in the hand is not added twice, but it still gets listeners and is moved
        // to its place.
        if(!cards.contains(card)) {
            cards.add(card);
            resetMinimumWith();
        }

        card.setOnClickListener(this);
        card.setOnLongClickListener(this);
        // Adding a card moves the row's centred start, so the cards already in place shift.
        // The new card is skipped here because it is placed below.
        if(reloadXCoord())
            moveCardsToTheirPlace(card);
        // A card without a parent is placed at once; one still in another view is re-parented and
        // animated in.
        if(card.getParent() == null)
            showCard(card);
        else
            moveCardToPlace(card, fastDeal);
    }

    @Override
    public ArrayList<Card> getSelectedCards() {
        ArrayList<Card> selectedCards = new ArrayList<>();
        for(Card card : cards)
            if(card.getSelection() == Card.Selection.BASE && card != longClickedCard)
                selectedCards.add(card);
        return selectedCards;
    }

    private void loadScrollBounds() {
        // The local visible rect's left edge equals the current scroll offset of this row.
        getLocalVisibleRect(scrollBounds);
        desk.getLocalVisibleRect(deskScrollBounds);
    }

    private void showCard(final Card card) {
        final int xCoord = getXCoordOfCard(card);
        card.setTranslationX(xCoord);
        card.setTranslationY(0);
        card.show(mainChild);
    }

    private void moveCardToPlace(final Card card, boolean fastDeal) {
        addCardToLayout(card);
        final int xCoord = getXCoordOfCard(card);
        // A fast deal flips and slides at the same time; otherwise a sound plays and the slide
        // starts only after the flip ends.
        if(fastDeal) {
            card.flipToSide(Card.Side.FRONT, null);
            card.move(xCoord, 0, 0, null, Speed.DEAL_DURATION);
        } else {
            ((SoundPlayingActivity)getContext()).playSound(SoundManager.SoundType.CARD_SLIDE);
            card.flipToSide(Card.Side.FRONT, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (getContext() != null)
                        card.move(xCoord, 0, 0, null, Speed.SHOW_DURATION);
                }
            });
        }
    }

    /**
     * Converts the card's position from its current parent into this row's coordinates before
     * re-parenting, so it appears not to jump and move then animates it from there.
     */
    private void addCardToLayout(Card card) {
        loadScrollBounds();
        // Offset between the desk's and this row's scroll positions, used to keep the card's
        // horizontal screen position.
        int leftDifference = deskScrollBounds.left - scrollBounds.left;
        float currentY = card.getTranslationY();
        float newY = desk.getBottom() - currentY - mainChild.getHeight() - deskTopPadding;
        float newX = card.getTranslationX() - leftDifference;
        ((ViewGroup)card.getParent()).removeView(card);
        card.setTranslationX(newX);
        card.setTranslationY(-newY);
        card.show(mainChild);
    }

    private int getXCoordOfCard(Card card) {
        // A card not in the hand gives index -1, which lands one step left of xCoord.
        int index = cards.indexOf(card);
        return getXCoordForCardIndex(index);
    }

    private int getXCoordForCardIndex(int index) {
        return xCoord + (cardWidth + USER_CARDS_GAP) * index;
    }

    /**
     * True only if every snapshot card is still held and the counts match; order is ignored.
     */
    public boolean hasNotChanged() {
        for (Card card : cardsBeforeRound) {
            if (!cards.contains(card))
                return false;
        }
        return cardsBeforeRound.size() == cards.size();
    }

    public boolean isEmpty() {
        return cards.isEmpty();
    }

    /**
     * Adds one arrow above every position except the chosen card's, each tagged with its index for
     * onArrowChosen.
     */
    private void showArrows() {
        int chosenCardIndex = cards.indexOf(longClickedCard);
        for(int i = 0; i < cards.size(); i++) {
            if(i != chosenCardIndex) {
                Arrow arrow = new Arrow(getContext(), this, i);
                arrow.setTranslationY(-ARROW_HEIGHT);
                arrow.setTranslationX(getXCoordForCardIndex(i));
                mainChild.addView(arrow, arrowParams);
                arrows.add(arrow);
                arrow.show();
            }
        }
    }

    private void removeArrows() {
        for(Arrow arrow : arrows)
            arrow.hide();
        arrows.clear();
    }

    /**
     * The card is removed then reinserted at the arrow's index. For [A,B,C,D], moving A to 2 gives
     * [B,C,A,D] and moving D to 1 gives [A,D,B,C]. An index past the shortened end, such as A to
     * 3, appends.
     */
    public void onArrowChosen(int arrowNewIndex) {
        removeArrows();
        int arrowOldIndex = cards.indexOf(longClickedCard);
        boolean arrowIsMovingRight = arrowOldIndex < arrowNewIndex;

        cards.remove(longClickedCard);
        if(arrowIsMovingRight) {
            if (arrowNewIndex >= cards.size())
                cards.add(longClickedCard);
            else
                cards.add(arrowNewIndex, longClickedCard);
        } else
            cards.add(arrowNewIndex, longClickedCard);
        longClickedCard.setSelection(Card.Selection.NONE);
        longClickedCard = null;

        onCardsChanged();
    }

    /**
     * An empty hand means a win unless the desk still has an irregular combination, in which case
     * the empty view is shown as a drop target.
     */
    public void onCardsChanged() {
        moveCardsToTheirPlace(null);
        if(cards.isEmpty()) {
            if (!desk.isIrregularCombinationOnTable())
                desk.onUserWon();
            else
                showEmptyView();
        }
    }
    
    /**
     * bypass lets addCard skip the card it places itself.
     */
    private void moveCardsToTheirPlace(Card bypass) {
        reloadXCoord();
        for(Card card : cards) {
            if(card == bypass)
                continue;
            int xCoord = getXCoordOfCard(card);
            card.bringToFront();
            // Selected cards stay raised by ARROW_HEIGHT while moving; the long-clicked card stays
            // level.
            int topMargin = card.getSelection() == Card.Selection.BASE && card != longClickedCard ? -ARROW_HEIGHT : 0;
            card.move(xCoord, topMargin, 0, null, Speed.DEAL_DURATION);
        }
    }

    /**
     * Used by setCards to restore a hand instantly, re-attaching listeners and views as needed.
     */
    private void showAllWithoutAnimation() {
        for (Card card : cards) {
            card.setOnClickListener(this);
            card.setOnLongClickListener(this);
            if (card.getParent() == null)
                card.show(mainChild);
            int xCoord = getXCoordOfCard(card);
            card.bringToFront();
            card.setTranslationX(xCoord);
            card.setTranslationY(card.getSelection() == Card.Selection.BASE ? -ARROW_HEIGHT : 0);
        }
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isGoalSelectable() {
        return goalSelectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        applySelections();
    }

    /**
     * Turning selectability off first lowers all selected cards except the long-clicked one. After
     * that, goal mode decides whether cards show GOAL or are reset to NONE. It also decides
     * whether the empty view is offered as a target.
     */
    public void applySelections() {
        if(!selectable) {
            for(Card card : cards) {
                if(card.getSelection() == Card.Selection.BASE && card != longClickedCard)
                    setCardSelected(card, false);
            }
            if(cards.isEmpty() && !goalSelectable)
                emptyView.showHideEffect();
        }

        if(goalSelectable) {
            if(cards.isEmpty()) {
                emptyView.setGoal();
                emptyView.applyShowEffect();
            }
            for(Card card : cards)
                card.setSelection(Card.Selection.GOAL);
        } else {
            if(cards.isEmpty())
                emptyView.showHideEffect();
            for(Card card : cards)
                if(card != longClickedCard)
                    card.setSelection(Card.Selection.NONE);
        }
    }

    private void showEmptyView() {
        // The empty view is added to this row's parent, at the row's top and centred horizontally,
        // invisible until its show effect runs.
        emptyView.setTranslationY(getTop());
        emptyView.setTranslationX(getWidth() / 2 - emptyView.size / 2);
        emptyView.setAlpha(0f);
        if(emptyView.getParent() == null)
            ((ViewGroup)getParent()).addView(emptyView, emptyView.getParams());
    }

    public void hideSelections() {
        for(Card card : cards)
            setCardSelected(card, false);
    }

    public RelativeLayout getMainView() {
        return mainChild;
    }

    public void setGoalSelectable(boolean goalSelectable) {
        // Only a real change reapplies selections, so repeated calls do not replay empty-view
        // effects.
        if(goalSelectable != this.goalSelectable) {
            this.goalSelectable = goalSelectable;
            applySelections();
        }
    }

    /**
     * Selection and height change together; calls that would not change the state do nothing.
     */
    private void setCardSelected(Card card, boolean selected) {
        if (!selected) {
            if (card.getSelection() != Card.Selection.NONE) {
                card.setSelection(Card.Selection.NONE);
                card.animate().translationY(0).setDuration(Speed.DEAL_DURATION);
            }
        } else if (card.getSelection() != Card.Selection.BASE) {
            card.setSelection(Card.Selection.BASE);
            card.animate().translationY(-ARROW_HEIGHT).setDuration(Speed.DEAL_DURATION);
        }
    }

    @Override
    public void bringToFront() {
        for(Card card : cards)
            card.bringToFront();
    }

    @Override
    public void removeSelectedCards(ArrayList<Card> selectedCards) {
        for(Card card : selectedCards)
            cards.remove(card);
        resetMinimumWith();
        onCardsChanged();
    }

    public void putSelectedCardsBackToDesk(ArrayList<Card> selectedCards) {
        loadScrollBounds();
        // Offset computed once for the whole batch, from the scroll positions at call time.
        int alignment = deskScrollBounds.left - scrollBounds.left;
        for(Card card : selectedCards)
            putCardBackToDesk(card, alignment);
    }

    public void putSelectedCardBackToDesk(Card selectedCard) {
        loadScrollBounds();
        int alignment = deskScrollBounds.left - scrollBounds.left;
        putCardBackToDesk(selectedCard, alignment);
        resetMinimumWith();
    }

    /**
     * Moves the card's view onto the desk near its bottom edge, shifted by alignment so its
     * horizontal screen position holds. Only the long-click listener is removed; the click
     * listener stays.
     */
    private void putCardBackToDesk(Card card, int alignment) {
        card.setOnLongClickListener(null);
        float newY = desk.getHeight() - mainChild.getHeight() - deskTopPadding - ARROW_HEIGHT;
        float newX = card.getTranslationX() + alignment;
        mainChild.removeView(card);
        card.setTranslationX(newX);
        card.setTranslationY(newY);
        card.setSelection(Card.Selection.NONE);
        card.show(desk.getMainView());
    }

    public void onUserSessionStarted() {
        cardsBeforeRound.clear();
        cardsBeforeRound.addAll(cards);
        // The snapshot must be taken before selection is enabled so it reflects the hand the turn
        // started with.
        setSelectable(true);
    }

    public void onUserSessionEnded() {
        setSelectable(false);
        setGoalSelectable(false);
        if(emptyView.isActive())
            emptyView.hide();
    }

    public boolean wasCardInUsersHand(Card card) {
        return cardsBeforeRound.contains(card);
    }

    @Override
    public boolean isRegularCombination() {
        return false;
    }

    /**
     * Clears any previous choice and lowers every selected card, then marks this card BASE without
     * raising it and rebuilds the arrows.
     */
    @Override
    public boolean onLongClick(View view) {
        ((SoundPlayingActivity)getContext()).playSound(SoundManager.SoundType.CLICK);
        if(longClickedCard != null)
            longClickedCard.setSelection(Card.Selection.NONE);
        for(Card card : cards)
            setCardSelected(card, false);
        longClickedCard = (Card)view;
        longClickedCard.setSelection(Card.Selection.BASE);
        removeArrows();
        showArrows();
        return true;
    }

    @Override
    public void onClick(View view) {
        // Goal mode wins over everything; then a click on the chosen card cancels the move, a
        // click on another card moves the chosen one there, and only otherwise does selection
        // toggle.
        final Card card = (Card) view;
        if (goalSelectable) {
            ((SoundPlayingActivity) getContext()).playSound(SoundManager.SoundType.CLICK);
            desk.onUserRowGoalSelected(card);
        } else if (card == longClickedCard) {
            ((SoundPlayingActivity) getContext()).playSound(SoundManager.SoundType.CLICK);
            longClickedCard.setSelection(Card.Selection.NONE);
            longClickedCard = null;
            removeArrows();
        } else if (longClickedCard != null) {
            ((SoundPlayingActivity) getContext()).playSound(SoundManager.SoundType.CLICK);
            onArrowChosen(cards.indexOf(card));
        } else if (selectable) {
            ((SoundPlayingActivity) getContext()).playSound(SoundManager.SoundType.CLICK);
            if (card.getSelection() == Card.Selection.BASE)
                setCardSelected(card, false);
            else {
                bringToFront();
                setCardSelected(card, true);
            }
            // The desk is told after each toggle so it can react to the new selection.
            desk.onSelectionChanged(this);
        }
    }

    public ArrayList<Card> getCards() {
        return cards;
    }

    /**
     * The given list is stored by reference, so later changes the caller makes to it show up in
     * this row.
     */
    public void setCards(ArrayList<Card> cards) {
        this.cards = cards;
        reloadXCoord();
        resetMinimumWith();
        showAllWithoutAnimation();
    }

    public Card getLongClickedCard() {
        return longClickedCard;
    }

    /**
     * Sets the choice without touching selections or arrows; callers must keep those consistent.
     */
    public void setLongClickedCard(Card longClickedCard) {
        this.longClickedCard = longClickedCard;
    }
}
