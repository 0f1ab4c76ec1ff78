/*
 * Orders end-of-game player data by ascending points and breaks ties by putting an entry whose res
 * is -1 last.
 */
package miridex.rabloromi.data_logic;

import java.util.Comparator;

public class PlayerDataComparer implements Comparator<GameEndPlayerData> {
    @Override
    public int compare(GameEndPlayerData a, GameEndPlayerData b) {
        int difference = a.points - b.points;
        if(difference != 0) return difference;

        if(a.res == -1) return 1;
        if(b.res == -1) return -1;
        return 0;
    }
}
