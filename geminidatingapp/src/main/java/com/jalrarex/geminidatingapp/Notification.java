/*
 * Plain holder for one notification entry; every field is a string.
 */
package com.jalrarex.geminidatingapp;

public class Notification {
    public String Text;
    public String ClickType;
    public String ClickValue;
    public String CreatedAt;
}
