package com.valtato.mineires;

import android.arch.b.b.e;
import android.arch.b.b.f;
import android.content.Context;

import com.valtato.mineires.components.PhraseDao;

public abstract class AppDatabase extends f {

    private static AppDatabase instance;

    /**
     * Builds the database named "mineires" on the first call; later calls return that instance and
     * ignore their context.
     */
    public static AppDatabase getInstance(Context context) {
        if (instance == null) {
            instance = e.a(context, AppDatabase.class,"mineires").a();
        }

        return instance;
    }

    public abstract PhraseDao phraseDao();


}
