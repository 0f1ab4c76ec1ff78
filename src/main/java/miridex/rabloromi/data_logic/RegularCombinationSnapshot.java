/*
 * Holds a regular combination's state and add-state as enum name strings, its id and its cards as
 * snapshots. It converts this to and from a JSON object with one-letter keys and rebuilds a
 * RegularCombination on a given Desk. The enums are saved with name() and read back with valueOf.
 */
package miridex.rabloromi.data_logic;

import java.util.ArrayList;

import miridex.rabloromi.game_items.Card;
import miridex.rabloromi.game_items.Desk;
import miridex.rabloromi.game_items.RegularCombination;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegularCombinationSnapshot {
    String state, addState;
    int id;
    CardSnapshot[] cards;

    /**
     * JSON keys; renaming one stops JSON written earlier from loading, because getString or getInt
     * then throws JSONException.
     */
    public static final String STATE = "s";
    public static final String ADD_STATE = "a";
    public static final String ID = "i";
    public static final String CARDS = "c";

    public RegularCombinationSnapshot(RegularCombination combination){
        this.state = combination.getMyState().name();
        this.addState = combination.getAddState().name();
        this.id = combination.getId();

        this.cards = CardSnapshot.getSnapshotArrayOfCardList(combination.getCards());
    }

    private RegularCombinationSnapshot(){}

    /**
     * Reverses getAsJsonObject and lets JSONException reach the caller; cards keep the order they
     * have in the JSON array.
     */
    public static RegularCombinationSnapshot makeRegularCombinationSnapshot(JSONObject regularCombinationObject) throws JSONException {
        RegularCombinationSnapshot retSnapshot = new RegularCombinationSnapshot();
        retSnapshot.state = regularCombinationObject.getString(STATE);
        retSnapshot.addState = regularCombinationObject.getString(ADD_STATE);
        retSnapshot.id = regularCombinationObject.getInt(ID);

        JSONArray cardsJSONArray = regularCombinationObject.getJSONArray(CARDS);
        CardSnapshot[] cardSnapshots = new CardSnapshot[cardsJSONArray.length()];
        for(int i = 0; i < cardSnapshots.length; ++i) cardSnapshots[i] = CardSnapshot.getSnapshotFromJsonObject(cardsJSONArray.getJSONObject(i));

        retSnapshot.cards = cardSnapshots;

        return retSnapshot;
    }

    /**
     * Writes the same four keys that makeRegularCombinationSnapshot reads, with the cards as an
     * array in their stored order.
     */
    public JSONObject getAsJsonObject() throws JSONException {
        JSONObject retObject = new JSONObject();
        retObject.put(STATE, this.state);
        retObject.put(ADD_STATE, this.addState);
        retObject.put(ID, this.id);

        JSONArray cardsJSONArray = new JSONArray();
        for(CardSnapshot cardSnapshot : this.cards) cardsJSONArray.put(cardSnapshot.getAsJsonObject());
        retObject.put(CARDS, cardsJSONArray);

        return retObject;
    }

    /**
     * Cards are rebuilt with the desk's Context and set before the states and id. valueOf throws
     * IllegalArgumentException if a stored name no longer matches a State or AddState constant,
     * for example after renaming a constant.
     */
    public RegularCombination getRegularCombinationFromSnapshot(Desk desk){
        RegularCombination ret = new RegularCombination(desk);

        ArrayList<Card> cardArray = new ArrayList<>();
        for(CardSnapshot cardSnapshot : this.cards) cardArray.add(cardSnapshot.getCardFromSnapshot(desk.getContext()));
        ret.setCards(cardArray);

        ret.setStateWithoutGraphicChange(RegularCombination.State.valueOf(this.state));
        ret.setAddState(RegularCombination.AddState.valueOf(this.addState));

        ret.setId(this.id);

        return ret;
    }
}
