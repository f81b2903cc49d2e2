/*
 * Implements the phrase DAO over a Room database with hand-written SQL. Each write goes through an
 * adapter that binds a Phrase's fields to statement parameters, and getAll maps cursor rows back
 * into Phrase objects. The constructor builds every adapter from the database it is given. insert
 * and update wrap their adapter call in a transaction, so a thrown error leaves the table
 * unchanged. getAll runs its query only when its Flowable is subscribed.
 */
package com.valtato.mineires.components;

import io.reactivex.Flowable;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class PhraseDaoImpl implements PhraseDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfPhrase;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfPhrase;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfPhrase;

    public PhraseDaoImpl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfPhrase = new EntityInsertionAdapter<Phrase>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so a Phrase whose id was never set gets
                // a key chosen by the database; any other id is written as given, and OR ABORT
                // stops the statement if a constraint fails.
                return "INSERT OR ABORT INTO `phrases`(`id`,`uid`,`checked`,`name`,`description`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Phrase value) {
                // Parameter positions follow the column list above: 1 id, 2 uid, 3 checked, 4
                // name, 5 description; null strings go through bindNull instead of bindString.
                stmt.bindLong(1, value.getId());
                if (value.getUid() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUid());
                }
                // Stored as 1 or 0; getAll reads any non-zero value back as true.
                stmt.bindLong(3, value.getChecked() ? 1 : 0);
                if (value.getName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getName());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getDescription());
                }
            }
        };
        this.__deletionAdapterOfPhrase = new EntityDeletionOrUpdateAdapter<Phrase>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `phrases` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Phrase value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfPhrase = new EntityDeletionOrUpdateAdapter<Phrase>(database) {
            @Override
            public String createQuery() {
                // The row is found by the Phrase's current id, so an id of 0 or one with no row
                // updates nothing and raises no error.
                return "UPDATE OR ABORT `phrases` SET `id` = ?,`uid` = ?,`checked` = ?,`name` = ?,`description` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Phrase value) {
                stmt.bindLong(1, value.getId());
                if (value.getUid() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUid());
                }
                stmt.bindLong(3, value.getChecked() ? 1 : 0);
                if (value.getName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getName());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getDescription());
                }
                // The id is bound a second time because parameter 6 is the WHERE value, separate
                // from parameter 1 that sets the column.
                stmt.bindLong(6, value.getId());
            }
        };
    }

    @Override
    public Flowable<List<Phrase>> getAll() {
        // Acquired once per getAll call and released after that call's single query, so the
        // Flowable emits one list and completes; it does not emit again when the table changes.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM phrases", 0);
        return Flowable.fromCallable(new Callable<List<Phrase>>() {
            @Override
            public List<Phrase> call() {
                Cursor _cursor = __db.query(_statement);
                try {
                    // Column indexes are looked up by name once, before the loop, and
                    // getColumnIndexOrThrow throws if a column is absent.
                    int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
                    int _cursorIndexOfChecked = _cursor.getColumnIndexOrThrow("checked");
                    int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
                    // Sized from the row count; an empty table yields an empty list, not null.
                    List<Phrase> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        // The constructor forces checked to false, so id and checked are filled
                        // from the row on the next two lines.
                        Phrase _item = new Phrase(_cursor.getString(_cursorIndexOfUid), _cursor.getString(_cursorIndexOfName), _cursor.getString(_cursorIndexOfDescription));
                        _item.setId(_cursor.getInt(_cursorIndexOfId));
                        _item.setChecked(_cursor.getInt(_cursorIndexOfChecked) != 0);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closing the cursor and releasing the statement happen whether mapping
                    // succeeds or throws.
                    _cursor.close();
                    _statement.release();
                }
            }
        });
    }

    @Override
    public void insert(Phrase phrase) {
        this.__db.beginTransaction();
        try {
            // The new row id comes back as a long and is cast to int before being stored. Example:
            // a Phrase with id 0 is inserted, the database assigns 7, and setId(7) lets a later
            // update match WHERE id = 7.
            phrase.setId((int) this.__insertionAdapterOfPhrase.insertAndReturnId(phrase));
            // Reached only if the insert did not throw; otherwise endTransaction discards the work
            // and the exception propagates to the caller.
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void update(Phrase phrase) {
        this.__db.beginTransaction();
        try {
            // handle binds the Phrase and runs the UPDATE inside the transaction opened above.
            this.__updateAdapterOfPhrase.handle(phrase);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }
}
