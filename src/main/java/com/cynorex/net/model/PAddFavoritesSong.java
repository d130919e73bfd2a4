/*
 * Parameter object for adding a favorite song, holding a favorite id, the song and an execution
 * id; the ints start at 0 and the song at null.
 */
package com.cynorex.net.model;

public class PAddFavoritesSong {

    private int favoriteId;
    private FavoriteSong favoriteSong;
    private int execId;

    public int getExecId() {
        return execId;
    }

    public void setExecId(int execId) {
        this.execId = execId;
    }

    public int getFavoriteId() {
        return favoriteId;
    }

    public void setFavoriteId(int favoriteId) {
        this.favoriteId = favoriteId;
    }

    public FavoriteSong getFavoriteSong() {
        return favoriteSong;
    }

    public void setFavoriteSong(FavoriteSong favoriteSong) {
        this.favoriteSong = favoriteSong;
    }

}
