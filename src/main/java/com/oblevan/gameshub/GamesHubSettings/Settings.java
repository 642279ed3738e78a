package com.oblevan.gameshub.GamesHubSettings;

import com.oblevan.gameshub.Game.Game;

import java.util.ArrayList;

/**
 * The games hub config as Gson reads it: {"version": "2", "games": [...]}.
 */
public class Settings {
    private String version;
    private ArrayList<Game> games;

    public String getVersion() {
        return version;
    }

    public ArrayList<Game> getGames() {
        return games;
    }
}
