/*
 * A Room migration from schema 6 to 7 that adds two non-null integer columns to requests.
 */
package db.migrations;

import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.jvm.internal.Intrinsics;

public final class AddAutoRetryColumnsMigration extends BaseMigration {

    public AddAutoRetryColumnsMigration() {
        super(6, 7);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        // SQLite adds one column per ALTER TABLE, and a NOT NULL column needs a default, which
        // gives existing rows 0.
        db.execSQL("ALTER TABLE 'requests' ADD COLUMN '_auto_retry_max_attempts' INTEGER NOT NULL DEFAULT '0'");
        db.execSQL("ALTER TABLE 'requests' ADD COLUMN '_auto_retry_attempts' INTEGER NOT NULL DEFAULT '0'");
    }
}
