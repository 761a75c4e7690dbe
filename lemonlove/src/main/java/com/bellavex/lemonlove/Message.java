/*
 * Plain holder for one stored chat message, with every field kept as a string.
 */
package com.bellavex.lemonlove;

public class Message {
    public String _id;
    public String from_user;
    public String text;
    public String conversation_with;
    public String unix_time;
    public String conversation_id;
}
