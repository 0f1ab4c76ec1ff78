/*
 * Captures a computer player's state as plain values and moves it between a live AutoPlayer and a
 * JSONObject. One factory reads from an AutoPlayer and another from JSON, and getAsJsonObject
 * writes the same keys the JSON factory reads. getAutoPlayerFromSnapshot rebuilds a player; it
 * needs a Context to resolve the image and cards, and a SingleGameManager whose graphic manager
 * supplies the view for the player's type.
 */
package miridex.rabloromi.data_logic;

import android.content.Context;

import java.util.ArrayList;

import miridex.rabloromi.game_items.Card;
import miridex.rabloromi.game_logic.AutoPlayer;
import miridex.rabloromi.game_logic.Player;
import miridex.rabloromi.single_game.SingleGameManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoPlayerSnapshot
{
   /**
    * Renaming any of these short keys stops previously written JSON from being read, since the
    * JSON getters throw JSONException for a missing key.
    */
   public final static String PLAYER_NAME = "pn", POINTS = "pp", MY_CARDS = "pc", DRAWABLE_RES = "dr", PACKED_DOWN = "pd", TYPE = "pt";
   CardSnapshot[] cards;//cards on our hand
   String drawableResourceName;
   String name;
   String type;

   int points;
   boolean packedDown;

   private AutoPlayerSnapshot()
   {

   }

   public static AutoPlayerSnapshot makeAutoPlayerSnapshot(AutoPlayer player)
   {
      AutoPlayerSnapshot retSnapshot = new AutoPlayerSnapshot();

      retSnapshot.name = player.getName();
      // The image is stored by its resource entry name, not its int id; getResourceEntryName
      // throws Resources.NotFoundException if the id is not a valid resource.
      retSnapshot.drawableResourceName = player.getContext().getResources().getResourceEntryName(player.getImageRes());
      ArrayList<Card> myCardsList = player.getCards();
      retSnapshot.cards = CardSnapshot.getSnapshotArrayOfCardList(myCardsList);

      retSnapshot.packedDown = player.hasPackedDown();
      retSnapshot.points = player.getPoints();
      // The type is stored as the enum constant's name and restored with valueOf, which throws
      // IllegalArgumentException for an unknown name.
      retSnapshot.type = player.getType().name();

      return retSnapshot;
   }

   public static AutoPlayerSnapshot makeAutoPlayerSnapshot(JSONObject obj) throws JSONException
   {
      AutoPlayerSnapshot retSnapshot = new AutoPlayerSnapshot();

      retSnapshot.name = obj.getString(PLAYER_NAME);
      retSnapshot.drawableResourceName = obj.getString(DRAWABLE_RES);

      retSnapshot.packedDown = obj.getBoolean(PACKED_DOWN);
      retSnapshot.points = obj.getInt(POINTS);
      retSnapshot.type = obj.getString(TYPE);

      JSONArray cards = obj.getJSONArray(MY_CARDS);

      int noOfCards = cards.length();
      CardSnapshot[] cardSnapshots = new CardSnapshot[noOfCards];
      for (int i = 0; i < noOfCards; i++)
         cardSnapshots[i] = CardSnapshot.getSnapshotFromJsonObject(cards.getJSONObject(i));

      retSnapshot.cards = cardSnapshots;

      return retSnapshot;
   }

   public AutoPlayer getAutoPlayerFromSnapshot(Context context, SingleGameManager singleGameManager)
   {
      // getIdentifier returns 0 when no drawable has that name, and that 0 is passed on to
      // AutoPlayer.create unchanged.
      int drawableRes = context.getResources().getIdentifier(drawableResourceName, "drawable", context.getPackageName());

      Player.PlayerType playerType = Player.PlayerType.valueOf(type);

      AutoPlayer player = AutoPlayer.create(
            name,
            drawableRes,
            points,
            singleGameManager.getGraphicManager().getPlayerView(playerType),
            playerType);
      player.setPackedDown(packedDown);

      // Cards are added back in the order they were saved.
      for (CardSnapshot cardSnapshot : cards)
         player.addCard(cardSnapshot.getCardFromSnapshot(context));

      return player;
   }

   public JSONObject getAsJsonObject() throws JSONException
   {
      JSONObject retObject = new JSONObject();

      retObject.put(PLAYER_NAME, name);
      retObject.put(DRAWABLE_RES, drawableResourceName);
      retObject.put(PACKED_DOWN, packedDown);
      retObject.put(POINTS, points);
      retObject.put(TYPE, type);

      JSONArray cardsArray = new JSONArray();
      for (CardSnapshot snapshot : cards)
         cardsArray.put(snapshot.getAsJsonObject());

      retObject.put(MY_CARDS, cardsArray);

      return retObject;
   }


   public static AutoPlayerSnapshot[] getSnapshotsFromPlayers(AutoPlayer[] players)
   {
      // The result has the same length and order as the input array.
      AutoPlayerSnapshot[] retSnapshot = new AutoPlayerSnapshot[players.length];

      for (int i = 0; i < retSnapshot.length; i++)
         retSnapshot[i] = makeAutoPlayerSnapshot(players[i]);

      return retSnapshot;
   }


}
