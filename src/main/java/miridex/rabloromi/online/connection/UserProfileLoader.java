/*
 * Fills and animates the player profile panel on the online screen. The constructor finds the
 * panel's views in the activity and builds the slide and press effects, so the activity's layout
 * must already contain the panel. showPlayerProfile takes the name from ConnectionManager, loads
 * the icon asynchronously and slides the panel in once the image callback runs. Meanwhile the
 * leaderboard stats are requested through LeaderboardsAndAchievementsManager. This class is also
 * the reload button's click listener; a click replays the click sound and press effect and
 * requests the stats again.
 */
package miridex.rabloromi.online.connection;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.images.ImageManager;

import miridex.rabloromi.R;
import miridex.rabloromi.effects.CustomEffect;
import miridex.rabloromi.effects.animators.Techniques;
import miridex.rabloromi.online.LeaderboardsAndAchievementsManager;
import miridex.rabloromi.online.OnlineActivity;
import miridex.rabloromi.sound.SoundManager;

public class UserProfileLoader implements View.OnClickListener {

    View userProfileView;
    TextView username, userPointsCount, playedGames, userRank;
    ImageView userImage, reloadButton;

    ConnectionManager connectionManager;

    GoogleApiClient apiClient;
    OnlineActivity activity;

    LeaderboardsAndAchievementsManager leaderboardsAndAchievementsManager;

    CustomEffect showEffect, hideEffect, pressEffect;

    static final int EFFECT_DURATION = 500;

    /**
     * Constructor
     * @param activity Current activity
     */
    public UserProfileLoader(OnlineActivity activity, ConnectionManager connectionManager, LeaderboardsAndAchievementsManager leaderboardsAndAchievementsManager){
        this.activity = activity;
        this.apiClient = activity.getGoogleApiClient();
        this.connectionManager = connectionManager;
        this.leaderboardsAndAchievementsManager = leaderboardsAndAchievementsManager;

        loadViews();
        loadEffects();
    }

    /////////////////////////////////////
    ///                               ///
    ///                               ///
    ///            Set-up             ///
    ///                               ///
    ///                               ///
    /////////////////////////////////////

    /**
     * Loads views from layout
     */
    private void loadViews(){
        // If the layout lacks this ID, userProfileView is null and every lookup below throws.
        userProfileView = activity.findViewById(R.id.onlineUserProfile);
        username = (TextView)userProfileView.findViewById(R.id.onlineProfileUserName);
        userImage = (ImageView)userProfileView.findViewById(R.id.onlineProfileUserImage);
        userPointsCount = (TextView)userProfileView.findViewById(R.id.onlineProfileCoinCount);
        userRank = (TextView)userProfileView.findViewById(R.id.onlineProfileLeaderboardScore);
        playedGames = (TextView)userProfileView.findViewById(R.id.onlineProfileGameCount);
        reloadButton = (ImageView)userProfileView.findViewById(R.id.reloadOnlineResultsButton);
        reloadButton.setOnClickListener(this);
    }

    /**
     * Loads effects used throughout the class
     */
    private void loadEffects(){
        showEffect = new CustomEffect().setDuration(EFFECT_DURATION).setTechnique(Techniques.SlideInDown);
        hideEffect = new CustomEffect().setDuration(EFFECT_DURATION).setTechnique(Techniques.SlideOutUp);
        // The press lasts half of EFFECT_DURATION, 250 against 500 for the slides.
        pressEffect = new CustomEffect().setDuration(EFFECT_DURATION/2).setTechnique(Techniques.Press);
    }

    /////////////////////////////////
    ///                           ///
    ///                           ///
    ///     Showing the window    ///
    ///                           ///
    ///                           ///
    /////////////////////////////////

    /**
     * Shows view containing information about player
     */
    public void showPlayerProfile(){
        username.setText(connectionManager.getPlayerName());
        ImageManager imageManager = ImageManager.create(activity);
        imageManager.loadImage(new ImageManager.OnImageLoadedListener() {
            @Override
            public void onImageLoaded(Uri imageUri, Drawable drawable, boolean fromMemory) {
                // The panel slides in even when no drawable arrives, keeping the old image; a
                // non-null drawable is assumed to be a BitmapDrawable.
                if(drawable != null) {
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    userImage.setImageBitmap(bitmap);
                }
                showEffect.applyToView(userProfileView);
            }
        }, connectionManager.getPlayerImageUri());

        // Stats load in parallel with the image, so they may fill in before the panel appears.
        loadData();
    }

    /**
     * Loads data from server and displays it on UI
     */
    public void loadData(){
        // The MOST_POINTS leaderboard feeds both the rank and the points count, and MOST_GAMES
        // feeds the game count; the last argument is passed per field, "-" for rank and "0" for
        // the counts.
        leaderboardsAndAchievementsManager.loadRankOfLeaderboardTo(LeaderboardsAndAchievementsManager.LeaderboardType.MOST_POINTS, userRank, "-");
        leaderboardsAndAchievementsManager.loadScoreOfLeaderboardTo(LeaderboardsAndAchievementsManager.LeaderboardType.MOST_GAMES, playedGames, "0");
        leaderboardsAndAchievementsManager.loadScoreOfLeaderboardTo(LeaderboardsAndAchievementsManager.LeaderboardType.MOST_POINTS, userPointsCount, "0");
    }

    /**
     * Hides view containing information about player
     */
    public void hidePlayerProfile(){
        hideEffect.applyToView(userProfileView);
    }

    @Override
    public void onClick(View view) {
        activity.playSound(SoundManager.SoundType.BUTTON_CLICK);
        // Reloads in place without hiding or reshowing the panel.
        pressEffect.applyToView(reloadButton);
        loadData();
    }
}
