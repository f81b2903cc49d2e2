/*
 * Declares the phrase store's operations: stream every row, insert one row, update one row.
 */
package com.valtato.mineires.components;

import io.reactivex.Flowable;

import java.util.List;

public interface PhraseDao {

    Flowable<List<Phrase>> getAll();

    void insert (Phrase phrase);

    void update (Phrase phrase);

}
