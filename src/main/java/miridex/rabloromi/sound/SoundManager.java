/*
 * Loads every sound effect into one SoundPool and plays them by type. create() must be called
 * before playSoundEffect does anything. It builds the pool, registers this object to hear load
 * results, and stores each type's sample id on the enum constant itself, so those ids are shared
 * by every SoundManager in the process. onLoadComplete maps a finished sample id back to its type
 * and marks that type loaded. release() frees the pool, after which playing does nothing until
 * create() runs again.
 */
package miridex.rabloromi.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import miridex.rabloromi.R;

public class SoundManager implements SoundPool.OnLoadCompleteListener  {

    public static enum SoundType {
        BET_WINDOW,BONUS_FALLING,CHALLENGE_READY,CLICK,COIN,COIN_DEAL,DEAL_CARD,DRAW,ERROR,
        MAKE_BET,ONE_ASZ,PASS,PLAYER_LOST,PLAYER_WON,POP,SHOW_CARD,SHOW_DECK,SHOW_OR_HIDE_WINDOW,
        START,STOPPED,TAKE_BACK_CARD,CARD_SLIDE, CHAT_MESSAGE_ARRIVED,BUTTON_CLICK;
        /**
         * State lives on the enum constants, so it is global, and each create() call overwrites
         * every id.
         */
        boolean loaded;
        int mySoundId;

        /**
         * Scans all types one by one and returns null when no type holds the given id.
         */
        public static SoundType getSoundWithId(int id)
        {
            for(SoundType soundType : values())
            {
                if(soundType.getMySoundId()==id)
                {
                    return soundType;
                }
            }
            return null;
        }

        public boolean isLoaded() {
            return loaded;
        }

        public void setLoaded(boolean loaded) {
            this.loaded = loaded;
        }

        public void setMySoundId(int mySoundId) {
            this.mySoundId = mySoundId;
        }

        public int getMySoundId() {
            return mySoundId;
        }

        public int getWavResourceId()
        {
            // 0 is returned only when no case matches.
            int toReturn = 0;
            switch (this)
            {
                case BET_WINDOW:
                    toReturn=R.raw.bet_window;
                    break;
                case BONUS_FALLING:
                    toReturn=R.raw.bonus_falling;
                    break;
                case CHALLENGE_READY:
                    toReturn=R.raw.challenge_ready;
                    break;
                case CLICK:
                    toReturn=R.raw.click;
                    break;
                case COIN:
                    toReturn=R.raw.coin;
                    break;
                case COIN_DEAL:
                    toReturn=R.raw.coin_deal;
                    break;
                case DEAL_CARD:
                    toReturn=R.raw.deal_card;
                    break;
                case DRAW:
                    toReturn=R.raw.draw;
                    break;
                case ERROR:
                    toReturn=R.raw.error;
                    break;
                case MAKE_BET:
                    toReturn=R.raw.make_bet;
                    break;
                case ONE_ASZ:
                    toReturn=R.raw.one_asz;
                    break;
                case PASS:
                    toReturn=R.raw.pass;
                    break;
                case PLAYER_LOST:
                    toReturn=R.raw.player_lost;
                    break;
                case PLAYER_WON:
                    toReturn=R.raw.player_won;
                    break;
                case POP:
                    toReturn=R.raw.pop;
                    break;
                case SHOW_CARD:
                    toReturn=R.raw.show_card;
                    break;
                case SHOW_DECK:
                    toReturn=R.raw.card_shove;
                    break;
                case SHOW_OR_HIDE_WINDOW:
                    toReturn=R.raw.show_or_hide_window;
                    break;
                case START:
                    toReturn=R.raw.start;
                    break;
                case STOPPED:
                    toReturn=R.raw.stopped;
                    break;
                case TAKE_BACK_CARD:
                    toReturn=R.raw.take_back_card;
                    break;
                case CARD_SLIDE:
                    toReturn=R.raw.card_slide;
                    break;
                case CHAT_MESSAGE_ARRIVED:
                    toReturn=R.raw.chat_noti;
                    break;
                case BUTTON_CLICK:
                    toReturn=R.raw.button_click;
                    break;
            }
            return toReturn;
        }
    }
    SoundPool mySoundPool;
    Context context;

    public SoundManager(Context context)
    {
        this.context=context;
    }
    public void playSoundEffect(SoundType soundType)
    {
        if(mySoundPool!=null) {
            // Any exception is logged and swallowed, so a failing sound does not reach the caller.
            try {
                // These three effects play at 0.4 volume, half the 0.8 used for the rest. The
                // other arguments are priority 0, no loop and normal playback rate.
                if (soundType == SoundType.SHOW_DECK || soundType == SoundType.ERROR||soundType==SoundType.CARD_SLIDE) {
                    mySoundPool.play(soundType.getMySoundId(), 0.4f, 0.4f, 0, 0, 1.0f);
                } else {
                    mySoundPool.play(soundType.getMySoundId(), 0.8f, 0.8f, 0, 0, 1.0f);
                }
            }
            catch (Exception e)
            {
                Log.d("DEBUG","Error while playing sound: "+e.getMessage());
            }
        }
    }
    public void create() {
// SoundPool(maxStreams,streamType,srcQuality)
        mySoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        // The pool allows a single stream, so starting a sound while another plays makes the pool
        // stop one of them. The listener is attached before any load, so every load completion
        // reaches onLoadComplete.
        mySoundPool.setOnLoadCompleteListener(this);
        for(SoundType soundType : SoundType.values())
        {
            // load returns the sample id at once, but the sound is ready only when onLoadComplete
            // reports success.
            soundType.setMySoundId(mySoundPool.load(context,soundType.getWavResourceId(),1));
        }

    }
    public void release() {
        if(mySoundPool!=null) {
            mySoundPool.release();
            // Setting the pool to null makes playSoundEffect skip playback until create() builds a
            // new pool.
            mySoundPool = null;
        }
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // SoundPool reports status 0 for a successful load.
        if(status==0)
        {
            SoundType currentType = SoundType.getSoundWithId(sampleId);
            if(currentType!=null)
            {
                currentType.setLoaded(true);
            }
        }
        else
        {
            Log.d("DEBUG","Error while loading sound "+sampleId+", status "+status);
        }
    }
}
