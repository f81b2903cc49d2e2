package com.valtato.mineires.ui;

import com.valtato.mineires.components.Phrase;

import java.util.List;

public class PhraseSection implements com.a.a.a_2<Phrase> {

    List<Phrase> phrases;
    String title;

    public PhraseSection(List<Phrase> phrases, String title) {
        this.phrases = phrases;
        this.title = title;
    }

    /**
     * Returns the stored list itself; the adapter looks phrases up in it by index.
     */
    @Override
    public List<Phrase> a() {
        return phrases;
    }
}
