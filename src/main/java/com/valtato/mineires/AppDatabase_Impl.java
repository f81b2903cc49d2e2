/*
 * Supplies the concrete Room database behind AppDatabase, which holds the single phrases table.
 * createOpenHelper gives the library a delegate that creates or drops the schema and checks an
 * existing table against the expected column layout. On open, the delegate stores the database
 * handle, starts invalidation tracking and notifies registered callbacks.
 * createInvalidationTracker watches phrases, and phraseDao lazily builds one PhraseDaoImpl over
 * this database that all callers share.
 */
package com.valtato.mineires;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.valtato.mineires.components.PhraseDao;
import com.valtato.mineires.components.PhraseDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {

    private volatile PhraseDao phraseDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 1 given to the delegate is the schema version; the hash passed after the delegate
        // must equal the one createAllTables writes into room_master_table, since RoomOpenHelper
        // compares the stored hash with it when the database opens.
        RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Only phrases is dropped here; room_master_table is left in place.
                _db.execSQL("DROP TABLE IF EXISTS `phrases`");
            }

            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // These columns must match the expected layout built in validateMigration, or opening
                // the database throws IllegalStateException.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `phrases` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` TEXT, `checked` INTEGER NOT NULL, `name` TEXT, `description` TEXT)");
                // room_master_table keeps the schema identity hash in a single row keyed by id 42,
                // and INSERT OR REPLACE keeps it to that one row if creation runs again.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"49337b5225c6efc49cd1c87dc1e77b38\")");
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The handle is assigned before internalInitInvalidationTracker(_db) and the listener
                // loop run; the loop is skipped when mCallbacks is null.
                AppDatabase_Impl.this.mDatabase = _db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // Registered callbacks hear onCreate only when the tables are first created, in
                // list order; a null list skips them.
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // In the expected layout, id is the only primary-key column (position 1) and,
                // together with checked, the only NOT NULL one; the two empty sets mean no foreign
                // keys and no indices are expected.
                HashMap<String, TableInfo.Column> _columnsPhrases = new HashMap<>(5);
                _columnsPhrases.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsPhrases.put("uid", new TableInfo.Column("uid", "TEXT", false, 0));
                _columnsPhrases.put("checked", new TableInfo.Column("checked", "INTEGER", true, 0));
                _columnsPhrases.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                _columnsPhrases.put("description", new TableInfo.Column("description", "TEXT", false, 0));
                TableInfo _infoPhrases = new TableInfo("phrases", _columnsPhrases, new HashSet<>(0), new HashSet<>(0));
                TableInfo _existingPhrases = TableInfo.read(_db, "phrases");
                // Any difference, such as a missing column or a changed type or nullability,
                // throws with both layouts in the message, so a table that does not match is never
                // used.
                if (!_infoPhrases.equals(_existingPhrases)) {
                    throw new IllegalStateException("Migration didn't properly handle phrases(com.valtato.mineires.components.Phrase).\n Expected:\n" + _infoPhrases + "\n Found:\n" + _existingPhrases);
                }
            }
        }, "49337b5225c6efc49cd1c87dc1e77b38");
        // The helper opens the file under configuration.name, which is the name passed to the Room
        // builder, and sends its lifecycle events to _openCallback.
        SupportSQLiteOpenHelper.Configuration _builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        return configuration.sqliteOpenHelperFactory.create(_builder);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only phrases is tracked, so writes to that table are what notify observers of queries on
        // it.
        return new InvalidationTracker(this, "phrases");
    }

    @Override
    public PhraseDao phraseDao() {
        // Double-checked locking: the volatile read lets later calls skip the lock, and the second
        // null check inside the lock stops two threads from both building a PhraseDaoImpl, so
        // every caller gets the same instance.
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
