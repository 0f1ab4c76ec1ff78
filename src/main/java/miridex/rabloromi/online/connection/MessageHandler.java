package miridex.rabloromi.online.connection;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

import miridex.rabloromi.online.OnlineActivity;

/**
 * Class to manage game messages transferred between players
 */
public class MessageHandler implements RealTimeMessageReceivedListener {

    OnlineActivity activity;
    GoogleApiClient apiClient;
    RoomManager roomManager;

    /**
     * Kept in step with participantIds: entry i of one belongs to entry i of the other. Add to and
     * clear them together.
     */
    ArrayList<String> messageBuffer = new ArrayList<>();
    ArrayList<String> participantIds = new ArrayList<>();
    /**
     * Per-participant queue of outgoing bytes for peers that have not reached STATUS_JOINED. It is
     * flushed in onOtherPlayerJoinedGame and emptied by onPlayerExitedGame.
     */
    HashMap<String, ArrayList<byte[]>> sendMessageBuffer = new HashMap<>();

    private static final String GAME_MESSAGE = "GAME";
    private static final String CHAT_MESSAGE = "CHAT";
    /**
     * Wire format is tag, DELIMITER, body. STEP and CARD_PACK add a third part, e.g. seed 42 is
     * sent as "GAME:::::CARD_PACK:::::42".
     */
    private static final String DELIMITER = ":::::";

    static final String TAG = "DEBUG";

    /**
     * Constructor
     * @param activity Current activity
     */
    public MessageHandler(OnlineActivity activity, RoomManager roomManager) {
        this.activity = activity;
        this.apiClient = activity.getGoogleApiClient();
        this.roomManager = roomManager;
    }

    /////////////////////////////////////////////
    ///                                       ///
    ///  Receiving and reacting to messages   ///
    ///                                       ///
    /////////////////////////////////////////////

    /**
     * Callback for when real time message has been received
     * @param rtm Message object
     */
    @Override
    public void onRealTimeMessageReceived(RealTimeMessage rtm) {
        byte[] buf = rtm.getMessageData();
        String senderId = rtm.getSenderParticipantId();
        // UTF-8 matches the encoding used in sendMessageWithTag.
        String message = new String(buf, Charset.forName("UTF-8"));

        // Messages that arrive before the game is running are held and replayed by onGameStarted
        // rather than parsed now.
        if(activity.isInGame())
        {
            parseMessage(message, senderId);
        }
        else {
            messageBuffer.add(message);
            participantIds.add(senderId);
        }

    }

    /**
     * Called after game starts and parses messages in buffer
     */
    public void onGameStarted(){
        if(!messageBuffer.isEmpty()) {
            // Replayed in arrival order, with each sender id taken from the same index.
            for (int i = 0; i < messageBuffer.size(); i++) {
                parseMessage(messageBuffer.get(i), participantIds.get(i));
            }

            messageBuffer.clear();
            participantIds.clear();
        }
    }

    /**
     * Called after player exits game and clears message buffers
     */
    public void onPlayerExitedGame(){
        messageBuffer.clear();
        sendMessageBuffer.clear();
        participantIds.clear();
    }

    /**
     * Sends all stored messages to player who joined the game back
     * @param participant Player that joined the game
     */
    public void onOtherPlayerJoinedGame(Participant participant){
        String id = participant.getParticipantId();
        if(sendMessageBuffer.containsKey(id)){
            for(byte[] array : sendMessageBuffer.get(id)){
                sendMessageToPlayer(array, participant);
            }
            // Removed after sending so a later join by the same id does not resend the queue.
            sendMessageBuffer.remove(id);
        }
    }

    /////////////////////////////////////////////
    ///                                       ///
    ///        Sending game messages          ///
    ///                                       ///
    /////////////////////////////////////////////

    /**
     * Types of messages that can be sent between devices
     */
    enum GameMessageType{
        PASS,
        START,
        STEP,
        CARD_PACK,
        RESET,
        PACKED_DOWN
    }

    /**
     * Sends chat message with specified text
     * @param message Text of chat message to send
     */
    public void sendChatMessage(String message){
        sendMessageWithTag(CHAT_MESSAGE, message);
    }

    /**
     * Sends PASS message to other players
     */
    public void sendPassMessage(){
        sendMessageWithTag(GAME_MESSAGE, GameMessageType.PASS.name());
    }

    /**
     * Sends RESET message to other players
     */
    public void sendResetMessage(){
        sendMessageWithTag(GAME_MESSAGE, GameMessageType.RESET.name());
    }

    /**
     * Sends READY TO START message to other players
     */
    public void sendReadyToStartMessage(){
        sendMessageWithTag(GAME_MESSAGE, GameMessageType.START.name());
    }

