package org.bukkit.entity;

import org.bukkit.GameMode;

/** Stand-in for Bukkit's Player: the one player of the stand-in server, in a game mode. */
public class Player {

    private final GameMode gameMode;

    public Player(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public GameMode getGameMode() {
        return gameMode;
    }
}
