/*
 * Parameter object for a song-menu request. It carries a Context plus class, word count,
 * needed-words count, language, isIs9 flag, spelling and execution id.
 */
package com.cynorex.net.model;

import android.content.Context;

public class PGetSongMenuTxt {
    private int execId;
    private int cls;
    private int words;
    private int needWords;
    private int language;
    /**
     * isIs9, language, words and spell have the same meaning as selectMusic's arguments. There, 2,
     * 0, zero or less, and an empty string each turn off that filter.
     */
    private int isIs9;
    /**
     * No default; spell is null until set, and selectMusic calls spell.length() on the value it
     * receives.
     */
    private String spell;
    private Context context;

    public int getIsIs9() {
        return isIs9;
    }

    public void setIsIs9(int isIs9) {
        this.isIs9 = isIs9;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getExecId() {
        return execId;
    }

    public void setExecId(int execId) {
        this.execId = execId;
    }

    public int getCls() {
        return cls;
    }

    public void setCls(int cls) {
        this.cls = cls;
    }

    public int getWords() {
        return words;
    }

    public void setWords(int words) {
        this.words = words;
    }

    public String getSpell() {
        return spell;
    }

    public void setSpell(String spell) {
        this.spell = spell;
    }

    public int getNeedWords() {
        return needWords;
    }

    public void setNeedWords(int needWords) {
        this.needWords = needWords;
    }
    
}
