/*
 * Captures a single game's state from a SingleGameManager into plain fields, converts it to and
 * from a JSON string with short keys, and writes it back into a manager. makeSnapshot and
 * applySnapshot copy between manager and snapshot, handing cards, desk and auto players to their
 * own snapshot classes; getSnapshotAsString and loadSnapshotFromString convert the snapshot to and
 * from text. A full round trip is makeSnapshot, getSnapshotAsString, then later
 * loadSnapshotFromString followed by applySnapshot. Both string methods log and return null on a
 * JSONException instead of throwing.
 */
package miridex.rabloromi.data_logic;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import miridex.rabloromi.game_logic.AutoPlayer;
import miridex.rabloromi.single_game.SingleGameManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Class to represent a current snapshot of a game
public class GameSnapshot {
    CardSnapshot[] cardPack;
    int currentPlayerNum, starterPlayerNum;

    DeskSnapshot deskSnapshot;
    /**
     * One entry per auto player; applySnapshot looks these up by the manager's auto player
     * positions, so there must be at least as many entries as the manager has auto players.
     */
    AutoPlayerSnapshot[] autoPlayerSnapshots;

    int userPlayerPoints;
    boolean userPackedDown;
    int firstStarterPlayerNum;
    int gameCount;
    boolean inGame;
    boolean userJustPackedDown;

    /**
     * Instances come only from makeSnapshot or loadSnapshotFromString, and each of them sets every
     * field.
     */
    private GameSnapshot(){}

    /**
     * JSON keys shared by getSnapshotAsString and loadSnapshotFromString; renaming one makes
     * strings saved under the old key fail to load, because the getter throws JSONException and
     * the load returns null.
     */
    public static final String USER_POINTS = "up";
    public static final String CURRENT_PLAYER_NUM = "curp";
    public static final String STARTER_PLAYER_NUM = "sp";
    public static final String DESK_SNAPSHOT = "d";
    public static final String CARD_PACK = "cp";
    public static final String USER_PACKED_DOWN = "upd";
    public static final String FIRST_STARTER_PLAYER_NUM = "fsp";
    public static final String GAME_COUNT = "gc";
    public static final String IN_GAME = "ig";
    public static final String USER_JUST_PACKED_DOWN = "ujpd";
    public static final String AUTOPLAYER_SNAPSHOTS = "ap";

    /**
     * Reads the scalar values through the manager's getters, then converts the card pack, desk and
     * auto players into their snapshot forms.
     */
    public static GameSnapshot makeSnapshot(SingleGameManager singleGameManager){
        GameSnapshot gameSnapshot = new GameSnapshot();

        gameSnapshot.userPlayerPoints = singleGameManager.getUserPlayerPoints();
        gameSnapshot.currentPlayerNum = singleGameManager.getCurrentPlayerNum();
        gameSnapshot.starterPlayerNum = singleGameManager.getStarterPlayerNum();
        gameSnapshot.userPackedDown = singleGameManager.hasUserPackedDown();
        gameSnapshot.firstStarterPlayerNum = singleGameManager.getFirstStarterPlayerNum();
        gameSnapshot.gameCount = singleGameManager.getGameCount();
        gameSnapshot.inGame = singleGameManager.isInGame();
        gameSnapshot.userJustPackedDown = singleGameManager.hasUserJustPackedDown();

        gameSnapshot.cardPack = CardSnapshot.makeCardSnapshotArrayFromCardPack(singleGameManager.getCardPack());
        gameSnapshot.deskSnapshot = DeskSnapshot.makeDeskSnapshot(singleGameManager.getDesk());

        gameSnapshot.autoPlayerSnapshots = AutoPlayerSnapshot.getSnapshotsFromPlayers(singleGameManager.getAutoPlayers());

        return gameSnapshot;
    }

    /**
     * The Context is passed on to the methods that rebuild the card pack and the auto players from
     * their snapshots.
     */
    public void applySnapshot(SingleGameManager singleGameManager, Context context){
        singleGameManager.setCardPack(CardSnapshot.makeCardPackFromSnapshot(context, cardPack));
        singleGameManager.setCurrentPlayerNum(currentPlayerNum);
        singleGameManager.setStarterPlayerNum(starterPlayerNum);
        singleGameManager.setUserPackedDown(userPackedDown);
        singleGameManager.setUserPlayerPoints(userPlayerPoints);
        singleGameManager.setGameCount(gameCount);
        singleGameManager.setFirstStarterPlayerNum(firstStarterPlayerNum);
        singleGameManager.setInGame(inGame);
        singleGameManager.setUserJustPackedDown(userJustPackedDown);

        // The desk snapshot is applied to the manager's existing desk object rather than to a new
        // one.
        deskSnapshot.applySnapshot(singleGameManager.getDesk());

        // Only when the current player number is 0 is the desk's selected card list set, and this
        // runs after the desk state above has been restored.
        if(currentPlayerNum == 0) deskSnapshot.setSelectedCardList(singleGameManager.getDesk());

        AutoPlayer[] autoPlayers = singleGameManager.getAutoPlayers();

        // Each auto player is rebuilt from the snapshot at the same index and stored into the
        // array returned by getAutoPlayers; fewer snapshots than array slots throws
        // ArrayIndexOutOfBoundsException.
        for(int i = 0; i < autoPlayers.length; ++i) autoPlayers[i] = autoPlayerSnapshots[i].getAutoPlayerFromSnapshot(context, singleGameManager);
    }

