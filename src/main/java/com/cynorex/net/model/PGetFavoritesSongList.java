/*
 * Parameter object for a favorites song list request: current page, page count, favorite id,
 * execution id and a spelling filter.
 */
package com.cynorex.net.model;

public class PGetFavoritesSongList {
    private int currentPage;
    private int favoriteId;
    private int execId;
    private int pageCount;
    private String spell;

    /**
     * Sets page 0, favorite id 0 and an empty spell. execId and pageCount keep the int default of
     * 0, so an unset spell reads as an empty string, not null.
     */
    public PGetFavoritesSongList() {
        currentPage = 0;
        favoriteId = 0;
        spell = "";
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getFavoriteId() {
        return favoriteId;
    }

    public void setFavoriteId(int favoriteId) {
        this.favoriteId = favoriteId;
    }

    public int getExecId() {
        return execId;
    }

    public void setExecId(int execId) {
        this.execId = execId;
    }

    public String getSpell() {
        return spell;
    }

    public void setSpell(String spell) {
        this.spell = spell;
    }

}
