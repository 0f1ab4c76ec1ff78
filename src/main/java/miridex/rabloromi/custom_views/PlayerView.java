/*
 * Abstract on-screen seat for one other player: subclasses supply the child views through the
 * abstract getters, and this class fills, animates and toggles them. show or showOnline must run
 * first, since they create the Handler, the message-hiding Runnable and the two slide effects that
 * later calls use. A seat starts INACTIVE with a half-scaled avatar and transparent labels.
 * onRoundStarted and onRoundEnded switch the state and slide the labels in or out, passing the
 * caller's listener to the card-count animation so the game continues when it ends. While
 * INACTIVE, tapping the avatar toggles the same show and hide by hand.
 */
package miridex.rabloromi.custom_views;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import miridex.rabloromi.R;
import miridex.rabloromi.effects.CustomEffect;
import miridex.rabloromi.effects.animators.Techniques;
import miridex.rabloromi.game_logic.Player;
import miridex.rabloromi.helper_classes.ConvertHelper;
import miridex.rabloromi.helper_classes.Speed;
import miridex.rabloromi.sound.SoundManager;
import miridex.rabloromi.sound.SoundPlayingActivity;

/**
 * This is a View which used to present other players in game
 *
 */

public abstract class PlayerView extends FrameLayout implements View.OnClickListener {
    /**
     * Shared by the slide effects and the avatar scale animation, so every part of a show or hide
     * runs for the same time.
     */
    protected static final int SHOW_HIDE_DURATION=250;
    public enum PlayerState{ACTIVE,INACTIVE};
    public enum MessageLength {LENGTH_LONG,LENGTH_MEDIUM,LENGTH_SHORT}
    protected CustomEffect hideEffect;
    protected CustomEffect showEffect;
    /**
     * True while the labels are slid in; showView skips its animation when this is already set,
     * and onClick uses it to choose between showing and hiding.
     */
    protected boolean isShown=false;
    /**
     * Created in show or showOnline; showMessage posts messageRunnable on it to slide the message
     * bubble out again after a delay.
     */
    private Handler handler;
    Runnable messageRunnable;
    protected Player.PlayerType myType;
    /**
     * Only INACTIVE lets a tap on the avatar toggle the view; while ACTIVE, onClick does nothing.
     */
    protected PlayerState myState;
    /**
     * Becomes true on the first setImage call and is never cleared here.
     */
    private boolean imageSet=false;

    public PlayerView(@NonNull Context context) {
        super(context);
    }

    public PlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Initializes this Player View with proper values, such as name,image etc.
     * @param player Player who we want to show
     */
    public void show(Player player){
        myType =player.getType();
        getNameView().setText(player.getName());
        getPointsCounter().setPadding(3);
        getPointsCounter().setPoints(player.getPoints());
        getImage().setImageResource(player.getImageRes());
        // The state and starting look are set before the view becomes visible, so it first appears
        // with a half-scaled avatar and transparent labels.
        setPlayerState(PlayerState.INACTIVE);
        getPlayerMessageTextView().setAlpha(0.0F);
        setStartingLook();
        setVisibility(VISIBLE);
        // A new Handler on each call, bound to the calling thread's Looper, so this must run on a
        // thread that has one, normally the UI thread.
        handler=new Handler();
        messageRunnable=new Runnable() {
            @Override
            public void run() {
                hideEffect.applyToView(getPlayerMessageTextView());
            }
        };
        getImage().setOnClickListener(this);
        // Needs myType, set at the top of this method, to pick the slide directions.
        loadEffects();
    }

    /**
     * Same setup as show for a player known only by name and seat: the points counter is hidden
     * and a default avatar stays until setImage supplies one.
     */
    public void showOnline(String playerName,Player.PlayerType myType){
        this.myType=myType;
        getNameView().setText(playerName);
        getPointsCounter().setPadding(3);
        getPointsCounter().setVisibility(GONE);
        getImage().setImageResource(R.drawable.default_avatar);
        setPlayerState(PlayerState.INACTIVE);
        getPlayerMessageTextView().setAlpha(0.0F);
        setStartingLook();
        setVisibility(VISIBLE);
        handler=new Handler();
        messageRunnable=new Runnable() {
            @Override
            public void run() {
                hideEffect.applyToView(getPlayerMessageTextView());
            }
        };
        getImage().setOnClickListener(this);
        loadEffects();
    }

