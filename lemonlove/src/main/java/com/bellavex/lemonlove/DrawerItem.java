/*
 * One row of the navigation drawer: its label, and whether it is a header that cannot be tapped.
 */
package com.bellavex.lemonlove;

public class DrawerItem {

    public String text;
    public boolean is_header = false;

    public DrawerItem(String text, boolean is_header) {
        this.text = text;
        this.is_header = is_header;
    }
}
