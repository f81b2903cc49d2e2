package com.valtato.mineires.components;

import a.a.d_2;

import java.util.List;

public interface PhraseDao {

    /**
     * Implemented by PhraseDaoImpl, where insert and update run synchronously on the caller's
     * thread.
     */
    d_2<List<Phrase>> getAll();

    void insert (Phrase phrase);

    void update (Phrase phrase);

}
