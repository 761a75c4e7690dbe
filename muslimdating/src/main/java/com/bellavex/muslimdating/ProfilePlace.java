/*
 * Pairs a place code, which is what gets sent, with its displayed name.
 */
package com.bellavex.muslimdating;

public class ProfilePlace {
    public String Code;
    public String Name;
}
