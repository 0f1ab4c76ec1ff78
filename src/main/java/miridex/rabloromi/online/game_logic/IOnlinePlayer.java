/*
 * Player contract used by the online game logic and snapshots, covering readiness, user role,
 * activity, hand and index.
 */
package miridex.rabloromi.online.game_logic;

import java.util.ArrayList;

import miridex.rabloromi.game_items.Card;

public interface IOnlinePlayer {
    boolean isReadyToStart();
    void setReadyToStart(boolean readyToStart);
    boolean isUserPlayer();
    boolean isActive();
    ArrayList<Card> getCards();
    int getIndex();
}
