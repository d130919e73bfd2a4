/*
 * Parameter object for a singer-menu request. It carries a Context plus class, stroke count,
 * needed-words count, spelling and execution id; cls, spell and stroke have the same meaning as
 * DBManager.selectSinger's arguments of those names.
 */
package com.cynorex.net.model;

import android.content.Context;

public class PGetSingerMenuTxt {
    private int execId;
    private int cls;
    private int stroke;
    private int needWords;
    /**
     * No default, so spell stays null until set; passed to selectSinger as null, it would throw at
     * the spell.length() check.
     */
    private String spell;
    private Context context;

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

    public int getStroke() {
        return stroke;
    }

    public void setStroke(int stroke) {
        this.stroke = stroke;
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
