/*
 * Captures a user card row's cards, which card was long-clicked, and two selectability flags. It
 * converts them to and from a JSON object and applies them back to a UserCardRow. The long-clicked
 * card is kept as its position in the card list, so it can be found again among the new Card
 * objects built on restore.
 */
package miridex.rabloromi.data_logic;

import android.content.Context;

import java.util.ArrayList;

import miridex.rabloromi.game_items.Card;
import miridex.rabloromi.game_items.UserCardRow;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserRowSnapshot {
    CardSnapshot[] cards;
    int longClickedCardIndex;

    boolean selectable;
    boolean goalSelectable;

    public UserRowSnapshot(UserCardRow row){
        ArrayList<Card> cards = row.getCards();
        // The value -1 stands for no long-clicked card; indexOf also gives -1 if that card is not
        // in the row's list.
        this.longClickedCardIndex = row.getLongClickedCard() == null ? -1 : cards.indexOf(row.getLongClickedCard());

        this.selectable = row.isSelectable();
        this.goalSelectable = row.isGoalSelectable();

        this.cards = CardSnapshot.getSnapshotArrayOfCardList(cards);
    }

    private UserRowSnapshot(){}

    /**
     * JSON keys read back by getSnapshotFromJsonObject; renaming one makes older JSON throw
     * JSONException on load.
     */
    public static final String LONG_CLICKED_CARD_INDEX = "lci";
    public static final String SELECTABLE = "s";
    public static final String GOAL_SELECTABLE = "g";
    public static final String CARDS = "c";

    public JSONObject getAsJsonObject() throws JSONException {
        JSONObject retObject = new JSONObject();

        retObject.put(SELECTABLE, selectable);
        retObject.put(GOAL_SELECTABLE, goalSelectable);
        retObject.put(LONG_CLICKED_CARD_INDEX, longClickedCardIndex);

        JSONArray cardArray = new JSONArray();
        for(CardSnapshot cardSnapshot : cards) cardArray.put(cardSnapshot.getAsJsonObject());
        retObject.put(CARDS, cardArray);

        return retObject;
    }

    /**
     * Reverses getAsJsonObject and lets JSONException reach the caller; cards keep their JSON
     * array order, which keeps the stored long-click index pointing at the same card.
     */
    public static UserRowSnapshot getSnapshotFromJsonObject(JSONObject snapshotObject) throws JSONException {
        UserRowSnapshot snapshot = new UserRowSnapshot();
        snapshot.selectable = snapshotObject.getBoolean(SELECTABLE);
        snapshot.goalSelectable = snapshotObject.getBoolean(GOAL_SELECTABLE);
        snapshot.longClickedCardIndex = snapshotObject.getInt(LONG_CLICKED_CARD_INDEX);

        JSONArray cardJSONArray = snapshotObject.getJSONArray(CARDS);
        CardSnapshot[] cardSnapshots = new CardSnapshot[cardJSONArray.length()];
        for(int i = 0; i < cardSnapshots.length; ++i) cardSnapshots[i] = CardSnapshot.getSnapshotFromJsonObject(cardJSONArray.getJSONObject(i));

        snapshot.cards = cardSnapshots;

        return snapshot;
    }

    /**
     * Cards are rebuilt first so the long-click lookup can index into the new list; for example, a
     * stored index of 2 picks the third rebuilt card. Any stored index other than -1 must be below
     * the card count, or get throws IndexOutOfBoundsException.
     */
    public void applyToUserRow(UserCardRow row, Context context){
        ArrayList<Card> cards = new ArrayList<>();
        for(CardSnapshot snapshot : this.cards) cards.add(snapshot.getCardFromSnapshot(context));

        row.setSelectable(this.selectable);
        row.setGoalSelectable(this.goalSelectable);
        row.setCards(cards);

        if(longClickedCardIndex != -1) row.setLongClickedCard(cards.get(longClickedCardIndex));
    }
}
