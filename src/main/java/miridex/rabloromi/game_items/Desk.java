/*
 * Scrolling game table that holds the inflated desk layout, moves card views between the card
 * pack, the user's row and opponents, and routes card selection between desk combinations and the
 * user's row. Construction measures the screen and sets the state to USER_NOT_ACTIVE.
 * doBeforeStart must then run once the user row exists, because most other methods use the
 * cardsOnDesk and userCardRow it sets up. Dealing methods chain animations through the shared
 * handler and animator callbacks, most of them returning early when the context is gone.
 * Subclasses supply the hooks for winning, running out of cards, irregular combinations and
 * pack-down points.
 */
package miridex.rabloromi.game_items;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import miridex.rabloromi.R;
import miridex.rabloromi.custom_views.EmptyRegularCombinationView;
import miridex.rabloromi.game_logic.Player;
import miridex.rabloromi.helper_classes.ConvertHelper;
import miridex.rabloromi.helper_classes.Speed;
import miridex.rabloromi.sound.SoundManager;
import miridex.rabloromi.sound.SoundPlayingActivity;

abstract public class Desk extends HorizontalScrollView {
    /**
     * Display height in pixels from doMeasure; this is the whole display, not the view's size.
     */
    int SCREEN_HEIGHT;

    int SCREEN_WIDTH;
    /**
     * Spacing in pixels: 9dp in landscape, 19dp in portrait.
     */
    int GAP;

    /**
     * True when the display is wider than it is tall.
     */
    boolean LANDSCAPE;
    /**
     * Stays false until doBeforeStart has created cardsOnDesk and linked userCardRow.
     */
    boolean initialized;

    protected RelativeLayout mainChild;
    protected CardsOnDesk cardsOnDesk;

    protected DeskState currentState;
    /**
     * Reused rectangle, refreshed with getLocalVisibleRect before each read, so it always reflects
     * the current scroll offset.
     */
    protected Rect scrollBounds;
    /**
     * The list whose cards are currently selected; it stays null until onSelectionChanged or
     * setSelectedList sets it, and onGoalCombinationSelected does nothing while it is null.
     */
    protected SelectableCardList selectedList;
    protected UserCardRow userCardRow;
    /**
     * Null whenever no empty-combination view is attached; hideEmptyView resets it so the next
     * show builds a new one.
     */
    protected EmptyRegularCombinationView emptyView;
    /**
     * Only cleared here; whether it is empty decides isIrregularCombinationOnTable and both win
     * checks.
     */
    protected ArrayList<RegularCombination> irregularCombinations = new ArrayList<>();

    /**
     * Created in the constructor, so the delayed deal steps run on the thread that built the view.
     */
    protected Handler handler;

    /*
     * Constructors
     * */
    public Desk(Context context) {
        // Every constructor ends in init so all three produce the same setup.
        super(context);
        init();
    }

