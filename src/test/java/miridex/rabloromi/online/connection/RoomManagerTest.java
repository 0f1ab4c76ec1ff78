/*
 * Feeds RoomManager room snapshots through its peer and room callbacks and checks, through a
 * Recorder activity, which joined, left and all-left calls reach the screen. room() builds an
 * anonymous Room from alternating id and status arguments, and Member is a participant with a
 * fixed id and status. Each test stores its activity in device so that closeDevice can shut it
 * down.
 */
package miridex.rabloromi.online.connection;

import android.net.Uri;
import android.os.Looper;

import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.Room;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import miridex.rabloromi.online.OnlineActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * RoomManager's bookkeeping of who joined and who left: each change is told to the screen once,
 * and the game ends for the last one left.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomManagerTest {

    /**
     * Set by each test, then paused, stopped and destroyed after it.
     */
    private ActivityController<Recorder> device;

    @After
    public void closeDevice() {
        device.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    @Test
    public void joinsAndLeavesAreToldOnceAndTheLastOneLeftIsToldThatTheOthersExited() {
        device = Robolectric.buildActivity(Recorder.class).setup();
        Recorder screen = device.get();
        RoomManager rooms = new RoomManager(screen);

        // The first update only stores the participants, in the order of their ids.
        rooms.onPeerJoined(room("p3", Participant.STATUS_JOINED, "p1", Participant.STATUS_JOINED), null);
        assertEquals(Collections.emptyList(), screen.calls);
        assertEquals("p1", rooms.getParticipants().get(0).getParticipantId());

        rooms.onPeersConnected(room("p1", Participant.STATUS_JOINED, "p2", Participant.STATUS_JOINED,
                "p3", Participant.STATUS_JOINED), null);
        // The same snapshot reaches RoomManager through two callbacks, yet each join is told only
        // once.
        rooms.onPeerJoined(room("p1", Participant.STATUS_JOINED, "p2", Participant.STATUS_JOINED,
                "p3", Participant.STATUS_JOINED), null);
        assertEquals(Arrays.asList("joined p1", "joined p2", "joined p3"), screen.calls);

        rooms.onPeerLeft(room("p1", Participant.STATUS_JOINED, "p2", Participant.STATUS_JOINED,
                "p3", Participant.STATUS_LEFT), null);
        // The leave of p3 also arrives twice and is told once.
        rooms.onPeersDisconnected(room("p1", Participant.STATUS_JOINED, "p2", Participant.STATUS_JOINED,
                "p3", Participant.STATUS_LEFT), null);
        assertEquals(Arrays.asList("joined p1", "joined p2", "joined p3", "left p3"), screen.calls);

        // Alone in the room, the user cannot go on playing.
        rooms.onDisconnectedFromRoom(room("p1", Participant.STATUS_JOINED, "p2", Participant.STATUS_LEFT,
                "p3", Participant.STATUS_LEFT));
        assertEquals(Arrays.asList("joined p1", "joined p2", "joined p3", "left p3", "left p2", "all left"),
                screen.calls);

        // After leaving, the next room's joins are told afresh.
        rooms.onLeftRoom(0, "room");
        screen.calls.clear();
        rooms.onPeersConnected(room("p1", Participant.STATUS_JOINED, "p2", Participant.STATUS_JOINED), null);
        assertTrue(screen.calls.containsAll(Arrays.asList("joined p1", "joined p2")));
    }

    @Test
    public void aPlayerStillInvitedHasNotLeftAndIsToldWhenJoiningAndLeaving() {
        device = Robolectric.buildActivity(Recorder.class).setup();
        Recorder screen = device.get();
        RoomManager rooms = new RoomManager(screen);

        // Invited players are told neither as joined nor as left; by the end, each joined player
        // is told once and p3's later leave once.
        rooms.onPeerJoined(room("p1", Participant.STATUS_JOINED, "p2", Participant.STATUS_INVITED,
                "p3", Participant.STATUS_INVITED), null);
        rooms.onPeerJoined(room("p1", Participant.STATUS_JOINED, "p2", Participant.STATUS_JOINED,
                "p3", Participant.STATUS_INVITED), null);
        rooms.onPeerJoined(room("p1", Participant.STATUS_JOINED, "p2", Participant.STATUS_JOINED,
                "p3", Participant.STATUS_JOINED), null);
        rooms.onPeerLeft(room("p1", Participant.STATUS_JOINED, "p2", Participant.STATUS_JOINED,
                "p3", Participant.STATUS_LEFT), null);
        assertEquals(Arrays.asList("joined p1", "joined p2", "joined p3", "left p3"), screen.calls);
    }

    /** A room snapshot: participant ids, each followed by its status. */
    private static Room room(Object... idsAndStatuses) {
        // Even indices hold ids and odd ones their Integer statuses; an odd-length argument list
        // fails with an index out of bounds.
        ArrayList<Participant> participants = new ArrayList<>();
        for (int i = 0; i < idsAndStatuses.length; i += 2)
            participants.add(new Member((String) idsAndStatuses[i], (Integer) idsAndStatuses[i + 1]));
        return new Room() {
            @Override
            public String getRoomId() {
                return "room";
            }

            @Override
            public int getVariant() {
                return 1;
            }

            @Override
            public String getParticipantId(String playerId) {
                return null;
            }

            @Override
            public ArrayList<Participant> getParticipants() {
                // A fresh copy on each call keeps the snapshot's list unchanged whatever the
                // caller does with it.
                return new ArrayList<>(participants);
            }
        };
    }

    private static class Member implements Participant {
        final String id;
        final int status;

        Member(String id, int status) {
            this.id = id;
            this.status = status;
        }

        @Override
        public String getParticipantId() {
            return id;
        }

        @Override
        public int getStatus() {
            return status;
        }

        @Override
        public String getDisplayName() {
            return id;
        }

        @Override
        public Uri getIconImageUri() {
            return null;
        }
    }

    /** The online screen, noting what the room manager tells it. */
    public static class Recorder extends OnlineActivity {
        /**
         * The callbacks in the order the room manager made them.
         */
        final ArrayList<String> calls = new ArrayList<>();

        @Override
        public void onParticipantConnected(String participantId) {
            calls.add("joined " + participantId);
        }

        @Override
        public void onParticipantLeftRoom(String participantId) {
            calls.add("left " + participantId);
        }

        @Override
        public void onDisconnectedFromRoomBecauseOtherPlayersExit() {
            calls.add("all left");
        }
    }
}