    /**
     * Sends PACKED DOWN message to other players
     */
    public void sendPackedDownMessage(){
        sendMessageWithTag(GAME_MESSAGE, GameMessageType.PACKED_DOWN.name());
    }

    /**
     * Sends STEP message to other players
     * @param message Text of step to send
     */
    public void sendStepMessage(String message){
        // The step text must not contain DELIMITER. Otherwise the split yields more than three
        // parts and the receiver drops the message. The same holds for chat text.
        sendMessageWithTag(GAME_MESSAGE, GameMessageType.STEP.name() + DELIMITER + message);
    }

    /**
     * Sends CARD PACK message to other players
     * @param seed Seed of card pack
     */
    public void sendCardPackSeed(long seed){
        // Enum concatenation uses toString, which here equals name().
        sendMessageWithTag(GAME_MESSAGE, GameMessageType.CARD_PACK + DELIMITER + String.valueOf(seed));
    }

    /**
     * Parses message and decides what to do next depending on message type
     * @param message Message
     * @param senderId ID of player who sent the message
     */
    private void parseMessage(String message, String senderId){
        Log.d(TAG, "Message: " + message);

        // Split drops trailing empty parts, so an empty chat message arrives as one part and
        // matches no branch.
        String[] messageParts = message.split(DELIMITER);
        try {
            if(messageParts.length == 2){
                if(messageParts[0].equals(GAME_MESSAGE)) {
                    // valueOf throws IllegalArgumentException for an unknown name, which is caught
                    // below. STEP or CARD_PACK arriving with only two parts reaches no case and is
                    // ignored.
                    GameMessageType messageType = GameMessageType.valueOf(messageParts[1]);
                    switch (messageType){
                        case PASS:
                            activity.onPassMessageArrived();
                            break;
                        case START:
                            activity.onReadyToStartMessageArrived(senderId);
                            break;
                        case RESET:
                            activity.onResetMessageArrived();
                            break;
                        case PACKED_DOWN:
                            activity.onPackedDownMessageArrived();
                            break;
                    }
                }
                else if(messageParts[0].equals(CHAT_MESSAGE))
                {
                    activity.onChatMessageArrived(messageParts[1], senderId);
                }
            }
            else if(messageParts.length == 3 && messageParts[0].equals(GAME_MESSAGE)){
                GameMessageType messageType = GameMessageType.valueOf(messageParts[1]);
                switch (messageType){
                    case STEP:
                        activity.onStepMessageArrived(messageParts[2]);
                        break;
                    case CARD_PACK:
                        // A malformed seed throws NumberFormatException, a subclass of
                        // IllegalArgumentException, so the same catch logs it.
                        activity.onCardPackSeedArrived(Long.parseLong(messageParts[2]));
                        break;
                }
            }
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Unrecognized message from " + senderId + ": " + message);
        }
    }

    /**
     * Sends a generic message
     * @param tag Tag of message to send
     * @param message Body of message to send
     */
    private void sendMessageWithTag(String tag, String message){
        String messageToSend = tag + DELIMITER + message;
        Log.d("Sending message", messageToSend);
        byte[] bytes = messageToSend.getBytes(Charset.forName("UTF-8"));

        // Without a room, the message is dropped, not queued.
        if(roomManager.getRoomId()!=null && !roomManager.getRoomId().equals("")) {
            if(roomManager.getParticipants() == null){
                Log.d(TAG, "No participants");
            }
            else {
                for (Participant p : roomManager.getParticipants()) {
                    // Never send to this device's own participant id.
                    if (!p.getParticipantId().equals(roomManager.getMyId())) {
                        // Peers not yet joined, or no longer joined, get the bytes queued in
                        // arrival order instead of sent.
                        if (p.getStatus() != Participant.STATUS_JOINED) {
                            if (sendMessageBuffer.containsKey(p.getParticipantId()))
                                sendMessageBuffer.get(p.getParticipantId()).add(bytes);
                            else {
                                ArrayList<byte[]> byteArrays = new ArrayList<>();
                                byteArrays.add(bytes);
                                sendMessageBuffer.put(p.getParticipantId(), byteArrays);
                            }
                        } else
                            sendMessageToPlayer(bytes, p);
                    }
                }
            }
        }
        else{
            Log.d(TAG, "Room ID is null or empty");
        }
    }

    /**
     * Sends a message via real time network
     * @param bytes Message in byte array
     * @param player Player that the message is intended for
     */
    private void sendMessageToPlayer(byte[] bytes, Participant player) {
        // The null callback means delivery results are not observed.
        Games.RealTimeMultiplayer.sendReliableMessage(apiClient, null, bytes,
                roomManager.getRoomId(), player.getParticipantId());
    }
}
