package com.valtato.mineires;

import com.valtato.mineires.components.Phrase;
import com.valtato.mineires.model.PhraseData;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide static lists; they outlive the activity, which is why MainActivity clears them in
 * onCreate.
 */
public class PhraseLists {

    // phrases as loaded by the app
    public static List<PhraseData> allPhrases = new ArrayList<>();
    // phrases matched with the database
    public static List<Phrase> selectedPhrases = new ArrayList<>();
    // phrases currently shown, after filtering by the search
    public static List<Phrase> visiblePhrases = new ArrayList<>();

}
