package com.valtato.mineires;

import android.arch.b.b.d;
import android.arch.b.b.f;
import android.arch.b.b.h;

import com.valtato.mineires.components.PhraseDao;
import com.valtato.mineires.components.PhraseDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {

    private volatile PhraseDao phraseDao;

    @Override
    protected android.arch.b.a.c b(android.arch.b.b.a_2 configuration) {
        // The string passed as the last argument here must equal the value written into
        // room_master_table below; changing the phrases schema means changing both.
        h _openCallback = new h(configuration, new h.a_2(1) {
            @Override
            public void a(android.arch.b.a.b _db) {
                // Drops only the phrases table; room_master_table is left in place.
                _db.c("DROP TABLE IF EXISTS `phrases`");
            }

            @Override
            public void b(android.arch.b.a.b _db) {
                // These columns must match the expected layout built in e, or opening the database
                // throws IllegalStateException.
                _db.c("CREATE TABLE IF NOT EXISTS `phrases` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` TEXT, `checked` INTEGER NOT NULL, `name` TEXT, `description` TEXT)");
                _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"49337b5225c6efc49cd1c87dc1e77b38\")");
            }

            @Override
            public void c(android.arch.b.a.b _db) {
                // The handle is assigned before a(_db) and the listener loop run; the loop is
                // skipped when b_3 is null.
                AppDatabase_Impl.this.a = _db;
                AppDatabase_Impl.this.a(_db);
                if (AppDatabase_Impl.this.b_3 != null) {
                    int _size = AppDatabase_Impl.this.b_3.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((f.b) AppDatabase_Impl.this.b_3.get(_i)).b(_db);
                    }
                }
            }

            @Override
            protected void d(android.arch.b.a.b _db) {
                if (AppDatabase_Impl.this.b_3 != null) {
                    int _size = AppDatabase_Impl.this.b_3.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((f.b) AppDatabase_Impl.this.b_3.get(_i)).a(_db);
                    }
                }
            }

            @Override
            protected void e(android.arch.b.a.b _db) {
                HashMap<String, android.arch.b.b.b.a_2.a_3> _columnsPhrases = new HashMap(5);
                // The true flags are set on exactly the NOT NULL columns of the CREATE statement
                // (id, checked), so a change to one must be mirrored in the other.
                _columnsPhrases.put("id", new android.arch.b.b.b.a_2.a_3("id", "INTEGER", true, 1));
                _columnsPhrases.put("uid", new android.arch.b.b.b.a_2.a_3("uid", "TEXT", false, 0));
                _columnsPhrases.put("checked", new android.arch.b.b.b.a_2.a_3("checked", "INTEGER", true, 0));
                _columnsPhrases.put("name", new android.arch.b.b.b.a_2.a_3("name", "TEXT", false, 0));
                _columnsPhrases.put("description", new android.arch.b.b.b.a_2.a_3("description", "TEXT", false, 0));
                android.arch.b.b.b.a_2 _infoPhrases = new android.arch.b.b.b.a_2("phrases", _columnsPhrases, new HashSet(0), new HashSet(0));
                android.arch.b.b.b.a_2 _existingPhrases = android.arch.b.b.b.a_2.a(_db, "phrases");
                // A table on disk that differs in any column aborts opening instead of running
                // with an unexpected layout.
                if (!_infoPhrases.equals(_existingPhrases)) {
                    throw new IllegalStateException(new StringBuilder().append("Migration didn't properly handle phrases(com.valtato.mineires.components.PhraseEntity).\n Expected:\n").append(_infoPhrases).append("\n").append(" Found:\n").append(_existingPhrases).toString());
                }
            }
        }, "49337b5225c6efc49cd1c87dc1e77b38");
        android.arch.b.a.c.b _builder = android.arch.b.a.c.b.a(configuration.b).a(configuration.c).a(_openCallback).a();
        return configuration.a.a(_builder);
    }

    @Override
    protected d c() {
        return new d(this, "phrases");
    }

    @Override
    public PhraseDao phraseDao() {
        // Double-checked creation: the volatile field makes the unlocked read see a fully built
        // PhraseDaoImpl, and the second check under the lock keeps two threads from each creating
        // one.
        if (phraseDao != null) {
            return phraseDao;
        } else {
            synchronized (this) {
                if (phraseDao == null) {
                    phraseDao = new PhraseDaoImpl(this);
                }
                return phraseDao;
            }
        }
    }

}
