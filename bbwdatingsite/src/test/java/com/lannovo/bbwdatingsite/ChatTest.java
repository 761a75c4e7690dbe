package com.lannovo.bbwdatingsite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.StubServer;
import stubs.Wait;

public class ChatTest extends AppTest {

    /** Another device's view of the app: it gets none of this device's broadcasts and keeps what it sends. */
    static class OtherDevice extends ContextWrapper {
        final List<String> frames = new ArrayList<>();
        final boolean forward;

        OtherDevice(boolean forward) {
            super(RuntimeEnvironment.getApplication());
            this.forward = forward;
        }

        @Override
        public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
            return null;
        }

        @Override
        public void sendBroadcast(Intent intent) {
            frames.add(intent.getStringExtra("m"));
            if (forward) {
                super.sendBroadcast(intent);
            }
        }
    }

    /** Connects as the user whose melon token is given, the way WSService starts the wrappers. */
    static void connect(String melonToken, Runnable start, String username) {
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("melon_token", melonToken).commit();
        int before = StubServer.requests("melon_auth").size();
        start.run();
        Wait.untilMain(() -> StubServer.requests("melon_auth").subList(before, StubServer.requests("melon_auth").size())
                .stream().anyMatch(r -> r.get("username").equals(username)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    static void send(ConversationActivity activity, String text) {
        type(activity, R.id.editTextMessage, text);
        activity.findViewById(R.id.buttonSend).performClick();
    }

    @Test
    public void privateMessagesReachTheOtherUserLiveAndAfterConnecting() {
        String b = signUp("b");
        String bToken = prefs.getString("melon_token", "");
        String a = signUp("a");
        connect(prefs.getString("melon_token", ""), () -> new MelonClientWrapper(RuntimeEnvironment.getApplication()).onStart(), a);

        ConversationActivity toB = start(ConversationActivity.class, new Intent().putExtra("talking_to", b));
        send(toB, "hello while away");
        ListView shown = (ListView) toB.findViewById(R.id.listView);
        assertEquals("hello while away", ((Message) shown.getAdapter().getItem(0)).text);
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        Wait.untilMain(() -> db.getMessages(b).size() == 1);
        assertEquals(a, db.getMessages(b).get(0).from_user);

        MainActivity bHome = home();
        ListView conversations = (ListView) open(bHome, 9).getView().findViewById(R.id.listView);
        connect(bToken, () -> new MelonClientWrapper(new OtherDevice(true)).onStart(), b);
        Wait.untilMain(() -> conversations.getAdapter().getCount() == 2);
        int withA = ((Conversation) conversations.getAdapter().getItem(0)).talking_with.equals(a) ? 0 : 1;
        assertEquals(a, ((Conversation) conversations.getAdapter().getItem(withA)).talking_with);
        assertEquals(1, db.getUnseenConversationCount());
        assertEquals("Conversations (1)", ((DrawerItem) ((ListView) home().findViewById(R.id.listViewDrawer)).getAdapter().getItem(9)).text);

        send(toB, "hello live");
        Wait.untilMain(() -> db.getMessages(a).size() == 2);
        conversations.performItemClick(null, withA, 0);
        ConversationActivity chat = start(ConversationActivity.class, nextStarted(bHome));
        ListView messages = (ListView) chat.findViewById(R.id.listView);
        assertEquals("hello while away", ((Message) messages.getAdapter().getItem(0)).text);
        assertEquals("hello live", ((Message) messages.getAdapter().getItem(1)).text);
        assertEquals(0, db.getUnseenConversationCount());
    }

    @Test
    public void conversationsAreListedNewestFirstAndOpenOnTap() throws InterruptedException {
        signUp("lister");
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.addMessage(false, "first", "first", "1");
        Thread.sleep(1100);
        db.addMessage(false, "second", "second", "2");
        MainActivity activity = home();
        ListView list = (ListView) open(activity, 9).getView().findViewById(R.id.listView);
        assertEquals("second", ((Conversation) list.getAdapter().getItem(0)).talking_with);
        assertEquals("first", ((Conversation) list.getAdapter().getItem(1)).talking_with);
        list.performItemClick(null, 1, 0);
        Intent intent = nextStarted(activity);
        assertEquals(ConversationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("first", intent.getStringExtra("talking_to"));
    }

    @Test
    public void groupChatShowsCountMessagesAndFloodControl() {
        String b = signUp("gb");
        String bToken = prefs.getString("melon_token", "");
        String a = signUp("ga");
        View view = open(home(), 10).getView();
        TextView count = (TextView) view.findViewById(R.id.textViewCount);
        connect(prefs.getString("melon_token", ""), () -> new CayirClientWrapper(RuntimeEnvironment.getApplication()).onStart(), a);
        Wait.untilMain(() -> count.length() > 0);
        int alone = Integer.parseInt(count.getText().toString());
        OtherDevice other = new OtherDevice(false);
        connect(bToken, () -> new CayirClientWrapper(other).onStart(), b);
        Wait.untilMain(() -> count.getText().toString().equals(String.valueOf(alone + 1)));

        EditText message = (EditText) view.findViewById(R.id.editTextMessage);
        View sendButton = view.findViewById(R.id.buttonSend);
        assertEquals(View.GONE, sendButton.getVisibility());
        message.setText("hi all");
        assertEquals(View.VISIBLE, sendButton.getVisibility());
        sendButton.performClick();
        LinearLayout messages = (LinearLayout) view.findViewById(R.id.linearLayoutMessages);
        Wait.untilMain(() -> messages.getChildCount() == 1);
        assertEquals(a + ": hi all", ((TextView) messages.getChildAt(0)).getText().toString());
        Wait.untilMain(() -> other.frames.contains("m|{\"username\":\"" + a + "\",\"text\":\"hi all\"}"));

        message.setText("again");
        sendButton.performClick();
        Wait.untilMain(() -> "Wait until someone posts.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, messages.getChildCount());
        assertTrue(message.getText().toString().isEmpty());
    }
}
