/*
 * Defines the local SQLite schema for messages, conversations and named config values, and exposes
 * table and column names as public constants for building queries. SQLiteOpenHelper calls onCreate
 * the first time database.db is opened, and onUpgrade when the stored version is lower than
 * DATABASE_VERSION. The upgrade drops all three tables and rebuilds them through onCreate, so each
 * version bump erases stored messages and settings.
 */
package com.jalrarex.geminidatingapp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SimpleSqliteHelper extends SQLiteOpenHelper {


    private static final String DATABASE_NAME = "database.db";
    /**
     * Raising this value runs onUpgrade on existing installs, which deletes all local data.
     */
    private static final int DATABASE_VERSION = 2;

    public static final String TABLE_MESSAGES = "messages";
    /**
     * Android's CursorAdapter requires a row id column named "_id", which is why all three tables
     * use that name.
     */
    public static final String MESSAGE_ID = "_id";
    public static final String MESSAGE_FROM_USER = "from_user";
    public static final String MESSAGE_TEXT = "text";
    public static final String MESSAGE_CONVERSATION_WITH = "conversation_with";
    /**
     * The create statement defaults this column to strftime('%s','now'), so rows inserted without
     * it get the current time in seconds, not milliseconds.
     */
    public static final String MESSAGE_UNIX_TIME = "unix_time";
    public static final String MESSAGE_CONVERSATION_ID = "conversation_id";
    public static final String MESSAGE_UUID = "uuid";
    /**
     * Both seen flags are text columns, unlike the conversation is_seen column, which is an
     * integer defaulting to 0.
     */
    public static final String MESSAGE_IS_SEEN_BY_SERVER = "is_seen_by_server";
    public static final String MESSAGE_IS_SEEN_BY_PERSON = "is_seen_by_person";

    public static final String TABLE_CONVERSATIONS = "conversations";
    public static final String CONVERSATION_ID = "_id";
    public static final String CONVERSATION_WITH_USER = "with_user";
    public static final String CONVERSATION_UPDATED_AT = "updated_at";
    public static final String CONVERSATION_IS_SEEN = "is_seen";


    public static final String TABLE_CONFIGS = "configs";
    public static final String CONFIG_ID = "_id";
    public static final String CONFIG_NAME = "name";
    public static final String CONFIG_VALUE = "value";


    ////////////////////////////
    //////// Create
    //////////////////////////

    private static final String TABLE_CREATE_MESSAGES =
            "create table "
                    + TABLE_MESSAGES
                    + "("
                    + MESSAGE_ID + " integer primary key autoincrement, "
                    + MESSAGE_FROM_USER + " text,"
                    + MESSAGE_TEXT + " text not null,"
                    + MESSAGE_CONVERSATION_WITH + " text,"
                    + MESSAGE_UNIX_TIME + " timestamp default (strftime('%s', 'now')),"
                    + MESSAGE_CONVERSATION_ID + " integer,"
                    + MESSAGE_UUID + " text,"
                    + MESSAGE_IS_SEEN_BY_SERVER + " text,"
                    + MESSAGE_IS_SEEN_BY_PERSON + " text"
                    + " );";


    /**
     * updated_at has no default, so callers must set it for the conversation index to order rows
     * meaningfully.
     */
    private static final String TABLE_CREATE_CONVERSATIONS =
            "create table "
                    + TABLE_CONVERSATIONS
                    + "("
                    + CONVERSATION_ID + " integer primary key autoincrement, "
                    + CONVERSATION_WITH_USER + " text,"
                    + CONVERSATION_UPDATED_AT + " integer, "
                    + CONVERSATION_IS_SEEN + " integer default 0 "
                    + " );";

    /**
     * name is not null, and together with the unique index built in onCreate this allows only one
     * row per name; a plain insert of an existing name fails.
     */
    private static final String TABLE_CREATE_CONFIGS =
            "create table "
                    + TABLE_CONFIGS
                    + "("
                    + CONFIG_ID + " integer primary key autoincrement, "
                    + CONFIG_NAME + " text not null,"
                    + CONFIG_VALUE + " text "
                    + " );";


    public SimpleSqliteHelper(Context context) {
        // A null cursor factory makes queries return the default cursor type.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // The tables must exist before the indexes below, which refer to them.
        database.execSQL(TABLE_CREATE_MESSAGES);
        database.execSQL(TABLE_CREATE_CONVERSATIONS);
        database.execSQL(TABLE_CREATE_CONFIGS);

        // Create Indexes
        database.execSQL("CREATE UNIQUE INDEX index_config  on "+
                TABLE_CONFIGS +" ("+CONFIG_NAME+");");

        // The composite index serves queries that select one partner's messages and order them by
        // time.
        database.execSQL("CREATE INDEX common_index_on_messages  on "+
                TABLE_MESSAGES +" ("+MESSAGE_CONVERSATION_WITH + "," +MESSAGE_UNIX_TIME+");");

        // Lets lookups of a single message by uuid avoid a full scan.
        database.execSQL("CREATE INDEX uuid_index_on_messages  on "+
                TABLE_MESSAGES +" ("+MESSAGE_UUID+");");

        database.execSQL("CREATE INDEX common_index_on_conversations  on "+
                TABLE_CONVERSATIONS +" ("+CONVERSATION_WITH_USER+","+CONVERSATION_UPDATED_AT+");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(SimpleSqliteHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        // IF EXISTS keeps the drops from failing when a table is absent.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MESSAGES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONVERSATIONS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONFIGS);
        // Rebuilds the tables and all indexes at the current version.
        onCreate(db);
    }

}
