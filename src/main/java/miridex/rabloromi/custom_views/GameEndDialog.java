/*
 * Builds the end-of-game results panel. The constructor inflates the layout, looks up the
 * description, the buttons and the results list, and prepares a zoom-in effect. show() attaches
 * the panel centred in a given RelativeLayout, adds one GameEndRow per player ranked by points,
 * writes the summary line, plays a sound and runs the effect. Button clicks go to the
 * SingleGameGraphicManager passed at construction.
 */
package miridex.rabloromi.custom_views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import miridex.rabloromi.R;
import miridex.rabloromi.data_logic.GameEndPlayerData;
import miridex.rabloromi.data_logic.PlayerDataComparer;
import miridex.rabloromi.effects.CustomEffect;
import miridex.rabloromi.effects.animators.Techniques;
import miridex.rabloromi.game_logic.AutoPlayer;
import miridex.rabloromi.single_game.SingleGameGraphicManager;
import miridex.rabloromi.single_game.SingleGameManager;
import miridex.rabloromi.sound.SoundManager;
import miridex.rabloromi.sound.SoundPlayingActivity;

public class GameEndDialog extends FrameLayout implements View.OnClickListener
{
    /**
     * Length passed to the zoom-in effect set up in loadEffects().
     */
    static final int EFFECT_DURATION = 250;

    SingleGameGraphicManager gameGraphicManager;
    View mainView;
    View newGameButton,exitButton;
    LinearLayout resultLayout;
    TextView description;
    CustomEffect showEffect;

    public GameEndDialog(@NonNull Context context, SingleGameGraphicManager gameGraphicManager)
    {
        super(context);
        this.gameGraphicManager = gameGraphicManager;
        init();
    }

    private void init()
    {
        mainView = LayoutInflater.from(getContext()).inflate(R.layout.game_end_dialog,null);
        addView(mainView);
        loadViews();
        loadEffects();
    }

    private void loadViews()
    {
        description = (TextView)findViewById(R.id.gameEndDialogDescription);
        newGameButton = findViewById(R.id.gameEndDialogNewGameButton);
        exitButton = findViewById(R.id.gameEndDialogExitButton);
        newGameButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        resultLayout = (LinearLayout)findViewById(R.id.gameEndResultsLayout);
    }

    /**
     * The parent is made visible and gets this dialog as its click listener, which makes the
     * backdrop clickable so it absorbs taps; onClick ignores those taps because they match neither
     * button. The context must be a SoundPlayingActivity or the cast throws.
     */
    public void show(RelativeLayout parent,SingleGameManager gameManager)
    {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        parent.setVisibility(VISIBLE);
        parent.setBackgroundColor(getResources().getColor(R.color.startViewBg));
        parent.setOnClickListener(this);
        parent.addView(this,params);
        loadData(gameManager);

        ((SoundPlayingActivity)getContext()).playSound(SoundManager.SoundType.SHOW_OR_HIDE_WINDOW);
        showEffect.applyToView(this);
    }

    /**
     * userRank is a zero-based index into the sorted list. Index 0 gets the first-place text, and
     * any other index is shown one higher, so index 2 reads as rank 3. The caller passes the round
     * count type plus one as numOfRounds.
     */
    private void setDescriptionLine(int numOfRounds,int userRank)
    {
        String descriptionText = getResources().getString(R.string.game_end_description,numOfRounds);
        if(userRank==0)
            descriptionText+=getResources().getString(R.string.you_are_first);
        else
            descriptionText+=getResources().getString(R.string.game_end_rank,userRank+1);
        description.setText(descriptionText);
    }

    private void loadData(SingleGameManager gameManager)
    {
        AutoPlayer[] players = gameManager.getAutoPlayers();
        ArrayList<GameEndPlayerData> playerDatas = new ArrayList<>();
        for(AutoPlayer ap:players)
            playerDatas.add(new GameEndPlayerData(ap.getName(),ap.getPoints(),ap.getImageRes()));
        // The user's entry is tagged with image resource -1. That tag identifies the user's row
        // below, and it makes GameEndRow hide the picture and highlight the row.
        playerDatas.add(new GameEndPlayerData(gameManager.getMySettings().getUserName(),gameManager.getUserPlayerPoints(),-1));
        Collections.sort(playerDatas,new PlayerDataComparer());
        // Reversing after the sort puts the entry the comparer orders last at index 0, and addRow
        // gives that entry the gold trophy.
        Collections.reverse(playerDatas);

        int userRank = 0;
        for(GameEndPlayerData ped:playerDatas)
        {
            // The position in the sorted list sets the trophy, and for the -1 entry it also sets
            // the user's rank.
            addRow(ped,playerDatas.indexOf(ped));
            if(ped.res==-1)
                userRank=playerDatas.indexOf(ped);
        }
        setDescriptionLine(gameManager.getMySettings().getRoundCountType()+1,userRank);
    }

    private void addRow(GameEndPlayerData data, int place)
    {
        GameEndRow newRow = new GameEndRow(getContext());
        GameEndRow.Trophy trophyType=null;
        // Places 0, 1 and 2 get gold, silver and bronze; every later place gets NONE, which clears
        // the trophy image.
        switch(place)
        {
            case 0:
                trophyType = GameEndRow.Trophy.GOLD;
                break;
            case 1:
                trophyType = GameEndRow.Trophy.SILVER;
                break;
            case 2:
                trophyType = GameEndRow.Trophy.BRONZE;
                break;
            default:
                trophyType = GameEndRow.Trophy.NONE;
        }
        newRow.set(trophyType,data.name,data.points,data.res);
        resultLayout.addView(newRow);
    }

    private void loadEffects()
    {
        showEffect = new CustomEffect().setTechnique(Techniques.ZoomIn).setDuration(EFFECT_DURATION);
    }

    @Override
    public void onClick(View view)
    {
        if(view==newGameButton)
            gameGraphicManager.onUserAskForNewGame();
        else if(view==exitButton)
            gameGraphicManager.onUserAskForExit();
    }
}
