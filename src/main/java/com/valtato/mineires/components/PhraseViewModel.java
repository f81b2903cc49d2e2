/*
 * Exposes phrases to the UI and moves writes off the main thread. insert and update each wrap the
 * repository call in a Completable that runs on the io scheduler and reports back on the main
 * thread. getPhrases returns the repository's Flowable unchanged, so whoever subscribes chooses
 * its schedulers. Write errors are only printed, and callers get no result back.
 */
package com.valtato.mineires.components;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.util.Log;

import java.util.List;

public class PhraseViewModel extends AndroidViewModel {

    private static final String TAG = PhraseViewModel.class.getSimpleName();

    private PhraseRepository repository;

    public PhraseViewModel(Application application) {
        super(application);
        // Each view model builds its own repository from the application context, which reaches
        // the shared database instance.
        repository = new PhraseRepository(application);
    }

    public Flowable<List<Phrase>> getPhrases() {
        return repository.getPhrases();
    }

    public void insert(final Phrase phrase) {
        // Subscribed at once and its Disposable is not kept, so the write runs to the end even if
        // the view model is cleared meanwhile.
        Completable.fromAction(new Action() {
            @Override
            public void run() {
                repository.insert(phrase);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                // The failure is printed and dropped; the Phrase object keeps whatever values the
                // caller set before the write.
                e.printStackTrace();
            }
        });
    }

    public void update(final Phrase phrase) {
        Completable.fromAction(new Action() {
            @Override
            public void run() {
                repository.update(phrase);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onComplete() {
                // Runs on the main thread once the update did not throw; an update that matched no
                // row also ends here.
                Log.i(TAG, "UID :: " + phrase.getUid() + " updated successfully!");
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }
}
