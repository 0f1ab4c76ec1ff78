/*
 * Records a desk as a UserRowSnapshot of the user's row plus snapshots of the non-empty regular
 * combinations on the table, and writes or reads that record as a JSONObject under the keys urs
 * and rcl. applySnapshot replays the record onto another desk. It restores the user row first,
 * then rebuilds, adds and applies the state of each combination, and finally notifies every row.
 * setSelectedCardList is a separate step that picks which card list on a SingleGameDesk becomes
 * the selected one.
 */
package miridex.rabloromi.data_logic;

import java.util.ArrayList;

import miridex.rabloromi.game_items.Card;
import miridex.rabloromi.game_items.CardsOnDesk;
import miridex.rabloromi.game_items.Desk;
import miridex.rabloromi.game_items.RegularCombination;
import miridex.rabloromi.game_items.Row;
import miridex.rabloromi.game_items.SingleGameDesk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeskSnapshot
{
   private DeskSnapshot()
   {
   }

   //regular combinations have their own snapshot
   ArrayList<RegularCombinationSnapshot> regularCombinationSnapshots;
   UserRowSnapshot userRowSnapshot;

   public static DeskSnapshot makeDeskSnapshot(Desk desk)
   {
      DeskSnapshot retSnapshot = new DeskSnapshot();
      retSnapshot.userRowSnapshot = new UserRowSnapshot(desk.getUserCardRow());

      CardsOnDesk cardsOnDesk = desk.getCardsOnDesk();
      ArrayList<Row> rows = cardsOnDesk.getRows();

      ArrayList<RegularCombinationSnapshot> regularCombinationSnapshots = new ArrayList<>();

      // Combinations are gathered column by column: the pass for pos takes combination pos from
      // every row that is long enough. With rows of sizes 2 and 1 the order is row0[0], row1[0],
      // row0[1], and the pass at pos 2 finds nothing and ends the loop.
      int pos = 0;
      boolean foundCombination = true;

      while (foundCombination)
      {
         foundCombination = false;

         for (Row row : rows)
            if (row.size() > pos)
            {
               // row.size() must equal the number of combinations returned by getAllCombinations.
               RegularCombination regularCombination = row.getAllCombinations().get(pos);

               // Empty combinations are skipped but still count as found, so the loop keeps going
               // past them.
               if(!regularCombination.isEmpty())
               regularCombinationSnapshots.add(new RegularCombinationSnapshot(regularCombination));
               foundCombination = true;
            }

         pos++;
      }

      retSnapshot.regularCombinationSnapshots = regularCombinationSnapshots;
      return retSnapshot;
   }

   public static final String REGULAR_COMBINATIONS_LIST = "rcl", USER_ROW_SNAPSHOT = "urs";

   public void applySnapshot(Desk receiverDesk)
   {
      userRowSnapshot.applyToUserRow(receiverDesk.getUserCardRow(), receiverDesk.getContext());

      // applyState runs only after the combination has been added to the receiver desk's cards.
      for (RegularCombinationSnapshot snapshot : regularCombinationSnapshots)
      {
         RegularCombination regularCombination = snapshot.getRegularCombinationFromSnapshot(receiverDesk);
         receiverDesk.getCardsOnDesk().addRegularCombination(regularCombination);
         regularCombination.applyState();
      }

      ArrayList<Row> rows = receiverDesk.getCardsOnDesk().getRows();

      // Rows are notified once, after all combinations are in place.
      for(Row row : rows)
         row.onRowChanged();
   }

   public void setSelectedCardList(SingleGameDesk singleGameDesk)
   {
      // The user row wins if it holds any BASE card other than its long-clicked card, compared by
      // reference. Otherwise the first combination containing a BASE card is chosen, and if there
      // is none, nothing is set.
      for(Card card : singleGameDesk.getUserCardRow().getCards()) {
         if(card.getSelection() == Card.Selection.BASE && card != singleGameDesk.getUserCardRow().getLongClickedCard()) {
            singleGameDesk.setSelectedList(singleGameDesk.getUserCardRow());
            return;
         }
      }
      for(RegularCombination combination : singleGameDesk.getCardsOnDesk().getAllRegularCombinations())
      {
         for(Card card : combination.getCards())
         if(card.getSelection() == Card.Selection.BASE)
         {
            singleGameDesk.setSelectedList(combination);
            return;
         }
      }
   }

   public static DeskSnapshot makeDeskSnapshot(JSONObject obj) throws JSONException
   {
      DeskSnapshot retSnapshot = new DeskSnapshot();
      ArrayList<RegularCombinationSnapshot> combinations = new ArrayList<>();
      JSONArray combinationsArray = obj.getJSONArray(REGULAR_COMBINATIONS_LIST);

      int noOfCombinations = combinationsArray.length();

      // Combinations keep the array order, which is the column order produced when the snapshot
      // was taken.
      for (int i = 0; i < noOfCombinations; i++)
         combinations.add(RegularCombinationSnapshot.makeRegularCombinationSnapshot(combinationsArray.getJSONObject(i)));

      retSnapshot.regularCombinationSnapshots = combinations;

      retSnapshot.userRowSnapshot = UserRowSnapshot.getSnapshotFromJsonObject(obj.getJSONObject(USER_ROW_SNAPSHOT));
      return retSnapshot;
   }

   public JSONObject getAsJsonObject() throws JSONException
   {
      JSONObject retObject = new JSONObject();

      retObject.put(USER_ROW_SNAPSHOT, userRowSnapshot.getAsJsonObject());

      JSONArray combinationsArray = new JSONArray();

      for (RegularCombinationSnapshot singleCombinationSnapshot : regularCombinationSnapshots)
         combinationsArray.put(singleCombinationSnapshot.getAsJsonObject());

      retObject.put(REGULAR_COMBINATIONS_LIST, combinationsArray);
      return retObject;
   }
}
