/*
 * Stands in locally for one remote participant. It holds that participant's cards, ready and
 * active flags and participant id, and mirrors the card count, name and avatar onto its
 * PlayerView. Its seat position comes from the id of the view it was given.
 */
package miridex.rabloromi.online.game_logic;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

import miridex.rabloromi.R;
import miridex.rabloromi.custom_views.PlayerView;
import miridex.rabloromi.game_items.Card;
import miridex.rabloromi.game_logic.Player;

public class OnlinePlayer implements IOnlinePlayer, ImageManager.OnImageLoadedListener {
    PlayerView view;
    Participant participant;
    Player.PlayerType type;
    ArrayList<Card> cards = new ArrayList<Card>();
    boolean readyToStart;
    boolean active;
    /**
     * Position of this participant in the room's participant list.
     */
    int index;
    String participantId;

    public OnlinePlayer(PlayerView playerView, Participant participant, int index) {
        view = playerView;
        this.participant = participant;
        this.index = index;
        readyToStart = false;
        active = true;
        participantId = participant.getParticipantId();
        setType();
        loadView();
    }
    public String getName() {
        return participant.getDisplayName();
    }

    /**
     * A view id other than the three seat views leaves type null.
     */
    private void setType() {
        if (view.getId() == R.id.leftPlayerView) {
            type = Player.PlayerType.LEFT;
        }
        else if (view.getId() == R.id.topPlayerView) {
            type = Player.PlayerType.TOP;
        }
        else if (view.getId() == R.id.rightPlayerView) {
            type = Player.PlayerType.RIGHT;
        }
    }
    /**
     * Each change to the card list refreshes the card count shown on the view.
     */
    public void addCard(Card card) {
        cards.add(card);
        refreshView();
    }

    public void removeCard(Card card) {
        cards.remove(card);
        refreshView();
    }

    public void clearCards() {
        cards.clear();
        refreshView();
    }
    public boolean isActive() {
        return active;
    }

    /**
     * Deactivation hides the view; setting active back to true does not show it again.
     */
    public void setActive(boolean active) {
        this.active = active;
        if (!active) {
            view.setVisibility(View.GONE);
        }
    }

    public String getParticipantId() {
        return participantId;
    }

    private void loadView() {
        view.showOnline(participant.getDisplayName(), type);
        tryToLoadImage();
    }

    /**
     * Loading is asynchronous, and the result arrives in onImageLoaded.
     */
    private void tryToLoadImage() {
        ImageManager imageManager = ImageManager.create(view.getContext());
        imageManager.loadImage(this, participant.getIconImageUri());
    }

    private void refreshView() {
        view.setCardCount(cards.size());
    }

    public void onTurnStarted() {
        view.onRoundStarted(null);
        // Retries the avatar at each turn start until an image has been set.
        if (!view.isImageSet()) {
            tryToLoadImage();
        }
    }
    public void onTurnEnded() {
        view.onRoundEnded(null);
    }

    public void onRestartedRound() {
        view.showMessage("Visszaállította a lapokat",
                PlayerView.MessageLength.LENGTH_MEDIUM);
    }

    public Player.PlayerType getType() {
        return type;
    }

    /**
     * Returns the live list, so changes made through it skip refreshView.
     */
    @Override
    public ArrayList<Card> getCards() {
        return cards;
    }

    @Override
    public int getIndex() {
        return index;
    }


    @Override
    public boolean isUserPlayer() {
        return false;
    }
    @Override
    public boolean isReadyToStart() {
        return readyToStart;
    }

    @Override
    public void setReadyToStart(boolean readyToStart) {
        this.readyToStart = readyToStart;
    }

    @Override
    public void onImageLoaded(Uri uri, Drawable drawable, boolean fromMemory) {
        // A failed load gives a null drawable and leaves the view as it is; otherwise the drawable
        // is cast to BitmapDrawable.
        if (drawable != null) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            view.setImage(bitmap);
        }
    }
}
