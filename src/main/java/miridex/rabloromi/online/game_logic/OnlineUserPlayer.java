/*
 * Wraps the local user's card row as an online player: the seat index and row are fixed when it is
 * built, the hand is read from the row on every call, and only the readiness flag changes
 * afterwards.
 */
package miridex.rabloromi.online.game_logic;

import java.util.ArrayList;

import miridex.rabloromi.game_items.Card;
import miridex.rabloromi.game_items.UserCardRow;

public class OnlineUserPlayer implements IOnlinePlayer {

    int index;
    UserCardRow userCardRow;
    boolean readyToStart;

    public OnlineUserPlayer(int index, UserCardRow userCardRow) {
        this.index = index;
        this.userCardRow = userCardRow;
        // A new player is not ready until setReadyToStart(true) is called.
        readyToStart = false;
    }

    @Override
    public ArrayList<Card> getCards() {
        return userCardRow.getCards();
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public boolean isUserPlayer() {
        return true;
    }

    @Override
    public boolean isReadyToStart() {
        return readyToStart;
    }

    @Override
    public void setReadyToStart(boolean readyToStart) {
        this.readyToStart = readyToStart;
    }

    @Override
    public boolean isActive() {
        return true;
    }
}
