/*
 * A mutable record for one launchable game. Setters return this, so they can be chained. The
 * public flags are read directly by RecyclerViewAdapter to decide overlay, click and animation
 * behaviour.
 */
package com.oblevan.gameshub.Game;

public class Game {

    /**
     * True unless something clears it; false shows the block overlay and turns a click into a
     * wait-time toast.
     */
    public boolean isGameAccess = true; //default
    /**
     * Until set, clicks on this game's view do nothing.
     */
    public boolean isGameInit = false;
    public boolean isLight = false;
    public String icon, packageName, startActivity, name, cid;
    /**
     * Remaining wait in seconds, shown as HH:MM:SS when a blocked game is tapped.
     */
    public int timeToStart;


    public String getIcon() {
        return icon;
    }

    public String getStartActivity() {
        return startActivity;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public String getCid() {
        return cid;
    }


    public Game setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public Game setStartActivity(String startActivity) {
        this.startActivity = startActivity;
        return this;
    }

    public Game setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public Game setName(String name) {
        this.name = name;
        return this;
    }

    public Game setCid(String cid) {
        this.cid = cid;
        return this;
    }
}
