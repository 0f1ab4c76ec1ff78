/*
 * Contract for playing a sound effect chosen by its type.
 */
package miridex.rabloromi.sound;

public interface SoundPlayingActivity {
    void playSound(SoundManager.SoundType soundType);
}
