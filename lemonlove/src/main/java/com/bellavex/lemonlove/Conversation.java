/*
 * Plain holder for one conversation row, with every field kept as a string.
 */
package com.bellavex.lemonlove;

public class Conversation {
    public String _id;
    public String talking_with;
    public String updated_at;
    public String is_seen;
    public String is_anon;
}
