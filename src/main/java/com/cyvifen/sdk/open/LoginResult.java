/*
 * Holds a login that passed the server check: game-side and channel-side user ids, a token,
 * extension text and a success flag, kept as public fields with getters and setters.
 */
package com.cyvifen.sdk.open;

/**
 * A login that the SDK's server has verified.
 */
public class LoginResult {
    public String game_uid;
    public String client_uid;
    public String token;
    public String extension;
    /**
     * Defaults to false, so a result that no code marked successful reads as failed.
     */
    public boolean suc;

    public String getGame_uid() {
        return game_uid;
    }

    public String getClient_uid() {
        return client_uid;
    }

    public String getToken() {
        return token;
    }

    public boolean isSuc() {
        return suc;
    }

    public void setGame_uid(String game_uid) {
        this.game_uid = game_uid;
    }

    public void setClient_uid(String client_uid) {
        this.client_uid = client_uid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setSuc(boolean suc) {
        this.suc = suc;
    }
}
