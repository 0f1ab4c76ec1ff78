/*
 * Supplies the horizontal layout variant of PlayerView. Each constructor calls init(), which
 * inflates the player_view_horizontal layout, looks up its name, card count, points counter, image
 * and message views, and adds the layout as a child. The protected overrides then return those
 * views, so the views PlayerView receives through them come from this layout.
 */
package miridex.rabloromi.custom_views;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import miridex.rabloromi.R;

public class HorizontalPlayerView extends PlayerView
{
    LinearLayout parentLayout,detailLayout;
    TextView name,cardCount,playerMessage;
    Counter pointsCounter;
    ImageView image;


    public HorizontalPlayerView(@NonNull Context context)
    {
        super(context);
        init();
    }

    public HorizontalPlayerView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public HorizontalPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        // The layout's root must be a LinearLayout, and the points view must be a Counter, or
        // these casts throw.
        parentLayout = (LinearLayout)LayoutInflater.from(getContext()).inflate(R.layout.player_view_horizontal,null);
        detailLayout = (LinearLayout)parentLayout.findViewById(R.id.opponentPlayerDetails);
        name = (TextView)parentLayout.findViewById(R.id.opponentPlayerName);
        cardCount = (TextView)parentLayout.findViewById(R.id.cardCountTextView);
        pointsCounter = (Counter)parentLayout.findViewById(R.id.opponentPlayerPoints);
        image = (ImageView)parentLayout.findViewById(R.id.opponentPlayerImage);
        playerMessage = (TextView)parentLayout.findViewById(R.id.playerMessageTextView);
        addView(parentLayout);
    }

    /**
     * Each getter returns the view found in init(); if the layout lacks that id, the getter
     * returns null.
     */
    @Override
    protected TextView getNameView()
    {
        return name;
    }

    @Override
    protected Counter getPointsCounter()
    {
        return pointsCounter;
    }

    @Override
    protected ImageView getImage()
    {
        return image;
    }

    @Override
    protected TextView getCardCountView()
    {
        return cardCount;
    }

    @Override
    protected LinearLayout getContainerLayout()
    {
        return parentLayout;
    }

    @Override
    protected TextView getPlayerMessageTextView()
    {
        return playerMessage;
    }
}
