/*
 * Holds one place's code and display name for the place picker.
 */
package com.lannovo.bbwdatingsite;

public class ProfilePlace {
    public String Code;
    public String Name;
}
