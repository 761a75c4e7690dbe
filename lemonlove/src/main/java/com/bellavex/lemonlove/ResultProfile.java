/*
 * Plain holder for one profile as the search and list screens show it.
 */
package com.bellavex.lemonlove;

public class ResultProfile {
    public String Username;
    public String Bio;
    public String BirthDate;
    public String Photo;
    public String Place;
}
