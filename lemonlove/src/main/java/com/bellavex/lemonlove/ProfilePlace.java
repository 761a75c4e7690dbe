/*
 * Holder for one place choice: Code is what gets saved with the profile, and Name is what is
 * shown.
 */
package com.bellavex.lemonlove;

public class ProfilePlace {
    public String Code;
    public String Name;
}
