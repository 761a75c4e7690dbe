/*
 * Tests private and group chat by running two clients in one process: the acting user's client on
 * the application and a second one wrapped in OtherDevice, with connect waiting for each login on
 * the stub server. Both users share one app and one message database, so the checks read
 * DatabaseHelper directly and look at the drawer, the conversation list and the group view.
 */
package com.bellavex.lemonlove;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.*;

import stubs.StubServer;
import stubs.Wait;

public class ChatTest extends AppTest {

    /** Another device: it gets none of this device's broadcasts, and keeps the frames it hands on. */
    class OtherDevice extends ContextWrapper {
        /**
         * Keeps each outgoing broadcast's "m" extra so tests can check the frames this client
         * passed on.
         */
        final List<String> frames = new ArrayList<>();
        final boolean forward;

        OtherDevice(boolean forward) {
            super(app);
            this.forward = forward;
        }

        /**
         * Refusing receivers keeps this client deaf to broadcasts meant for the app's own client.
         */
        @Override
        public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
            // Returns null without registering anything.
            return null;
        }

        @Override
        public void sendBroadcast(Intent intent) {
            frames.add(intent.getStringExtra("m"));
            // forward decides whether what this client sends still reaches the app's screens.
            if (forward) {
                super.sendBroadcast(intent);
            }
        }
    }

    /** Starts a wrapper as WSService does, for the user of that melon token, and waits for its login. */
    void connect(String melonToken, Runnable start, String username) {
        // The token reaches the wrapper only through preferences, so it is stored before start
        // runs.
        prefs.edit().putString("melon_token", melonToken).commit();
        int before = StubServer.requests("melon_auth").size();
        start.run();
        // Skipping the earlier auth requests means only a new login by this username ends the
        // wait, not one from a previous connect.
        Wait.untilMain(() -> StubServer.requests("melon_auth").stream().skip(before).anyMatch(r -> r.get("username").equals(username)));
        // 200 ms of looper time lets messages posted right after the login run before the test
        // goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    static void send(ConversationActivity activity, String text) {
        type(activity, R.id.editTextMessage, text);
        activity.findViewById(R.id.buttonSend).performClick();
    }

    static String text(ListView messages, int position) {
        return ((Message) item(messages, position)).text;
    }

    @Test
    public void privateMessagesReachTheOtherUserLiveAndAfterConnecting() {
        String b = signUp("b");
        // b's token is saved before signing up a, which overwrites the preference.
        String bToken = prefs.getString("melon_token", "");
        String a = signUp("a");
        connect(prefs.getString("melon_token", ""), () -> new MelonClientWrapper(app).onStart(), a);
        ConversationActivity toB = start(ConversationActivity.class, new Intent().putExtra("talking_to", b));
        send(toB, "hello while away");
        // The message shows in the sender's view at once, before b is connected.
        assertEquals("hello while away", text((ListView) toB.findViewById(R.id.listView), 0));
        DatabaseHelper db = new DatabaseHelper(app);
        // Both users share this database, so the conversation with b holds the message a sent.
        Wait.untilMain(() -> db.getMessages(b).size() == 1);
        assertEquals(a, db.getMessages(b).get(0).from_user);

        MainActivity bHome = home();
        ListView conversations = (ListView) open(bHome, 9).findViewById(R.id.listView);
        // Forwarding lets b's client's broadcasts reach the open conversation list, which grows to
        // two rows, one with each user, because both share the database.
        connect(bToken, () -> new MelonClientWrapper(new OtherDevice(true)).onStart(), b);
        Wait.untilMain(() -> conversations.getCount() == 2);
        // The drawer counts one unseen conversation.
        assertEquals("Conversations (1)", ((DrawerItem) item((ListView) home().findViewById(R.id.listViewDrawer), 9)).text);

        send(toB, "hello live");
        Wait.untilMain(() -> db.getMessages(a).size() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        // Row order is not fixed here, so the row talking with a is looked up.
        int withA = ((Conversation) item(conversations, 0)).talking_with.equals(a) ? 0 : 1;
        shadowOf(app).clearNextStartedActivities();
        conversations.performItemClick(null, withA, 0);
        Intent open = nextStarted(bHome);
        assertEquals(a, open.getStringExtra("talking_to"));
        ListView messages = (ListView) start(ConversationActivity.class, open).findViewById(R.id.listView);
        assertEquals("hello while away, hello live", text(messages, 0) + ", " + text(messages, 1));
        // Opening the conversation marks its messages seen, leaving no unseen conversation.
        assertEquals(0, db.getUnseenConversationCount());
    }

    @Test
    public void conversationsAreListedNewestFirstAndOpenOnTap() throws InterruptedException {
        signUp("lister");
        DatabaseHelper db = new DatabaseHelper(app);
        db.addMessage(false, "first", "first", "1");
        // Just over a second between the two keeps their times apart, so newest-first order is
        // decided.
        Thread.sleep(1100);
        db.addMessage(false, "second", "second", "2");
        MainActivity activity = home();
        ListView list = (ListView) open(activity, 9).findViewById(R.id.listView);
        assertEquals("second", ((Conversation) item(list, 0)).talking_with);
        list.performItemClick(null, 1, 0);
        assertEquals("first", nextStarted(activity).getStringExtra("talking_to"));
    }

    @Test
    public void groupChatShowsCountMessagesAndFloodControl() {
        String b = signUp("gb");
        String bToken = prefs.getString("melon_token", "");
        String a = signUp("ga");
        View view = open(home(), 10);
        TextView count = (TextView) view.findViewById(R.id.textViewCount);
        connect(prefs.getString("melon_token", ""), () -> new CayirClientWrapper(app).onStart(), a);
        // The count is filled only after the group login answers; its first value is the room size
        // with a alone.
        Wait.untilMain(() -> count.length() > 0);
        int alone = Integer.parseInt(count.getText().toString());
        // Not forwarding keeps b's broadcasts away from a's group view, so only a's own client
        // updates it.
        OtherDevice other = new OtherDevice(false);
        connect(bToken, () -> new CayirClientWrapper(other).onStart(), b);
        Wait.untilMain(() -> count.getText().toString().equals(String.valueOf(alone + 1)));

        EditText message = (EditText) view.findViewById(R.id.editTextMessage);
        View sendButton = view.findViewById(R.id.buttonSend);
        // The send button stays hidden while the message field is empty and appears once text is
        // typed.
        assertEquals(View.GONE, sendButton.getVisibility());
        message.setText("hi all");
        assertEquals(View.VISIBLE, sendButton.getVisibility());
        sendButton.performClick();
        LinearLayout messages = (LinearLayout) view.findViewById(R.id.linearLayoutMessages);
        Wait.untilMain(() -> messages.getChildCount() == 1);
        assertEquals(a + ": hi all", ((TextView) messages.getChildAt(0)).getText().toString());
        // The second client receives the post as an "m|" frame holding the username and text as
        // JSON.
        Wait.untilMain(() -> other.frames.contains("m|{\"username\":\"" + a + "\",\"text\":\"hi all\"}"));

        message.setText("again");
        sendButton.performClick();
        // A second post before anyone else writes is refused with a toast and adds no line.
        Wait.untilMain(() -> "Wait until someone posts.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, messages.getChildCount());
    }
}
