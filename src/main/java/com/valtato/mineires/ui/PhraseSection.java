/*
 * Groups a titled list of phrases for the expandable adapter; getItems returns the list that was
 * passed in, so the adapter and the caller share one list.
 */
package com.valtato.mineires.ui;

import com.alretia.list.ExpandableGroup;
import com.valtato.mineires.components.Phrase;

import java.util.List;

public class PhraseSection implements ExpandableGroup<Phrase> {

    List<Phrase> phrases;
    String title;

    public PhraseSection(List<Phrase> phrases, String title) {
        this.phrases = phrases;
        this.title = title;
    }

    @Override
    public List<Phrase> getItems() {
        return phrases;
    }
}
