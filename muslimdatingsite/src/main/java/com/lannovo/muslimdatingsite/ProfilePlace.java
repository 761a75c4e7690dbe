/*
 * A selectable place with a code and a display name; ProfileUpdateActivity never sends a place
 * whose Code is "0".
 */
package com.lannovo.muslimdatingsite;

public class ProfilePlace {
    public String Code;
    public String Name;
}
