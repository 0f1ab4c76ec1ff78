/*
 * Displays one line of the end-of-game results: a trophy picture, the player's picture and name,
 * and a Counter showing points. Each constructor inflates the row layout and looks up its child
 * views. set() then fills them, treating an image resource of -1 as the user's own row.
 */
package miridex.rabloromi.custom_views;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import miridex.rabloromi.R;

public class GameEndRow extends FrameLayout
{
    /**
     * Order matches finishing place: GameEndDialog maps places 0 to 2 to the first three values
     * and all later places to NONE.
     */
    public enum Trophy
    {
        GOLD,SILVER,BRONZE,NONE;
    }

    ImageView trophyImage,playerImage;
    TextView playerName;
    Counter points;
    View mainView;

    public GameEndRow(@NonNull Context context)
    {
        super(context);
        init();
    }

    public GameEndRow(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public GameEndRow(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        mainView = LayoutInflater.from(getContext()).inflate(R.layout.game_end_row,null);
        addView(mainView);
        loadViews();
    }

    private void loadViews()
    {
        trophyImage = (ImageView)findViewById(R.id.gameEndRowImage);
        playerImage = (ImageView)findViewById(R.id.gameEndRowPlayerImage);
        playerName = (TextView)findViewById(R.id.gameEndRowPlayerName);
        // The view with this id must be a Counter or the cast throws.
        points = (Counter)findViewById(R.id.gameEndRowCounter);
    }

    /**
     * A real image id shows that picture with dark grey text. With -1, the picture is hidden, the
     * name takes the primary colour and the user-row background is swapped in, so exactly one of
     * the two styles applies per call.
     */
    public void set(Trophy trophyType,String name,int points, int playerImageResId)
    {
        setTrophyImage(trophyType);

        if(playerImageResId!=-1)
        {
            playerImage.setImageResource(playerImageResId);
            playerName.setTextColor(Color.DKGRAY);
        }
        else
        {
            playerImage.setVisibility(GONE);
            playerName.setTextColor(getResources().getColor(R.color.colorPrimary));
            mainView.setBackgroundResource(R.drawable.game_end_userrow_bg);
        }
        playerName.setText(name);

        this.points.setPoints(points);
    }

    private void setTrophyImage(Trophy trophyType)
    {
        switch(trophyType)
        {
            case GOLD:
                trophyImage.setImageResource(R.drawable.gold_trophy);
                break;
            case SILVER:
                trophyImage.setImageResource(R.drawable.silver_trophy);
                break;
            case BRONZE:
                trophyImage.setImageResource(R.drawable.bronze_trophy);
                break;
            // NONE sets a null drawable, so the trophy slot is left empty instead of keeping an
            // earlier picture.
            case NONE:
                trophyImage.setImageDrawable(null);
        }
    }
}
