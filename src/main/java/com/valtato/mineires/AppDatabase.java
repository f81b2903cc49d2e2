/*
 * Gives the app one Room database, stored under the name "mineires", whose phraseDao gives access
 * to phrase storage; getInstance builds it on the first call and returns that same instance
 * afterwards.
 */
package com.valtato.mineires;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.valtato.mineires.components.PhraseDao;

public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase instance;

    public static AppDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context, AppDatabase.class,"mineires").build();
        }

        return instance;
    }

    public abstract PhraseDao phraseDao();


}
