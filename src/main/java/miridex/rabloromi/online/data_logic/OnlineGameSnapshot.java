/*
 * Records the desk and the hands of the non-user players so they can be put back later.
 * applySnapshot restores both, setBackDesk restores only the desk, and hasPlayersCardsChanged
 * compares a current hand with the record. Hands are stored by position in the players list, and
 * the user's slot stays null.
 */
package miridex.rabloromi.online.data_logic;

import java.util.ArrayList;

import miridex.rabloromi.data_logic.DeskSnapshot;
import miridex.rabloromi.game_items.Desk;
import miridex.rabloromi.online.game_logic.IOnlinePlayer;
import miridex.rabloromi.online.game_logic.OnlinePlayer;

public class OnlineGameSnapshot {

    DeskSnapshot deskSnapshot;
    OnlinePlayerSnapshot[] playerSnapshots;

    public OnlineGameSnapshot(Desk desk, ArrayList<IOnlinePlayer> players) {
        deskSnapshot = DeskSnapshot.makeDeskSnapshot(desk);
        playerSnapshots = new OnlinePlayerSnapshot[players.size()];
        for (IOnlinePlayer player : players) {
            if (!player.isUserPlayer())
                playerSnapshots[players.indexOf(player)] = new OnlinePlayerSnapshot(player);
        }
    }

    public void setBackDesk(Desk desk) {
        deskSnapshot.applySnapshot(desk);
    }

    public void applySnapshot(Desk desk, ArrayList<IOnlinePlayer> players) {
        deskSnapshot.applySnapshot(desk);
        for (int i = 0; i < players.size(); i++) {
            IOnlinePlayer player = players.get(i);
            if (!player.isUserPlayer() && player.isActive()) {
                // Inactive players and slots with no record are skipped; the cast requires each
                // non-user player to be an OnlinePlayer.
                if (playerSnapshots[i] != null)
                    playerSnapshots[i].applySnapshot((OnlinePlayer)player, desk.getContext());
            }
        }
    }

    /**
     * playerIndex must refer to a non-user position from construction time, because the user's
     * slot is null.
     */
    public boolean hasPlayersCardsChanged(OnlinePlayer player, int playerIndex) {
        OnlinePlayerSnapshot playerSnapshot = playerSnapshots[playerIndex];
        return !playerSnapshot.areCardsTheSame(player);
    }

}
