/*
 * Reads the bundled XML resource with a pull parser and turns it into PhraseData objects held in
 * the shared PhraseLists.allPhrases list. A phrase start tag creates and appends an entry right
 * away, and the uid, name and description tags that follow fill the most recent entry.
 */
package com.valtato.mineires.parser;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.valtato.mineires.PhraseLists;
import com.valtato.mineires.R;
import com.valtato.mineires.model.PhraseData;

import org.xmlpull.v1.XmlPullParser;

public class PhraseXmlLoader {

    /**
     * Appends every phrase element to PhraseLists.allPhrases without clearing it, so a second call
     * adds a second copy.
     */
    public static void loadPhrases(Context context) {
        PhraseData phrase = null;

        XmlResourceParser parser = context.getResources().getXml(R.xml.data);
        try {
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                String name=null;
                switch (event) {
                    case XmlPullParser.START_TAG:
                        name= parser.getName();
                        // The entry is added before its fields are read, so a parse failure midway
                        // leaves a partly filled entry in the list.
                        if (name.equals(PhraseData.TAG_PHRASE)){
                            phrase = new PhraseData();
                            PhraseLists.allPhrases.add(phrase);
                        } else if (name.equals(PhraseData.TAG_UID)){
                            // nextText returns the element's text and leaves the parser on its end
                            // tag, so the next() below moves past that element.
                            phrase.setUid(parser.nextText());
                        } else if (name.equals(PhraseData.TAG_NAME)){
                            phrase.setName(parser.nextText());
                        } else if (name.equals(PhraseData.TAG_DESCRIPTION)){
                            phrase.setDescription(parser.nextText());
                        }
                        break;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            // Any error stops parsing; entries appended before it stay in the list.
            e.printStackTrace();
        } finally {
            // The parser is closed on both success and failure.
            parser.close();
        }
    }
}
