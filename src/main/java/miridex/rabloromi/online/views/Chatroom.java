/*
 * Drives the in-game chat panel of the online activity. A toggle button shows or hides the panel,
 * the send button hands typed text to the activity, and onMessageArrived appends incoming lines.
 * Each sender name keeps one color, picked in arrival order and forgotten by resetChatroom. The
 * chatroomVisible flag decides what a new message does: it scrolls the open panel, or it changes
 * and animates the button icon when the panel is closed.
 */
package miridex.rabloromi.online.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import miridex.rabloromi.R;
import miridex.rabloromi.custom_views.CustomButton;
import miridex.rabloromi.effects.CustomEffect;
import miridex.rabloromi.effects.animators.Techniques;
import miridex.rabloromi.online.OnlineActivity;
import miridex.rabloromi.sound.SoundManager;

public class Chatroom implements View.OnClickListener {

    OnlineActivity activity;
    View chatMainView;
    ImageView chatButton;
    boolean chatroomVisible;
    EditText chatEditText;
    CustomButton sendButton;

    ScrollView chatMessageScrollView;
    LinearLayout chatMessageLayout;
    CustomEffect buttonPressEffect;
    CustomEffect showChatroomEffect, hideChatroomEffect, messageArrivedEffect;

    /**
     * Maps each sender name to a resolved color value, not a resource id. The map's size is the
     * index of the next color to hand out.
     */
    HashMap<String, Integer> colorsToNames = new HashMap<>();
    static final int[] possibleColors = {R.color.colorPrimary, R.color.maroon, R.color.black, R.color.dkblue};

    public Chatroom(OnlineActivity activity) {
        this.activity = activity;
        loadViews();
        loadEffects();
        initialize();
    }

    /**
     * Clears the messages and colors and hides the panel without animation. chatroomVisible is
     * left as it was.
     */
    public void resetChatroom() {
        chatMessageLayout.removeAllViews();
        chatMainView.setVisibility(View.GONE);
        chatButton.setImageResource(R.drawable.chat);
        colorsToNames.clear();
    }

    private void loadViews() {
        chatMainView = activity.findViewById(R.id.chatMainLayout);
        chatButton = (ImageView)activity.findViewById(R.id.onlineChatButton);
        chatMessageScrollView = (ScrollView)activity.findViewById(R.id.chatMessageScrollView);
        chatMessageLayout = (LinearLayout)activity.findViewById(R.id.chatMessageLayout);
        chatEditText = (EditText)activity.findViewById(R.id.chatMessageEditText);
        sendButton = (CustomButton)activity.findViewById(R.id.sendChatMessageButton);
    }

    private void initialize() {
        chatMainView.setVisibility(View.GONE);

        Typeface tf = Typeface.createFromAsset(activity.getAssets(), "tv_simple.ttf");
        chatEditText.setTypeface(tf);

        chatroomVisible = false;
        chatButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
    }

    private void loadEffects() {
        buttonPressEffect = new CustomEffect().setTechnique(Techniques.Press).setDuration(250);
        showChatroomEffect = new CustomEffect().setTechnique(Techniques.FadeInDown).setDuration(250);
        hideChatroomEffect = new CustomEffect().setTechnique(Techniques.FadeOutUp).setDuration(250);
        messageArrivedEffect = new CustomEffect().setTechnique(Techniques.Tada).setDuration(1000);
    }

    public boolean isChatShown() {
        return chatroomVisible;
    }

    /**
     * Both views are raised so the fade draws above their siblings. The panel is set to GONE only
     * when the fade ends, because hiding it earlier would cut off the animation.
     */
    public void hideChat() {
        chatMainView.bringToFront();
        chatButton.bringToFront();
        chatButton.setImageResource(R.drawable.chat);
        chatroomVisible = false;
        hideKeyboard();
        activity.playSound(SoundManager.SoundType.CLICK);
        hideChatroomEffect.applyToView(chatMainView, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                chatMainView.setVisibility(View.GONE);
            }
        });
    }

    private void showChat() {
        chatMainView.bringToFront();
        chatButton.bringToFront();
        chatButton.setImageResource(R.drawable.menu_chatroom_exit);
        chatroomVisible = true;
        // The panel is made visible before the effect starts so the fade-in can be drawn.
        // Scrolling waits until the fade ends.
        chatMainView.setVisibility(View.VISIBLE);

        activity.playSound(SoundManager.SoundType.POP);
        showChatroomEffect.applyToView(chatMainView, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                scrollChatDown();
            }
        });
    }

    public void onMessageArrived(String participantName, String message) {

        // Stamps the local arrival time in 24-hour form, such as 14:05:09, rather than a time sent
        // by the other player.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        String currentDateandTime = sdf.format(new Date());

        int color;
        if (colorsToNames.containsKey(participantName)) {
            color = colorsToNames.get(participantName);
        } else {
            // A new name takes the next entry of possibleColors: the first sender gets
            // colorPrimary, the second maroon, the third black and the fourth dkblue.
            color = activity.getResources().getColor(possibleColors[colorsToNames.size()]);
            colorsToNames.put(participantName, color);
        }


        ChatMessage chatMessage = new ChatMessage(activity, color, currentDateandTime, participantName,  message);
        chatMessageLayout.addView(chatMessage);
        // With the panel open, the list just scrolls. With it closed, a sound, the message icon
        // and the Tada effect mark the unseen message until showChat replaces the icon.
        if (isChatShown()) {
            scrollChatDown();
        } else {
            activity.playSound(SoundManager.SoundType.CHAT_MESSAGE_ARRIVED);
            chatButton.setImageResource(R.drawable.chat_message_arrived);
            messageArrivedEffect.applyToView(chatButton);
        }
    }

    private void scrollChatDown() {
        // Delayed by 100 ms so the newly added message is laid out first; scrolling at once could
        // stop above it.
        chatMessageScrollView.postDelayed(new Runnable() {
            public void run() {
                chatMessageScrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }, 100L);
    }

    @Override
    public void onClick(View view) {
        if (view == chatButton) {
            buttonPressEffect.applyToView(chatButton);

            if (isChatShown()) {
                hideChat();
            } else {
                showChat();
            }
        } else if (view == sendButton) {
            String text = chatEditText.getText().toString();
            // Only the exactly empty string is skipped, so text made only of spaces is still sent.
            // The field is cleared only after the activity has taken the message.
            if (!text.equals("")) {
                activity.sendChatMessage(text);
                chatEditText.setText("");
            }
        }
    }

    /**
     * Closes the soft keyboard through the edit field's window token. hideChat calls it so the
     * keyboard does not stay open after the panel fades.
     */
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(chatEditText.getWindowToken(), 0);
    }
}