    public void setImage(Bitmap image){
        getImage().setImageBitmap(getCroppedBitmap(image));
        imageSet=true;
    }

    public boolean isImageSet(){
        return imageSet;
    }

    /**
     * Clips the bitmap to a circle: a circle of radius width/2 is painted at the centre of a
     * transparent ARGB_8888 bitmap of the same size, then SRC_IN draws the source only where that
     * circle has pixels. For a 200x200 input the circle sits at (100,100) with radius 100, so the
     * four corners come out transparent in the new bitmap.
     */
    public Bitmap getCroppedBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        // The colour only marks the circle's area; with SRC_IN the destination colour is replaced
        // by the source pixels.
        paint.setColor(0xff424242);
        canvas.drawCircle(bitmap.getWidth() / 2,bitmap.getHeight()/2,bitmap.getWidth()/2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Both effects get the same duration; the direction follows the seat: left seats slide out
     * left, right seats out right, and the top seat slides up to hide and down to show.
     */
    private void loadEffects(){
        hideEffect=new CustomEffect().setDuration(SHOW_HIDE_DURATION);
        showEffect=new CustomEffect().setDuration(SHOW_HIDE_DURATION);
        switch (myType){
            case LEFT:
            case LEFT_CORNER:
                hideEffect.setTechnique(Techniques.SlideOutLeft);
                showEffect.setTechnique(Techniques.SlideInLeft);
                break;
            case RIGHT:
            case RIGHT_CORNER:
                hideEffect.setTechnique(Techniques.SlideOutRight);
                showEffect.setTechnique(Techniques.SlideInRight);
                break;
            case TOP:
                hideEffect.setTechnique(Techniques.SlideOutUp);
                showEffect.setTechnique(Techniques.SlideInDown);
                break;
        }
    }

    public void setPlayerState(PlayerState state){
        myState=state;
    }

    /**
     * Sets default, startup look of this Player View, depending on Player Type.
     */
    protected void setStartingLook(){
        // The pivot is the point the avatar shrinks toward at 0.5 scale: its left edge for left
        // seats, 56dp across for right seats, and 28dp across on the top edge for the top seat.
        switch (myType){
            case LEFT:
            case LEFT_CORNER:
                getImage().setPivotX(0.0F);
                getContainerLayout().setGravity(Gravity.LEFT);
                getPlayerMessageTextView().setBackgroundDrawable(getResources().getDrawable(R.drawable.left_message_rect));
                break;
            case RIGHT:
            case RIGHT_CORNER:
                getImage().setPivotX(ConvertHelper.convertDpToPixel(56,getContext()));
                getContainerLayout().setGravity(Gravity.RIGHT);
                getPlayerMessageTextView().setBackgroundDrawable(getResources().getDrawable(R.drawable.right_message_rect));
                break;
            case TOP:
                getImage().setPivotX(ConvertHelper.convertDpToPixel(28,getContext()));
                getImage().setPivotY(0.0F);
                getPlayerMessageTextView().setBackgroundDrawable(getResources().getDrawable(R.drawable.top_message_rect));
                break;
        }
        // The same 0.5 scale that hide shrinks the avatar to, and showView grows it back to 1.0
        // from.
        getImage().setScaleX(0.5F);
        getImage().setScaleY(0.5F);
        getNameView().setAlpha(0.0F);
        getPointsCounter().setAlpha(0.0F);
        getCardCountView().setAlpha(0.0F);
    }

    /**
     * Changes state of this Player View to ACTIVE, and shows it.
     * @param nextEvent When this method is finished, nextEvent.onAnimationEnd is called, to trigger next event in Game (such as start Animation etc.)
     */
    public void onRoundStarted(Animator.AnimatorListener nextEvent){
        // The state changes before showing, so avatar taps are already ignored while the round
        // runs.
        myState=PlayerState.ACTIVE;
        showView(nextEvent);
    }

    private void showView(Animator.AnimatorListener nextEvent){
        // When the labels are already in, no animation runs and nextEvent is called at once with a
        // null animator, so such listeners must accept null. Otherwise nextEvent is attached only
        // to the card-count slide.
        if(isShown){
            if(nextEvent!=null)
            nextEvent.onAnimationEnd(null);
        }
        else {
        isShown=true;
        getImage().animate().scaleX(1.0F).scaleY(1.0F).setDuration(SHOW_HIDE_DURATION);
        showEffect.applyToView(getPointsCounter());
        showEffect.applyToView(getNameView());
        showEffect.applyToView( getCardCountView(),nextEvent);
        }
    }

    /**
     * Changes state of this Player View to INACTIVE, and hides it.
     * @param nextEvent When this method is finished, nextEvent.onAnimationEnd is called, to trigger next event in Game (such as start Animation etc.)
     */
    public void onRoundEnded(Animator.AnimatorListener nextEvent){
        myState=PlayerState.INACTIVE;
                hide(nextEvent);
    }

    /**
     * Unlike showView it does not check isShown, so each call replays the slide-out.
     */
    private void hide(Animator.AnimatorListener nextEvent){
        isShown=false;
        getImage().animate().scaleX(0.5F).scaleY(0.5F).setDuration(SHOW_HIDE_DURATION);
        hideEffect.applyToView(getPointsCounter());
        hideEffect.applyToView(getNameView());
        hideEffect.applyToView( getCardCountView(),nextEvent);
    }

    /**
     * Sets number of cards to which this Player View will show.
     * @param cardCount number of cards left.
     */
    public void setCardCount(int cardCount){
        getCardCountView().setText(String.valueOf(cardCount));
    }

    public void setPoints(int points){
        getPointsCounter().setPoints(points);
    }

    /**
     * This method is used to show message from this Player.
     * @param message Your message.
     * @param length Lengths of this message on screen (you can choose between three values, but I recommend LENGTH_MEDIUM value).
     */
    public void showMessage(String message,MessageLength length){
        getPlayerMessageTextView().setText(message);
        int delay=0;
        // Zero is only the starting value; each of the three lengths replaces it. With a
        // MESSAGE_DURATION of 3000, LONG waits 6000 ms, MEDIUM 3000 and SHORT 1500 (integer
        // division, so 3001 also gives 1500).
        switch (length){
            case LENGTH_LONG:
                delay=Speed.MESSAGE_DURATION*2;
                break;
            case LENGTH_MEDIUM:
                delay=Speed.MESSAGE_DURATION;
                break;
            case LENGTH_SHORT:
                delay=Speed.MESSAGE_DURATION/2;
                break;
        }
        showEffect.applyToView( getPlayerMessageTextView());
        // An earlier message's hide is dropped, so it does not cut this one short.
        handler.removeCallbacks(messageRunnable);
        // handler and messageRunnable exist only after show or showOnline, so calling this earlier
        // throws a NullPointerException.
        handler.postDelayed(messageRunnable,delay);
    }

    /**
     * Subclasses return their own child views; every method here reaches the layout only through
     * these, so they must return non-null views by the time show or showOnline runs.
     */
    protected abstract TextView getCardCountView();
    protected abstract Counter getPointsCounter();
    protected abstract TextView getPlayerMessageTextView();
    protected abstract ImageView getImage();
    protected abstract LinearLayout getContainerLayout();
    protected abstract TextView getNameView();

    @Override
    public void onClick(View view) {
        // While INACTIVE a tap toggles the view: a shown seat plays STOPPED and hides, a hidden
        // one plays POP and shows, both with no listener. The casts require the context to be a
        // SoundPlayingActivity.
        if(myState==PlayerState.INACTIVE){
            if(isShown){
                ((SoundPlayingActivity)getContext()).playSound(SoundManager.SoundType.STOPPED);
                hide(null);
            }
            else{
                ((SoundPlayingActivity)getContext()).playSound(SoundManager.SoundType.POP);
                showView(null);
            }
        }
    }
}
