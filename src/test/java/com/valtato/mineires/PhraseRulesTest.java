/*
 * Checks pieces of MainActivity, PhraseAdapter and AppDatabase directly rather than through a
 * loaded list. It covers how the static visible phrase list is grouped into sections, how a sound
 * resource name is formed from a uid, and that a stored table of another layout is rejected once
 * the database is first queried.
 */
package com.valtato.mineires;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.database.sqlite.SQLiteDatabase;

import com.valtato.mineires.components.Phrase;
import com.valtato.mineires.ui.PhraseAdapter;
import com.valtato.mineires.ui.PhraseSection;

import io.reactivex.schedulers.Schedulers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules the jobs rest on: sections, sound names and the stored schema.
 */
@RunWith(RobolectricTestRunner.class)
public class PhraseRulesTest {

    @Test
    public void sectionsKeepOrderAndSkipEmptyLowercaseAndAccentedInitials() {
        // Input order is Bão, uai, Égua, Arreda, Bença: a lowercase initial, an accented one, and
        // two B phrases out of order.
        PhraseLists.visiblePhrases = new ArrayList<>(Arrays.asList(new Phrase("1", "Bão", "Bom"),
                new Phrase("2", "uai", "Espanto"), new Phrase("3", "Égua", "Espanto"),
                new Phrase("4", "Arreda", "Sai"), new Phrase("5", "Bença", "Bênção")));

        // The activity is only built, not taken through its lifecycle, and buildPhraseGroups reads
        // the static list set above.
        List<PhraseSection> groups = Robolectric.buildActivity(MainActivity.class).get().buildPhraseGroups();

        // Only two sections result: [Arreda] and then [Bão, Bença], so sections run
        // alphabetically, phrases keep input order, and the lowercase and accented initials form
        // none.
        assertEquals(2, groups.size());
        assertEquals(Arrays.asList(PhraseLists.visiblePhrases.get(3)), groups.get(0).getItems());
        assertEquals(Arrays.asList(PhraseLists.visiblePhrases.get(0), PhraseLists.visiblePhrases.get(4)), groups.get(1).getItems());
    }

    @Test
    public void soundNamesPadTheUidToThreeDigits() {
        // The adapter is built with no sections and a null last argument, and getSoundName is
        // called on it directly.
        PhraseAdapter adapter = new PhraseAdapter(RuntimeEnvironment.getApplication(), new ArrayList<PhraseSection>(), null);

        // Shorter uids are left-padded with zeros, "7" to "007" and "42" to "042", while "123"
        // stays as it is.
        assertEquals("mineires_007", adapter.getSoundName(new Phrase("7", "", "")));
        assertEquals("mineires_042", adapter.getSoundName(new Phrase("42", "", "")));
        assertEquals("mineires_123", adapter.getSoundName(new Phrase("123", "", "")));
    }

    @Test
    public void aPhrasesTableOfAnotherLayoutStopsTheDatabaseOpening() {
        // Writes a one-column phrases table at the "mineires" database path, marks it version 1,
        // then clears the cached instance so getInstance opens that file.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(RuntimeEnvironment.getApplication().getDatabasePath("mineires"), null);
        old.execSQL("CREATE TABLE phrases (uid TEXT)");
        old.setVersion(1);
        old.close();
        ReflectionHelpers.setStaticField(AppDatabase.class, "instance", null);

        // The failure is expected only when the first query runs, and blockingFirst rethrows it on
        // the test thread.
        assertThrows(IllegalStateException.class, () -> AppDatabase.getInstance(RuntimeEnvironment.getApplication())
                .phraseDao().getAll().subscribeOn(Schedulers.io()).blockingFirst());
    }
}
