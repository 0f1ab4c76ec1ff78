/*
 * Carries one move, a set of cards taken from one combination id to another, and converts it to
 * and from a JSON string for sending between players. One constructor builds a step from live Card
 * objects and keeps only their color and number. makeMessageString writes the JSON, and the string
 * constructor reads it back using the same key constants, so a message made on one side parses on
 * the other.
 */
package miridex.rabloromi.online.data_logic;

import android.util.Log;

import java.util.ArrayList;

import miridex.rabloromi.game_items.Card;
import miridex.rabloromi.game_items.CardValues;
import miridex.rabloromi.game_items.SimpleCard;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameStep {

    public static final int PLAYERS_OWN_CARDS = -1;

    /**
     * Keys shared by the writer and the parser; changing one of these strings stops messages
     * written with the old value from being read.
     */
    static final String START_COMBINATION_ID = "start_combination";
    static final String END_COMBINATION_ID = "end_combination";
    static final String CARDS_TO_MOVE_ID = "cards_to_move";
    static final String CARD_COLOR = "card_color";
    static final String CARD_NUMBER = "card_numer";

    public int startCombinationId;
    public int endCombinationId;
    public SimpleCard[] cardsToMove;

    public GameStep(int startCombinationId, int endCombinationId, ArrayList<Card> cardsToMove) {
        this.startCombinationId = startCombinationId;
        this.endCombinationId = endCombinationId;
        // Each card becomes a new SimpleCard holding only color and number, so the step keeps no
        // reference to the Card objects it was built from.
        this.cardsToMove = new SimpleCard[cardsToMove.size()];
        for (int i = 0; i < cardsToMove.size(); i++) {
            Card card = cardsToMove.get(i);
            this.cardsToMove[i] = new SimpleCard(card.getColor(), card.getNumber());
        }
    }

    public GameStep(String gameStepMessage) {
        try {
            JSONObject object = new JSONObject(gameStepMessage);
            startCombinationId = object.getInt(START_COMBINATION_ID);
            endCombinationId = object.getInt(END_COMBINATION_ID);
            JSONArray cards = object.getJSONArray(CARDS_TO_MOVE_ID);
            int cardCount = cards.length();
            cardsToMove = new SimpleCard[cardCount];
            for(int i = 0; i < cardCount; i++) {
                SimpleCard card = makeSimpleCardFromJsonObject(cards.getJSONObject(i));
                cardsToMove[i] = card;
            }
        } catch (JSONException e) {
            // On malformed JSON or a missing key the step falls back to ids 0 and 0 with no cards
            // instead of throwing, so callers receive an empty move.
            startCombinationId = 0;
            endCombinationId = 0;
            cardsToMove = new SimpleCard[0];
            Log.d("DEBUG", e.getMessage());
        }
    }

    /**
     * Returns null if building the JSON fails; otherwise, for a move from 3 to 5, the result holds
     * start 3, end 5 and one color/number object per card, in cardsToMove order.
     */
    public String makeMessageString() {
        String message = null;
        try {
            JSONObject object = new JSONObject();
            object.put(START_COMBINATION_ID, startCombinationId);
            object.put(END_COMBINATION_ID, endCombinationId);
            JSONArray cardsToMoveArray = new JSONArray();
            for (SimpleCard card : cardsToMove)
                cardsToMoveArray.put(makeJsonObjectFromCard(card));
            object.put(CARDS_TO_MOVE_ID, cardsToMoveArray);
            message = object.toString();
        } catch (JSONException e) {
        }
        return message;
    }

    private JSONObject makeJsonObjectFromCard(SimpleCard card) throws JSONException {
        JSONObject retObject = new JSONObject();
        retObject.put(CARD_COLOR, card.getColor().name());
        retObject.put(CARD_NUMBER, card.getNumber().name());
        return retObject;
    }

    /**
     * Colors and numbers travel as enum constant names, so valueOf needs an exact, case-sensitive
     * match; an unknown name throws IllegalArgumentException, which is not a JSONException and so
     * propagates out of the parsing constructor.
     */
    private SimpleCard makeSimpleCardFromJsonObject(JSONObject object) throws JSONException {
        CardValues.Color color = CardValues.Color.valueOf(object.getString(CARD_COLOR));
        CardValues.CardNumber number = CardValues.CardNumber.valueOf(object.getString(CARD_NUMBER));
        return new SimpleCard(color, number);
    }
}
