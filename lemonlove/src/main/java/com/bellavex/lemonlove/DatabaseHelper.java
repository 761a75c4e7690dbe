/*
 * Wraps the SQLite database from SimpleSqliteHelper, which holds three tables. configs stores
 * name/value pairs; conversations is keyed by partner name, with an update time and a seen flag;
 * messages are linked to a conversation. addMessage first upserts the conversation through
 * addConversation and then inserts the message, so adding a message always touches its
 * conversation row. The readers return plain Conversation and Message objects and close their
 * cursors before returning.
 */
package com.bellavex.lemonlove;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper {
    SimpleSqliteHelper mDbHelper;

    public DatabaseHelper(Context c) {
        mDbHelper = new SimpleSqliteHelper(c);
    }

    public void updateConfig(String config_name, String config_value) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", config_name);
        values.put("value", config_value);

        // SQLite REPLACE semantics apply: on a unique-constraint conflict, the clashing row is
        // deleted and the new one is inserted.
        db.replace("configs", null, values);
    }

    public String getConfig(String config_name) {
        String result = null;
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        String[] args = {config_name};
        Cursor c = db.rawQuery("SELECT value FROM configs WHERE name = ?", args);

        // Returns null when no row matches; if the name occurs more than once, only the first row
        // is read.
        if (c.moveToFirst()) {
            result = c.getString(0);
        }

        c.close();

        return result;
    }


    public boolean deleteConfig(String config_name) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        String[] args = {config_name};
        int i = db.delete("configs", "name=?", args);

        // True when at least one row was removed.
        return i > 0;
    }

    public String addConversation(boolean to_server, String with_user) {
        String is_seen = "0";
        // to_server true stores is_seen as "1" and false stores "0", which ConversationAdapter
        // shows in bold.
        if (to_server) {
            is_seen = "1";
        }

        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        String conversation_id;

        String[] args = {with_user};
        Cursor c = db.rawQuery("SELECT _id FROM conversations WHERE with_user =? ", args);


        // If a row exists, its time and seen flag are refreshed and its _id is returned. The
        // update matches on with_user, so every row with that name is changed.
        if (c.moveToFirst()) {
            //exists
            // update
            Log.d("DB", "exists");

            // updated_at is stored as seconds in text form; for example, 1700000123456 ms divided
            // by 1000 gives "1700000123".
            String[] args2 = {String.valueOf(System.currentTimeMillis() / 1000L), is_seen, with_user};
            db.execSQL("UPDATE  conversations SET updated_at = ? , is_seen = ? WHERE with_user =? ", args2);


            conversation_id = c.getString(0);

            c.close();

        } else {
            // Closed before inserting, since nothing more is read from it.
            c.close();
            // insert
            Log.d("DB", "insert");
            ContentValues values = new ContentValues();
            values.put("updated_at", String.valueOf(System.currentTimeMillis() / 1000L));
            values.put("is_seen", is_seen);
            values.put("with_user", with_user);

            long newRowId = db.insert("conversations", null, values);
            // insert returns the new row id, or -1 on failure, which would then be returned as
            // "-1".
            conversation_id = String.valueOf(newRowId);
        }

        return conversation_id;
    }

    public List<Conversation> getConversations() {
        Log.d("DB GET CONV", " worked.");
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        String[] args = {};
        // Newest first by updated_at, the order in which the conversations list shows them;
        // is_anon is not selected and stays null.
        Cursor c = db.rawQuery("SELECT _id,with_user,updated_at , is_seen FROM conversations ORDER BY updated_at DESC ", args);

        List<Conversation> conversationList = new ArrayList<>();

        if (c.moveToFirst()) {
            do {
                Conversation conv = new Conversation();
                conv._id = c.getString(0);
                conv.talking_with = c.getString(1);
                conv.updated_at = c.getString(2);
                conv.is_seen = c.getString(3);

                conversationList.add(conv);

            } while (c.moveToNext());
        }

        c.close();

        return conversationList;

    }

    public long addMessage(boolean to_server, String from_user, String conversation_with, String text) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        // Upserting the conversation first gives the message its conversation_id and moves that
        // conversation to the top of getConversations.
        String conv_id = addConversation(to_server, conversation_with);

        // No unix_time is put here, so the row gets whatever the column holds by default.
        values.put("conversation_with", conversation_with);
        values.put("from_user", from_user);
        values.put("text", text);
        values.put("conversation_id", conv_id);

        long newRowId = db.insert("messages", null, values);

        return newRowId;
    }

    public List<Message> getMessages(String conversation_with) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        String[] args = {conversation_with};

        // Takes the 50 newest rows by unix_time, newest first; ConversationActivity reverses them
        // for display, and older rows beyond those 50 are not returned.
        Cursor c = db.rawQuery("SELECT _id,from_user,text,conversation_with,unix_time,conversation_id FROM messages WHERE conversation_with=?  ORDER BY unix_time DESC  LIMIT 50", args);

        List<Message> messageList = new ArrayList<>();
        if (c.moveToFirst()) {

            do {
                Message message = new Message();
                message._id = c.getString(0);
                message.from_user = c.getString(1);
                message.text = c.getString(2);
                message.conversation_with = c.getString(3);
                message.unix_time = c.getString(4);
                message.conversation_id = c.getString(5);
                messageList.add(message);

            } while (c.moveToNext());
        }

        c.close();
        return messageList;
    }

    public int getUnseenConversationCount() {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String[] args = {};
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM conversations WHERE is_seen='0'", args);

        // -1 means no row was read; COUNT(*) always yields one row, so the normal result is 0 or
        // more.
        int count = -1;

        if (c.moveToFirst()) {
            count = c.getInt(0);
        }

        c.close();

        return count;
    }

    public void setConversationSeen(String with_user) {

        Log.d("SET CONV SEEN 2", with_user + " ");
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        String[] args2 = {"1", with_user};

        // Marks every conversation row with that partner as seen; a name with no row changes
        // nothing.
        db.execSQL("UPDATE  conversations SET is_seen=?  WHERE with_user=? ", args2);

    }
}
