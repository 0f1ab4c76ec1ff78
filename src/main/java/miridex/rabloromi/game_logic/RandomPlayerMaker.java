/*
 * Gives a new computer player a random gender, then a name and avatar of that gender that none of
 * the given players already uses. Names come from the resource string arrays female_names and
 * male_names, and avatars from the two fixed drawable tables below. Each pick redraws at random
 * until it finds a free value, so callers pass the current players array, which may contain null
 * slots.
 */
package miridex.rabloromi.game_logic;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Random;

import miridex.rabloromi.R;

public abstract class RandomPlayerMaker {

    private final static int[] femaleRes = {
            R.drawable.female_1,
            R.drawable.female_2,
            R.drawable.female_3,
            R.drawable.female_4,
            R.drawable.female_5,
            R.drawable.female_6,
            R.drawable.female_7,
            R.drawable.female_8,
            R.drawable.female_9,
    };

    private final static int[] maleRes = {
            R.drawable.male_1,
            R.drawable.male_2,
            R.drawable.male_3,
            R.drawable.male_4,
            R.drawable.male_5,
            R.drawable.male_6,
            R.drawable.male_7,
            R.drawable.male_8,
            R.drawable.male_9,
    };

    public enum Gender {
        male,
        female
    }

    /**
     * Shared by all helpers; getRandomGender is a coin flip on nextBoolean.
     */
    private static Random random = new Random();

    public static RandomPlayerMaker.Gender getRandomGender() {
        if (random.nextBoolean()) {
            return RandomPlayerMaker.Gender.male;
        } else {
            return RandomPlayerMaker.Gender.female;
        }
    }

    /**
     * Collects the names of non-null players, then draws from the gender's array until the name is
     * not among them; at least one unused name must exist, or the loop keeps drawing.
     */
    public static String getRandomName(Context context, RandomPlayerMaker.Gender gender, AutoPlayer[] playersArray) {
        Resources resources = context.getResources();
        String[] femaleNames = resources.getStringArray(R.array.female_names);
        String[] maleNames = resources.getStringArray(R.array.male_names);

        String name = "";
        ArrayList<String> currentNames = new ArrayList<>();

        for (Player p : playersArray) {
            if (null != p) {
                currentNames.add(p.getName());
            }
        }

        switch (gender) {
            case male:
                do {
                    name = maleNames[random.nextInt(maleNames.length)];
                } while (currentNames.contains(name));
                break;
            case female:
                do {
                    name = femaleNames[random.nextInt(femaleNames.length)];
                } while (currentNames.contains(name));
                break;
        }

        return name;

    }

    /**
     * Same redraw scheme over drawable ids: with two male avatars already in use, each draw has a
     * 7 in 9 chance of being accepted.
     */
    public static int getRandomAvatar(RandomPlayerMaker.Gender gender, AutoPlayer[] playersArray) {
        int avatar = 0;
        ArrayList<Integer> images = new ArrayList<>();

        for (Player p : playersArray) {
            if (null != p) {
                images.add(p.getImageRes());
            }
        }

        switch (gender) {
            case male:
                do {
                    avatar = maleRes[random.nextInt(maleRes.length)];
                } while (images.contains(avatar));

                break;
            case female:
                do {
                    avatar = femaleRes[random.nextInt(femaleRes.length)];
                } while (images.contains(avatar));

                break;
        }

        return avatar;
    }
}
