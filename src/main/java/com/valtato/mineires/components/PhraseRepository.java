/*
 * Passes phrase reads and writes straight to the DAO taken from the shared AppDatabase instance;
 * it adds no threading, so insert and update block the caller's thread.
 */
package com.valtato.mineires.components;

import io.reactivex.Flowable;

import android.app.Application;

import com.valtato.mineires.AppDatabase;

import java.util.List;

public class PhraseRepository {

    PhraseDao dao;

    public PhraseRepository(Application application) {
        dao = AppDatabase.getInstance(application).phraseDao();
    }

    public Flowable<List<Phrase>> getPhrases() {
        return dao.getAll();
    }

    public void insert(final Phrase phrase) {
        dao.insert(phrase);
    }

    public void update(final Phrase phrase) {
        dao.update(phrase);
    }
}
