/*
 * Holder for one notification entry, with all four fields kept as strings.
 */
package com.bellavex.lemonlove;

public class Notification {
    public String Text;
    public String ClickType;
    public String ClickValue;
    public String CreatedAt;
}
