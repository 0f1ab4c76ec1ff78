/*
 * Represents one playing card as an image view whose face comes from its color and number, with a
 * shared back image for the other side. Changing the side swaps which of the two saved drawables
 * is displayed, and changing the selection hands the new state to a CardBorder, which sets the
 * view background. Movement uses the view's property animator, a flip runs a shrink set and then a
 * delayed grow set and changes side between them, and placing uses a preset effect. Card size and
 * padding are static, computed once from the first context asked, and shared by every card.
 */
package miridex.rabloromi.game_items;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.RelativeLayout;

import miridex.rabloromi.R;
import miridex.rabloromi.effects.CustomEffect;
import miridex.rabloromi.effects.animators.Techniques;
import miridex.rabloromi.game_items.CardValues.CardNumber;
import miridex.rabloromi.game_items.CardValues.Color;
import miridex.rabloromi.helper_classes.ConvertHelper;
import miridex.rabloromi.helper_classes.Speed;

/**Extension of AppCompatImageView with our selectable card properties. The card's Color and CardNumber
 * are passed through the constructor and decide its face drawable.*/

public class Card extends AppCompatImageView{

    public enum Side{FRONT,BACK}
    public enum Selection{GOAL,BASE,IRREGULAR,NONE,INVISIBLE_GOAL}
    //given:
    private Color myColor;
    private CardNumber myNumber;

    //saved:
    private  Drawable backDrawable;
    private  Drawable frontDrawable;
    CustomEffect removeEffect;
    CustomEffect putDownEffect;
    private  Selection selection;
    private  Side side;
    private CardBorder cardBorder;

    /**
     * Shared by all cards; zero means not yet computed, so only the first constructed card
     * converts 3dp to pixels.
     */
    private static int padding=0;
    /**
     * Shared card size in pixels; zero means not loaded yet, and loadHeightAndWidth fills both
     * together.
     */
    private static int myHeight=0,myWidth=0;
    /**
     * Upper bound on card height in dp; loadHeightAndWidth converts it to pixels before comparing.
     */
    public static final int CARD_MAX_HEIGHT=120;

    public Card(Color color,CardNumber number,Context context){
        super(context);

        if(padding==0) {
            padding = (int) ConvertHelper.convertDpToPixel(3, getContext());
        }

        setPadding(padding,padding,padding,padding);
        setAdjustViewBounds(true);
        side= Side.FRONT;
        // Color and number are assigned before the front drawable is looked up from this card.
        myColor=color;
        myNumber=number;
        backDrawable=getResources().getDrawable(R.drawable.hatlap);
        frontDrawable =getResources().getDrawable(CardValues.getMyDrawableRes(this));
        setDrawableAccordingly();
        removeEffect=new CustomEffect().setTechnique(Techniques.FlipOutY).setDuration(Speed.DEAL_DURATION);
        putDownEffect=new CustomEffect().setTechnique(Techniques.Landing).setDuration(Speed.DEAL_DURATION);
        // The border must exist before setSelection below, because setSelection calls makeBorder
        // on it.
        cardBorder=new CardBorder(this, frontDrawable);
        setSelection(Selection.NONE);

    }



    /**
     * Sizes the view with the shared card size, which loads it on first use; that load casts the
     * context to AppCompatActivity.
     */
    public void show(RelativeLayout layout){

       RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(getMyWidth(getContext()), getMyHeight(getContext()));
        setMaxWidth(getMyWidth(getContext()));
        layout.addView(this,lp);
    }

    /**
     * Replaces the displayed drawable only when the side actually changes.
     */
    public void setSide(Side side){
        if(this.side!=side) {
            this.side = side;
            setDrawableAccordingly();
        }
    }

    public void putDown(Animator.AnimatorListener listener){
        putDownEffect.applyToView(this,listener);
    }


    public void setSelection(Selection selection) {
        this.selection = selection;
        cardBorder.makeBorder(selection);
    }

    @Override
    public ViewPropertyAnimator animate() {
        return super.animate();
    }

