/*
 * A Room migration from schema 3 to 4 that adds a non-null integer column to requests, set to 0 in
 * existing rows.
 */
package db.migrations;

import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.jvm.internal.Intrinsics;

public final class AddIdentifierColumnMigration extends BaseMigration {

    public AddIdentifierColumnMigration() {
        super(3, 4);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        db.execSQL("ALTER TABLE 'requests' ADD COLUMN '_identifier' INTEGER NOT NULL DEFAULT 0");
    }
}
