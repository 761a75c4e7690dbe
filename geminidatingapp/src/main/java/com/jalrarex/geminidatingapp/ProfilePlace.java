/*
 * One place option: a Code sent with requests, and a Name shown in spinners.
 */
package com.jalrarex.geminidatingapp;

public class ProfilePlace {
    public String Code;
    public String Name;
}