    public Desk(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Desk(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    // is run from outside as soon as user row is initialized
    // calculates row places, initializes cardsOnDesk and userCardRow
    // methods used in this method can't be dependant on userCardRow
    public void doBeforeStart() {
        // Row axis is the view height minus top padding minus 1.1 card heights in landscape or 1.5
        // in portrait. For example, with height 1000, no padding and 200px cards in portrait, it
        // is 1000 - 300 = 700. It relies on getHeight, so it must run after layout.
        int axisY = getHeight() - mainChild.getPaddingTop() -
                (isLandscape() ?
                        (int)(Card.getMyHeight(getContext()) * 1.1) :
                        (int)(Card.getMyHeight(getContext()) * 1.5));

        cardsOnDesk = new CardsOnDesk(this, axisY);

        // Looks the row up in this view's parent, so the desk and the user row must share that
        // parent.
        userCardRow = (UserCardRow) ((ViewGroup)getParent()).findViewById(R.id.user_card_row);
        userCardRow.setDesk(this);

        initialized = true;
    }

    /*
     * Initialization, must be called in constructor
     * */
    private void init() {
        setSmoothScrollingEnabled(true);

        scrollBounds = new Rect();
        handler = new Handler();

        // The layout is inflated without a parent and added as the scroll view's single child,
        // sized to its content.
        mainChild = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.game_desk, null);
        addView(mainChild, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        currentState = DeskState.USER_NOT_ACTIVE;

        // Skipped in the layout editor, because doMeasure casts the context to AppCompatActivity.
        if (! isInEditMode()) {
            doMeasure();
            initialized = false;
        }
    }

    /*
     * General methods for whole desk
     * */
    public void showEmptyView(RegularCombination cardList) {
        // The view is created only on the first call; later calls just swap in a different target
        // combination.
        if (emptyView == null) {
            emptyView = new EmptyRegularCombinationView(getContext(), cardList);
            // Centred horizontally, e.g. screen width 1080 and size 200 give 540 - 100 = 440.
            emptyView.setTranslationX(SCREEN_WIDTH / 2 - emptyView.size / 2);
            // Placed near the bottom of cardsOnDesk, raised by 4/5 of its size in landscape or
            // half in portrait; with integer maths and size 200 that is 160 or 100. This needs
            // cardsOnDesk, so it only works after doBeforeStart.
            emptyView.setTranslationY(cardsOnDesk.getHeight() -
                    (SCREEN_WIDTH > SCREEN_HEIGHT ?
                            emptyView.size / 5 * 4 :
                            emptyView.size / 2));

            ((ViewGroup)getParent()).addView(emptyView, emptyView.getParams());

            // Starts fully transparent.
            emptyView.setAlpha(0f);
        } else {
            if (emptyView.getCardList() != cardList) {
                emptyView.setCardList(cardList);
            }
        }
    }

    public void setEmptyViewGoal(boolean regular) {
        if (emptyView != null) {
            emptyView.applyShowEffect();

            if (regular) {
                emptyView.setGoal();
            } else {
                emptyView.setIrregularGoal();
            }
        }
    }

    public void unsetEmptyViewGoal() {
        if (emptyView != null) {
            emptyView.showHideEffect();
        }
    }

    public void hideEmptyView() {
        if (emptyView != null) {
            emptyView.hide();
            emptyView = null;
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    /* dealing events on card pack */
    public void showCardPack(CardPack cardPack) {
        cardPack.show(mainChild, getMiddleCardPlace());
    }

    public void dealNextCardToUserFromCardPack(CardPack cardPack, final Runnable nextEvent) {
        showCardPack(cardPack);

        // Measured before popping: a pack of exactly one card means the card being dealt is the
        // last one.
        final boolean outOfCards = (cardPack.getCards().size() == 1);
        final Card card = cardPack.popNextCard();

        // The card joins the row's list right away, before any animation, so the row's minimum
        // width can be reset now.
        userCardRow.getCards().add(card);
        userCardRow.resetMinimumWith();

        ((SoundPlayingActivity) getContext()).playSound(SoundManager.SoundType.SHOW_DECK);

        // Sequence: wait SHOW_DURATION, flip the card face up, wait DEAL_DURATION, hide the pack,
        // then hand off to dealCardToUser.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (noContext()) {
                    return;
                }

                ((SoundPlayingActivity) getContext()).playSound(SoundManager.SoundType.SHOW_CARD);
                card.flipToSide(Card.Side.FRONT, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (noContext()) {
                            return;
                        }

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (noContext()) {
                                    return;
                                }

                                cardPack.hide(null);

                                // dealCardToUser calls onOutOfCards once the card has landed.
                                dealCardToUser(card, outOfCards, nextEvent);
                            }
                        }, Speed.DEAL_DURATION);
                    }
                });
            }
        }, Speed.SHOW_DURATION);
    }

    public void dealCardFromPack(CardPack cardPack, Player player, Animator.AnimatorListener endEvent) {
        // Same last-card test as above, taken before the card is popped.
        final boolean outOfCards = (cardPack.getCards().size() == 1);
        final Card card = cardPack.popNextCard();

        card.bringToFront();

        // With the pack hidden, the card is first placed at the middle card place and put down,
        // and dealing waits for that animation. Otherwise it is dealt at once. In both cases
        // onOutOfCards runs right after the deal has started.
        if (cardPack.isHidden()) {
            Point start = getMiddleCardPlace();

            card.setTranslationX(start.x);
            card.setTranslationY(start.y);

            ((SoundPlayingActivity) getContext()).playSound(SoundManager.SoundType.SHOW_CARD);

            card.putDown(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (noContext()) {
                        return;
                    }

                    dealCardToPlayer(card, player, endEvent);

                    if (outOfCards) {
                        onOutOfCards();
                    }
                }
            });
        } else {
            dealCardToPlayer(card, player, endEvent);

            if (outOfCards) {
                onOutOfCards();
            }
        }
    }

    private void dealCardToPlayer(Card card, Player player, Animator.AnimatorListener endEvent) {
        // A null player stands for the user. Here endEvent is called synchronously with a null
        // Animator, so listeners must accept null.
        if (player == null) {
            userCardRow.addCard(card, true);

            if (endEvent != null) {
                endEvent.onAnimationEnd(null);
            }
        } else {
            dealNextCardToOpponentPlayer(card, player, endEvent);
        }
    }

    public void dealCardToUser(final Card card, final boolean outOfCards, final Runnable endRunnable) {
        // Side is read before addCard. A card that was face down gets an extra FLIP_DURATION
        // before the follow-up runs.
        Card.Side sideBefore = card.getSide();

        userCardRow.addCard(card, false);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The out-of-cards hook, the row scroll and endRunnable all wait for that delay,
                // so they happen after the card has landed.
                if (outOfCards) {
                    onOutOfCards();
                }

                userCardRow.scrollToRight();

                if (endRunnable != null) {
                    endRunnable.run();
                }
            }
        }, sideBefore == Card.Side.BACK ? (Speed.SHOW_DURATION + Speed.FLIP_DURATION) : Speed.SHOW_DURATION);
    }

    private void dealNextCardToOpponentPlayer(final Card card, Player player,
                                             final Animator.AnimatorListener endEvent) {
        Player.PlayerType type = player.getType();
        Point endPoint = getCardPlace(type);
        // Left and right opponents hold their cards turned 90 degrees; top and corner opponents
        // hold them upright.
        int rotation = player.getType() == Player.PlayerType.LEFT ||
                player.getType() == Player.PlayerType.RIGHT ? 90 : 0;

        // The player model gets the card before the animation, so it counts even if the activity
        // finishes mid-move.
        player.addCard(card);

        card.move(endPoint.x, endPoint.y, rotation, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (getContext() == null || ((AppCompatActivity) getContext()).isFinishing()) {
                    return;
                }

                // Once the card reaches the off-desk place, its view is dropped from the desk;
                // only the player model keeps it.
                mainChild.removeView(card);

                if (endEvent != null) {
                    endEvent.onAnimationEnd(animation);
                }
            }
        }, Speed.DEAL_DURATION);
    }

    /**
     * A null from means the card leaves the user's row, and a null to means it goes to the user.
     */
    public void showCardDeal(final Card card, Player.PlayerType from, final Player.PlayerType to,
                              final Runnable endRunnable) {
        Point addPoint;
        Point endPoint;
        int rotation;

        if (from == null) {
            userCardRow.scrollToCard(card);
        }

        // getCardPlace also refreshes scrollBounds, which the edge tests below read.
        addPoint = getCardPlace(from);
        endPoint = getCardPlace(to);

        // Only the first matching case applies. When both ends are off the same side of the
        // visible area, the start is pulled in so the card appears at that edge instead of
        // travelling fully hidden. For example, if both are past the left edge, x becomes left
        // minus half a card width, so half the card shows.
        if (addPoint.x < scrollBounds.left && endPoint.x < scrollBounds.left) {
            // both on left
            addPoint.x = scrollBounds.left - Card.getMyWidth(getContext()) / 2;
        } else if (addPoint.x > scrollBounds.right && endPoint.x > scrollBounds.right) {
            // both on right
            addPoint.x = scrollBounds.right - Card.getMyWidth(getContext()) / 2;
        } else if (addPoint.y < 0 && endPoint.y < 0) {
            // both on top
            addPoint.y = - Card.getMyHeight() / 2;
        } else if (to == null && addPoint.y < userCardRow.getWidth()) {
            // both under left card row
            addPoint.x = cardsOnDesk.getMaxRowWidth() + Card.getMyHeight();
        }

        // A card coming from an opponent appears face down at the start point. A card from the
        // user's row is taken out of the row's list and put back onto the desk, and the row is
        // notified.
        if (from != null) {
            card.setSide(Card.Side.BACK);
            card.setTranslationX(addPoint.x);
            card.setTranslationY(addPoint.y);
            card.show(mainChild);
        } else {
            userCardRow.getCards().remove(card);
            userCardRow.putSelectedCardBackToDesk(card);
            userCardRow.onCardsChanged();
        }

        // Going to an opponent, the card animates there, turned 90 degrees for side players, and
        // its view is removed only if it is still attached. Going to the user, it is dealt through
        // dealCardToUser, which is never marked as the last card.
        if (to != null) {
            rotation = to == Player.PlayerType.LEFT || to == Player.PlayerType.RIGHT ? 90: 0;

            card.move(endPoint.x, endPoint.y, rotation, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (noContext()) {
                        return;
                    }

                    if (card.getParent() != null) {
                        mainChild.removeView(card);
                    }

                    if (endRunnable != null) {
                        endRunnable.run();
                    }
                }
            }, Speed.SHOW_DURATION);
        } else {
            userCardRow.scrollToRight();

            dealCardToUser(card, false, endRunnable);
        }
    }

    /* help methods */
    public Point getMiddleCardPlace() {
        // Bounds are refreshed so the point follows the scroll. With the desk scrolled 500px on a
        // 1080x1920 screen, the point is (500 + 360, 384).
        getLocalVisibleRect(scrollBounds);

        return new Point(scrollBounds.left + SCREEN_WIDTH / 3, SCREEN_HEIGHT / 5);
    }

    protected boolean noContext() {
        return getContext() == null;
    }

    private void doMeasure() {
        // The context must be an AppCompatActivity.
        Display display = ((AppCompatActivity) getContext()).getWindowManager().getDefaultDisplay();

        DisplayMetrics displaymetrics = new DisplayMetrics();
        display.getMetrics(displaymetrics);

        SCREEN_HEIGHT = displaymetrics.heightPixels;
        SCREEN_WIDTH = displaymetrics.widthPixels;

        LANDSCAPE = SCREEN_WIDTH > SCREEN_HEIGHT;

        if (isLandscape()) {
            GAP = (int) ConvertHelper.convertDpToPixel(9, getContext());
        } else {
            GAP = (int) ConvertHelper.convertDpToPixel(19, getContext());
        }

        // The content is kept at least screen-sized, so the desk fills the screen even with no
        // cards.
        mainChild.setMinimumWidth(SCREEN_WIDTH);
        mainChild.setMinimumHeight(SCREEN_HEIGHT);
    }

    public void bringImportantElementsToFront() {
    }

    /*
     * Methods for general events and logic of desk
     * */
    public void scrollToRight() {
        fullScroll(FOCUS_RIGHT);
    }

    public void onWidthChanged() {
        // The content grows to the widest desk row but never shrinks below the screen width; this
        // needs cardsOnDesk.
        mainChild.setMinimumWidth(Math.max(SCREEN_WIDTH, cardsOnDesk.getMaxRowWidth()));
    }

    abstract public void checkPackedDownPoints();

    public void onAllUsersCardsPutDown() {
        // The user wins only if no irregular combination remains on the table.
        if (! isIrregularCombinationOnTable()) {
            onUserWon();
        }
    }

    public void clearDesk() {
        // Scrolls back to the start before all card views are removed. The null checks let this
        // run before doBeforeStart.
        fullScroll(FOCUS_LEFT);

        mainChild.removeAllViews();
        mainChild.setMinimumWidth(SCREEN_WIDTH);

        irregularCombinations.clear();

        if (cardsOnDesk != null) {
            cardsOnDesk.clear();
        }

        if (userCardRow != null) {
            userCardRow.clear();
        }
    }

    /*
     * Methods for selection events and logic of desk
     * */
    abstract public void onUserRowGoalSelected(Card card);

    public void onGoalCombinationSelected(RegularCombination combination) {
        // Steps in order: stop offering the row as a goal, and jump the scroll so an empty
        // target's span (its left plus one card width per selected card) is visible. If the source
        // is the user row, it is cast to UserCardRow and the cards are put back to the desk. The
        // cards are then added to the target, removed from the source, and combinations, points
        // and the win are re-checked.
        if (selectedList != null) {
            userCardRow.setGoalSelectable(false);

            ArrayList<Card> selectedCards = selectedList.getSelectedCards();

            if (combination.isEmpty()) {
                scrollFastToCoords(combination.getLeft(), combination.getLeft() +
                        selectedCards.size() * Card.getMyWidth(getContext()));
            }

            if (! selectedList.isRegularCombination()) {
                ((UserCardRow) selectedList).putSelectedCardsBackToDesk(selectedCards);
            }

            combination.addCards(selectedCards);
            onCombinationChanged(combination);
            removeSelectedCardsFromPreviousList(selectedCards);

            cardsOnDesk.checkRegularCombinations();

            checkPackedDownPoints();

            checkIfUserWon();
        }
    }

    protected void removeSelectedCardsFromPreviousList(ArrayList<Card> selectedCards) {
        // After removing the cards it notifies whichever list lost them. It then re-runs
        // onSelectionChanged on that list so selectability matches the source's remaining
        // selection.
        selectedList.removeSelectedCards(selectedCards);

        if (selectedList.isRegularCombination()) {
            onCombinationChanged((RegularCombination)selectedList);
        } else {
            onUserCardRowChanged();
        }

        onSelectionChanged(selectedList);
    }

    public void onSelectionChanged(SelectableCardList cardList) {
        // An empty selection makes every desk combination selectable and the user row selectable
        // but not a goal.
        selectedList = cardList;

        if (selectedList.getSelectedCards().isEmpty()) {
            cardsOnDesk.setAllSelectable();

            userCardRow.setGoalSelectable(false);
            userCardRow.setSelectable(true);
        } else {
            // With a selection, every desk combination becomes a goal. Only when the cards come
            // from the desk can the user row become a goal: always before the user has put down,
            // and afterwards only if every selected card came from the hand, in which case the row
            // also stops being selectable.
            cardsOnDesk.setAllGoalSelectable();

            if (cardList.isRegularCombination()) {
                if (currentState == DeskState.USER_ACTIVE_NOT_PUT_DOWN) {
                    userCardRow.setGoalSelectable(true);
                } else {
                    userCardRow.setGoalSelectable(selectedCardsWereInUsersHand(cardList));
                    userCardRow.setSelectable(false);
                }
            }
        }
    }

    protected boolean selectedCardsWereInUsersHand(SelectableCardList list) {
        // Returns true for an empty selection and stops at the first card that was not in the
        // user's hand.
        boolean isNotFromTable = true;
        ArrayList<Card> selectedCards = list.getSelectedCards();

        for (Card currCard : selectedCards) {
            if (! userCardRow.wasCardInUsersHand(currCard)) {
                isNotFromTable = false;
                break;
            }
        }

        return isNotFromTable;
    }

    /*
     * Methods for preparing the logic for game
     * */
    public int getPackedDownPoints() {
        return cardsOnDesk.getValueOfCardsUserPackedDown();
    }

    /*
     * Public methods for easy access to card dealing, events etc.
     * */
    abstract public void onUserCardRowChanged();

    public void onCombinationChanged(RegularCombination combination) {
        cardsOnDesk.onCombinationChanged(combination);
    }

    public void onPackedToEmptyCombination() {
        cardsOnDesk.addAnEmptyCombination();
    }

    protected void setState(final DeskState currentState) {
        this.currentState = currentState;

        // Before doBeforeStart only the field changes. Afterwards, both inactive and
        // not-yet-put-down states lock every desk combination, and only USER_FULL_ACTIVE unlocks
        // them.
        if (cardsOnDesk != null) {
            switch (currentState) {
                case USER_NOT_ACTIVE:
                    cardsOnDesk.setAllUnselectable();
                    break;
                case USER_ACTIVE_NOT_PUT_DOWN:
                    cardsOnDesk.setAllUnselectable();
                    break;
                case USER_FULL_ACTIVE:
                    cardsOnDesk.setAllSelectable();
                    break;
            }
        }
    }

    public void onUserPackedDown() {
        setState(DeskState.USER_FULL_ACTIVE);
        userCardRow.onUserSessionStarted();
    }

    abstract public boolean hasUserPackedDown();

    abstract public void onIrregularCombinationFound(RegularCombination cardList);

    abstract public void onIrregularCombinationRemoved(RegularCombination cardList);

    abstract protected void onUserWon();

    abstract protected void onOutOfCards();

    public void onStartGame() {
        cardsOnDesk.addAnEmptyCombination();
    }

    public void startUserSession() {
        // Whether the user has already packed down decides if desk combinations open up during
        // this session.
        if (hasUserPackedDown()) {
            setState(DeskState.USER_FULL_ACTIVE);
        } else {
            setState(DeskState.USER_ACTIVE_NOT_PUT_DOWN);
        }

        cardsOnDesk.onNewUserSession();
        userCardRow.onUserSessionStarted();
    }

    public void stopUserSession() {
        setState(DeskState.USER_NOT_ACTIVE);

        cardsOnDesk.onEndOfUserSession();
        userCardRow.onUserSessionEnded();
    }

    public void showOpponentCard(Player.PlayerType opponentType, Card card) {
        // The card is shown face up, unselected and upright at the place getCardPlace gives for
        // that opponent.
        card.setSide(Card.Side.FRONT);
        card.setSelection(Card.Selection.NONE);

        Point place = getCardPlace(opponentType);

        card.setTranslationX(place.x);
        card.setTranslationY(place.y);
        card.setRotation(0);

        card.show(getMainView());
    }

    /*
     * Methods for getting and setting some basic relations to the desk
     * */
    public boolean isIrregularCombinationOnTable() {
        return ! irregularCombinations.isEmpty();
    }

    public int getGap() {
        return GAP;
    }

    public boolean isLandscape() {
        return LANDSCAPE;
    }

    public SelectableCardList getSelectedList() {
        return selectedList;
    }

    public DeskState getCurrentState() {
        return currentState;
    }

    public RelativeLayout getMainView() {
        return mainChild;
    }

    /*
     * Help methods
     * */
    void scrollToCoords(int leftMargin, int rightMargin) {
        // Scrolls only when the span is not fully visible. A hidden left edge is scrolled to the
        // left border; a hidden right edge is scrolled to mid-screen. For example, with bounds
        // 0..1080 and span 1200..1400, the scroll goes to 1400 - 540 = 860.
        getLocalVisibleRect(scrollBounds);

        if (leftMargin < scrollBounds.left) {
            smoothScrollTo(leftMargin, 0);
        } else if (rightMargin > scrollBounds.right) {
            smoothScrollTo(rightMargin - scrollBounds.width() / 2, 0);
        }
    }

    void scrollFastToCoords(int leftMargin, int rightMargin) {
        // Same rule as scrollToCoords but jumps without animating.
        getLocalVisibleRect(scrollBounds);

        if (leftMargin < scrollBounds.left) {
            scrollTo(leftMargin, 0);
        } else if (rightMargin > scrollBounds.right) {
            scrollTo(rightMargin - scrollBounds.width() / 2, 0);
        }
    }

    // is measured in px
    public Point getCardPlace(Player.PlayerType from) {
        Point start;
        // Places are computed from the visible rectangle, so they move with the scroll.
        getLocalVisibleRect(scrollBounds);

        int x = 0;
        int y = 0;

        int cardHeight = Card.getMyHeight(getContext());
        int cardWidth = Card.getMyWidth(getContext());

        // The user's place is centred horizontally on the bottom edge of the visible area.
        if (from == null) {
            start = new Point(scrollBounds.centerX() - cardWidth / 2, scrollBounds.bottom);
        } else {
            switch (from) {
                case TOP:
                    // Opponent places sit just outside the visible area. For TOP, with bounds
                    // 0..1080 and cards 100x150, the place is (490, -150).
                    x = scrollBounds.centerX() - cardWidth / 2;
                    y = scrollBounds.top - cardHeight;
                    break;
                case RIGHT:
                    x = scrollBounds.right + cardWidth / 2;
                    y = scrollBounds.centerY() - cardHeight / 2;
                    break;
                case LEFT:
                    // Uses card height for the horizontal offset because side cards are turned 90
                    // degrees.
                    x = scrollBounds.left - cardHeight;
                    y = scrollBounds.centerY() - cardHeight / 2;
                    break;
                case LEFT_CORNER:
                    x = scrollBounds.left - cardWidth;
                    y = scrollBounds.top - cardHeight;
                    break;
                case RIGHT_CORNER:
                    x = scrollBounds.right;
                    y = scrollBounds.top - cardHeight;
                    break;
            }

            start = new Point(x, y);
        }

        return start;
    }

    public void setSelectedList(SelectableCardList cardList) {
        selectedList = cardList;
    }

    public void checkIfUserWon() {
        // Unlike onAllUsersCardsPutDown, this also requires the user row to be empty.
        if (irregularCombinations.isEmpty() && userCardRow.isEmpty()) {
            onUserWon();
        }
    }

    public CardsOnDesk getCardsOnDesk() {
        return cardsOnDesk;
    }

    public UserCardRow getUserCardRow() {
        return userCardRow;
    }

    /**
     * USER_ACTIVE_NOT_PUT_DOWN and USER_FULL_ACTIVE are chosen by startUserSession from
     * hasUserPackedDown, and stopUserSession returns to USER_NOT_ACTIVE.
     */
    public enum DeskState {
        USER_ACTIVE_NOT_PUT_DOWN, USER_FULL_ACTIVE, USER_NOT_ACTIVE
    }
}
