/*
 * Tests MessageHandler against Recorder, an OnlineActivity that writes each callback as a short
 * string into calls instead of playing, and whose isInGame can be forced through inGame. Most
 * messages are built here from a sender id and UTF-8 text and passed straight to
 * onRealTimeMessageReceived. The outgoing test instead puts two Recorder devices into one room
 * through the online buttons and reads what b records. Every device made by device() is kept in
 * devices and torn down after each test.
 */
package miridex.rabloromi.online.connection;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;

import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import miridex.rabloromi.R;
import miridex.rabloromi.online.OnlineActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message format between devices: how incoming messages are parsed and dispatched, held until
 * the game runs, and to whom outgoing ones go.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageHandlerTest {

    /**
     * Holds every controller created, so closeDevices can shut down each one.
     */
    private final ArrayList<ActivityController<Recorder>> devices = new ArrayList<>();

    @After
    public void closeDevices() {
        for (ActivityController<Recorder> device : devices)
            device.pause().stop().destroy();
        // Runs pending delayed work after the devices are destroyed.
        idle(5000);
    }

    @Test
    public void eachMessageTypeReachesItsHandlerAndMalformedMessagesAreDropped() {
        Recorder device = device();
        // Being in game makes messages dispatch at once instead of being held.
        device.inGame = true;
        MessageHandler handler = new MessageHandler(device, new RoomManager(device));
        // The first seven are well formed: a GAME or CHAT prefix, then ":::::" and a body. The
        // rest are dropped: an unknown type, a non-numeric seed, STEP without a body, a chat
        // holding a second separator, an empty chat, and a message with no prefix.
        for (String message : new String[]{"GAME:::::PASS", "GAME:::::START", "GAME:::::RESET", "GAME:::::PACKED_DOWN",
                "GAME:::::STEP:::::{\"a\":1}", "GAME:::::CARD_PACK:::::-42", "CHAT:::::Szia, ez jó!",
                "GAME:::::NOTHING", "GAME:::::CARD_PACK:::::x", "GAME:::::STEP", "CHAT:::::a:::::b", "CHAT:::::", "PASS"})
            handler.onRealTimeMessageReceived(message("p_2", message));

        // START becomes a ready call with the sender id, CHAT passes on the sender and the text,
        // and the seed is parsed as a long, sign included.
        assertEquals(Arrays.asList("pass", "ready p_2", "reset", "packed down", "step {\"a\":1}", "seed -42",
                "chat p_2 Szia, ez jó!"), device.calls);
    }

    @Test
    public void messagesBeforeTheGameAreHeldAndReplayedOnceInOrderWithTheirSenders() {
        Recorder device = device();
        // inGame is left null, so the real isInGame decides; it reports not in game here, as the
        // empty calls show.
        MessageHandler handler = new MessageHandler(device, new RoomManager(device));
        handler.onRealTimeMessageReceived(message("p_2", "GAME:::::CARD_PACK:::::7"));
        handler.onRealTimeMessageReceived(message("p_3", "GAME:::::START"));
        assertEquals(Collections.emptyList(), device.calls);

        device.inGame = true;
        handler.onGameStarted();
        // The second start replays nothing: held messages are replayed once and then dropped.
        handler.onGameStarted();
        assertEquals(Arrays.asList("seed 7", "ready p_3"), device.calls);

        // Leaving the game forgets what was held.
        device.inGame = false;
        handler.onRealTimeMessageReceived(message("p_2", "GAME:::::PASS"));
        // Leaving discards the held PASS, so the later start adds nothing and the count stays 2.
        handler.onPlayerExitedGame();
        device.inGame = true;
        handler.onGameStarted();
        assertEquals(2, device.calls.size());
    }

    @Test
    public void outgoingMessagesGoToTheOthersAndWaitForAPeerNotYetJoined() {
        Recorder a = device(), b = device();
        for (Recorder device : new Recorder[]{a, b}) {
            // Pressing onlineButton1 twice asks for a quick game with one opponent.
            device.findViewById(R.id.onlineButton1).performClick();
            idle(1000);
            device.findViewById(R.id.onlineButton1).performClick();
            idle(1000);
        }
        for (Recorder device : new Recorder[]{a, b}) {
            ShadowActivity.IntentForResult room = shadowOf(device).getNextStartedActivityForResult();
            shadowOf(device).receiveResult(room.intent, Activity.RESULT_OK, null);
            idle(1000);
        }
        // Drops whatever b recorded while the room was set up.
        b.calls.clear();
        MessageHandler handler = a.getMessageHandler();
        handler.sendChatMessage("one");
        idle(100);
        assertEquals(Collections.singletonList("chat " + handler.roomManager.getMyId() + " one"), b.calls);
        // A message is not delivered back to its sender.
        assertEquals(Collections.emptyList(), a.calls);

        // While a still sees b as invited, its messages wait for b's join.
        Participant peer = handler.roomManager.participants.get(1);
        // Marking the peer as invited makes the handler hold outgoing messages for it.
        handler.roomManager.participants.set(1, new Invited(peer));
        handler.sendChatMessage("two");
        handler.sendPassMessage();
        idle(100);
        assertEquals(1, b.calls.size());
        handler.onOtherPlayerJoinedGame(peer);
        // A second join report sends nothing again: the held messages go out once, in the order
        // they were sent.
        handler.onOtherPlayerJoinedGame(peer);
        idle(100);
        assertEquals(Arrays.asList("chat " + handler.roomManager.getMyId() + " one",
                "chat " + handler.roomManager.getMyId() + " two", "pass"), b.calls);
    }

    private Recorder device() {
        ActivityController<Recorder> device = Robolectric.buildActivity(Recorder.class).setup();
        devices.add(device);
        idle(1000);
        return device.get();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static RealTimeMessage message(String sender, String text) {
        return new RealTimeMessage(sender, text.getBytes(StandardCharsets.UTF_8));
    }

    /** The online screen, noting what the messages ask of it instead of playing. */
    public static class Recorder extends OnlineActivity {
        final ArrayList<String> calls = new ArrayList<>();
        /**
         * null defers to OnlineActivity's own isInGame; true or false overrides it.
         */
        Boolean inGame;

        @Override
        public boolean isInGame() {
            return inGame == null ? super.isInGame() : inGame;
        }

        @Override
        public void onChatMessageArrived(String message, String senderId) {
            calls.add("chat " + senderId + " " + message);
        }

        @Override
        public void onReadyToStartMessageArrived(String senderId) {
            calls.add("ready " + senderId);
        }

        @Override
        public void onPassMessageArrived() {
            calls.add("pass");
        }

        @Override
        public void onStepMessageArrived(String message) {
            calls.add("step " + message);
        }

        @Override
        public void onResetMessageArrived() {
            calls.add("reset");
        }

        @Override
        public void onPackedDownMessageArrived() {
            calls.add("packed down");
        }

        @Override
        public void onCardPackSeedArrived(long cardPackSeed) {
            calls.add("seed " + cardPackSeed);
        }
    }

    /** A participant as a device sees it before the participant has joined. */
    private static class Invited implements Participant {
        final Participant participant;

        Invited(Participant participant) {
            this.participant = participant;
        }

        @Override
        public String getParticipantId() {
            return participant.getParticipantId();
        }

        @Override
        public int getStatus() {
            return STATUS_INVITED;
        }

        @Override
        public String getDisplayName() {
            return participant.getDisplayName();
        }

        @Override
        public Uri getIconImageUri() {
            return null;
        }
    }
}
