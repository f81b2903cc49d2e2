package com.valtato.mineires.components;

import a.a.b_2;
import a.a.d_2;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.util.Log;

import java.util.List;

public class PhraseViewModel extends AndroidViewModel {

    private static final String TAG = PhraseViewModel.class.getSimpleName();

    private PhraseRepository repository;

    /**
     * Each view model builds its own repository.
     */
    public PhraseViewModel(Application application) {
        super(application);
        repository = new PhraseRepository(application);
    }

    public d_2<List<Phrase>> getPhrases() {
        return repository.getPhrases();
    }

    /**
     * The insert goes through the chain below instead of being called directly; its only error
     * handling is printing the stack trace.
     */
    public void insert(final Phrase phrase) {
        a.a.a_2.a(new a.a.d.a_2() {
            @Override
            public void a() {
                repository.insert(phrase);
            }
        }).b(a.a.g.a_2.a()).a(a.a.a.b.a_2.a()).a(new b_2() {
            @Override
            public void a(a.a.b.b disposable) {

            }

            @Override
            public void c_() {

            }

            @Override
            public void a(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Same shape as insert, but completion logs the phrase uid; the adapter calls this after
     * toggling the checked flag.
     */
    public void update(final Phrase phrase) {
        a.a.a_2.a(new a.a.d.a_2() {
            @Override
            public void a() {
                repository.update(phrase);
            }
        }).b(a.a.g.a_2.a()).a(a.a.a.b.a_2.a()).a(new b_2() {
            @Override
            public void a(a.a.b.b disposable) {

            }

            @Override
            public void c_() {
                Log.i(TAG, "UID :: " + phrase.getUid() + " updated successfully!");
            }

            @Override
            public void a(Throwable e) {
                e.printStackTrace();
            }
        });
    }
}