    /**
     * Builds one JSON object: scalar fields under their keys, the desk as a nested object, and the
     * card pack and auto players as arrays in stored order; returns null if any put or nested
     * conversion throws JSONException.
     */
    @Nullable
    public String getSnapshotAsString(){
        String ret;
        try {
            JSONObject gameSnapshot = new JSONObject();
            gameSnapshot.put(USER_POINTS, userPlayerPoints);
            gameSnapshot.put(CURRENT_PLAYER_NUM, currentPlayerNum);
            gameSnapshot.put(STARTER_PLAYER_NUM, starterPlayerNum);
            gameSnapshot.put(USER_PACKED_DOWN, userPackedDown);
            gameSnapshot.put(DESK_SNAPSHOT, deskSnapshot.getAsJsonObject());
            gameSnapshot.put(FIRST_STARTER_PLAYER_NUM, firstStarterPlayerNum);
            gameSnapshot.put(GAME_COUNT, gameCount);
            gameSnapshot.put(IN_GAME, inGame);
            gameSnapshot.put(USER_JUST_PACKED_DOWN, userJustPackedDown);

            JSONArray cardList = new JSONArray();
            // Array order is kept, and loadSnapshotFromString reads the entries back by index, so
            // the pack order survives the round trip.
            for(CardSnapshot cardSnapshot : cardPack) cardList.put(cardSnapshot.getAsJsonObject());
            gameSnapshot.put(CARD_PACK, cardList);

            JSONArray autoPlayerList = new JSONArray();
            for(AutoPlayerSnapshot autoPlayerSnapshot : autoPlayerSnapshots) autoPlayerList.put(autoPlayerSnapshot.getAsJsonObject());
            gameSnapshot.put(AUTOPLAYER_SNAPSHOTS, autoPlayerList);

            ret = gameSnapshot.toString();
        } catch (JSONException e){
            Log.d("DEBUG", e.getMessage());
            ret = null;
        }
        return ret;
    }

    /**
     * Parses a string made by getSnapshotAsString; values are looked up by key, so read order does
     * not matter. Any missing key, wrong type or malformed text is logged and makes the whole
     * result null, so callers must check for null before applySnapshot.
     */
    @Nullable
    public static GameSnapshot loadSnapshotFromString(String snapshotString){
        GameSnapshot gameSnapshot;
        try {
            JSONObject snapshotJSONObject = new JSONObject(snapshotString);
            gameSnapshot = new GameSnapshot();
            gameSnapshot.userPlayerPoints = snapshotJSONObject.getInt(USER_POINTS);
            gameSnapshot.userPackedDown = snapshotJSONObject.getBoolean(USER_PACKED_DOWN);
            gameSnapshot.currentPlayerNum = snapshotJSONObject.getInt(CURRENT_PLAYER_NUM);
            gameSnapshot.starterPlayerNum = snapshotJSONObject.getInt(STARTER_PLAYER_NUM);
            gameSnapshot.deskSnapshot = DeskSnapshot.makeDeskSnapshot(snapshotJSONObject.getJSONObject(DESK_SNAPSHOT));
            gameSnapshot.firstStarterPlayerNum = snapshotJSONObject.getInt(FIRST_STARTER_PLAYER_NUM);
            gameSnapshot.gameCount = snapshotJSONObject.getInt(GAME_COUNT);
            gameSnapshot.inGame = snapshotJSONObject.getBoolean(IN_GAME);
            gameSnapshot.userJustPackedDown = snapshotJSONObject.getBoolean(USER_JUST_PACKED_DOWN);

            JSONArray cardPackJSON = snapshotJSONObject.getJSONArray(CARD_PACK);
            // The array sizes follow the JSON array lengths, so an empty JSON array gives an empty
            // pack or no auto player snapshots.
            CardSnapshot[] cardSnapshots = new CardSnapshot[cardPackJSON.length()];
            for(int i = 0; i < cardSnapshots.length; ++i) cardSnapshots[i] = CardSnapshot.getSnapshotFromJsonObject(cardPackJSON.getJSONObject(i));
            gameSnapshot.cardPack = cardSnapshots;

            JSONArray autoPlayerSnapshotJSONS = snapshotJSONObject.getJSONArray(AUTOPLAYER_SNAPSHOTS);
            AutoPlayerSnapshot[] autoPlayerSnapshots = new AutoPlayerSnapshot[autoPlayerSnapshotJSONS.length()];
            for(int i = 0; i < autoPlayerSnapshots.length; ++i) autoPlayerSnapshots[i] = AutoPlayerSnapshot.makeAutoPlayerSnapshot(autoPlayerSnapshotJSONS.getJSONObject(i));
            gameSnapshot.autoPlayerSnapshots = autoPlayerSnapshots;
        } catch (JSONException exception){
            Log.d("DEBUG", exception.getMessage());
            gameSnapshot = null;
        }
        return gameSnapshot;
    }
}
