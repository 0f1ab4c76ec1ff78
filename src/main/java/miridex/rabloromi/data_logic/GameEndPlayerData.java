/*
 * Immutable holder for one player's name, point total and res value, all set in the constructor.
 */
package miridex.rabloromi.data_logic;

public class GameEndPlayerData
{
   public final String name;
   public final int points, res;

   public GameEndPlayerData(String name, int points, int res)
   {
      this.name = name;
      this.points = points;
      this.res = res;
   }
}
