/*
 * A Room migration from schema 4 to 5 that adds a non-null integer column to requests, set to 1 in
 * existing rows.
 */
package db.migrations;

import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.jvm.internal.Intrinsics;

public final class AddDownloadOnEnqueueMigration extends BaseMigration {

    public AddDownloadOnEnqueueMigration() {
        super(4, 5);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        db.execSQL("ALTER TABLE 'requests' ADD COLUMN '_download_on_enqueue' INTEGER NOT NULL DEFAULT 1");
    }
}
