/*
 * Stores a card as the names of its color, number and selection enums. It can be written to and
 * read from a JSONObject under the keys c, n and s, and turned back into a Card. The array helpers
 * convert card lists and packs in order. makeCardPackFromSnapshot rebuilds a pack by appending
 * restored cards to the list of an empty pack.
 */
package miridex.rabloromi.data_logic;

import android.content.Context;

import java.util.ArrayList;

import miridex.rabloromi.game_items.Card;
import miridex.rabloromi.game_items.CardPack;
import miridex.rabloromi.game_items.CardValues;

import org.json.JSONException;
import org.json.JSONObject;

public class CardSnapshot
{
   public final static String CARD_COLOR = "c", CARD_NUMBER = "n", CARD_SELECTION = "s";

   String color, number, selection;

   private CardSnapshot()
   {

   }

   public static CardSnapshot getCardSnapshot(Card card)
   {
      CardSnapshot retSnapshot = new CardSnapshot();

      retSnapshot.color = card.getColor().name();
      retSnapshot.number = card.getNumber().name();

      retSnapshot.selection = card.getSelection().name();

      return retSnapshot;
   }

   public static CardSnapshot getSnapshotFromJsonObject(JSONObject obj) throws JSONException
   {
      CardSnapshot retSnap = new CardSnapshot();

      retSnap.color = obj.getString(CARD_COLOR);
      retSnap.number = obj.getString(CARD_NUMBER);
      retSnap.selection = obj.getString(CARD_SELECTION);

      return retSnap;
   }

   public Card getCardFromSnapshot(Context context)
   {
      // Each valueOf throws IllegalArgumentException if a stored name no longer matches an enum
      // constant; the selection is applied after construction.
      Card retCard = new Card(CardValues.Color.valueOf(color), CardValues.CardNumber.valueOf(number), context);
      retCard.setSelection(Card.Selection.valueOf(selection));
      return retCard;
   }

   public JSONObject getAsJsonObject() throws JSONException
   {
      JSONObject obj = new JSONObject();

      obj.put(CARD_COLOR, color);
      obj.put(CARD_NUMBER, number);
      obj.put(CARD_SELECTION, selection);

      return obj;
   }

   public static CardSnapshot[] makeCardSnapshotArrayFromCardPack(CardPack pack)
   {
      ArrayList<Card> cards = pack.getCards();
      return getSnapshotArrayOfCardList(cards);
   }

   public static CardSnapshot[] getSnapshotArrayOfCardList(ArrayList<Card> cards)
   {
      // Output index i corresponds to list index i, and an empty list yields an empty array.
      int noOfCards = cards.size();

      CardSnapshot[] retArray = new CardSnapshot[noOfCards];

      for (int i = 0; i < noOfCards; i++)
         retArray[i] = getCardSnapshot(cards.get(i));

      return retArray;
   }

   public static CardPack makeCardPackFromSnapshot(Context context, CardSnapshot[] snapshotArray)
   {
      CardPack retPack = CardPack.makeEmptyCardPack(context);

      ArrayList<Card> cards = retPack.getCards();

      // Cards are appended to the list returned by the empty pack's getCards, and the pack itself
      // is returned.
      for (CardSnapshot snapshot : snapshotArray)
         cards.add(snapshot.getCardFromSnapshot(context));

      return retPack;
   }
}