    //moves and rotates, listener is only executed once, then cleared
    public void move(int x,int y,int rotation,Animator.AnimatorListener listener,final int duration){
        // A view has a single property animator, so a listener set here stays on it for later
        // animations unless it is cleared.
        final ViewPropertyAnimator propertyAnimator =animate();
        propertyAnimator.rotation(rotation).translationX(x).translationY(y).setDuration(duration).setListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // An end callback whose duration differs from this call's duration is
                        // ignored, and the listener is cleared only when the durations match.
                        if(animation.getDuration()==duration) {
                            propertyAnimator.setListener(null);
                            if(getContext()!=null && listener!=null) {
                                listener.onAnimationEnd(animation);
                            }
                        }
                    }
                }
        );
    }

    public void remove(){
        // Detaching is skipped when the card is not attached to any parent.
        if(getParent()!=null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public void flipToSide(final Side side,final AnimatorListenerAdapter listenerAdapter){
       // When the card already shows the requested side, the listener is called at once with a
       // null animator, so listeners must accept null.
       if(this.side==side)
       {
           if(listenerAdapter!=null) {
               listenerAdapter.onAnimationEnd(null);
           }
       }
       else{
           //shrink
           final AnimatorSet shrinkSet=(AnimatorSet) AnimatorInflater.loadAnimator(getContext(),R.animator.shrink_to_middle);
           shrinkSet.setDuration(Speed.FLIP_DURATION/2);
           shrinkSet.setTarget(this);
           shrinkSet.addListener(new AnimatorListenerAdapter() {
               @Override
               public void onAnimationEnd(Animator animator) {
                   // The drawable is swapped at the midpoint, while the card is shrunk, so the
                   // change is not seen.
                   setSide(side);
               }
           });
           shrinkSet.start();
           //grow
           final AnimatorSet growSet=(AnimatorSet) AnimatorInflater.loadAnimator(getContext(),R.animator.grow_from_middle);
           growSet.setDuration(Speed.FLIP_DURATION/2);
           // Both sets are started together, and this delay makes the grow begin when the shrink
           // ends, for a total of FLIP_DURATION.
           growSet.setStartDelay(Speed.FLIP_DURATION/2);
           growSet.setTarget(this);
           if(listenerAdapter!=null) {
               // The caller's listener is on the grow set only, so it fires when the whole flip
               // has finished.
               growSet.addListener(listenerAdapter);
           }
           growSet.start();

       }
    }

    private void setDrawableAccordingly(){
        if(side == Side.FRONT){
            setImageDrawable(frontDrawable);
        }
        else {setImageDrawable(backDrawable);}
    }

    //returns the points lost for this card when counting
    public int getLostPointsValue(){
       return myNumber.getValueAtPointCounting();
    }

    //returns the card's value used in online games
    public int getOnlineValue(){
        // The listed numbers map as follows: KETTES to NYOLCAS and KILENCES give 2 to 9 in order;
        // TIZES, JUNO, DAMA, KIRALY and ASZ give 10; both joker numbers give 25. Any other value
        // gives 0, and the starting 10 is overwritten by every branch.
        int i=10;
        switch (myNumber){
            case KETTES:i=2;break;
            case HARMAS:i=3;break;
            case NEGYES:i=4;break;
            case OTOS:i=5;break;
            case HATOS:i=6;break;
            case HETES:i=7;break;
            case NYOLCAS:i=8;break;
            case KILENCES:i=9;break;
            case TIZES:i=10;break;
            case JUNO:i=10;break;
            case DAMA:i=10;break;
            case KIRALY:i=10;break;
            case ASZ:i=10;break;
            case JOKER_FEKETE:i=25;break;
            case JOKER_PIROS:i=25;break;
            default:i=0;break;
        }
        return i;
    }

    public Side getSide() {
        return side;
    }

    public Selection getSelection() {
        return selection;
    }

    public Color getColor() {
        return myColor;
    }

    public CardNumber getNumber() {
        return myNumber;
    }

    public static int getMyHeight(Context c){
        if(myHeight==0)
        {
            loadHeightAndWidth(c);
        }
        return myHeight;
    }

    /**
     * Returns the cached height without loading it, so it is 0 until a context-taking getter or
     * loadHeightAndWidth has run.
     */
    public static int getMyHeight(){
        return myHeight;
    }

    public static int getMyWidth(Context c){
        if(myWidth==0)
        {
            loadHeightAndWidth(c);
        }
        return myWidth;
    }

    public static void loadHeightAndWidth(Context context){

        DisplayMetrics metrics =new DisplayMetrics();
        ((AppCompatActivity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Height is the smaller of 120dp in pixels and the shorter screen side divided by 3.6. For
        // example, on a 1080x1920 screen at density 2, 1080/3.6 gives 300 and 120dp gives 240, so
        // the height is 240. Width is two thirds of that in integer math, giving 160.
        myHeight= Math.min((int) ConvertHelper.convertDpToPixel(CARD_MAX_HEIGHT,context), (int) (Math.min(metrics.widthPixels,metrics.heightPixels)/3.6));
        myWidth=myHeight*2/3;

    }

}
