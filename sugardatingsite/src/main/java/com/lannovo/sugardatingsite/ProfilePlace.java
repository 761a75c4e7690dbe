/*
 * One place option, with its Code and display Name; ProfileUpdateActivity treats Code "0" as no
 * place chosen.
 */
package com.lannovo.sugardatingsite;

public class ProfilePlace {
    public String Code;
    public String Name;
}
