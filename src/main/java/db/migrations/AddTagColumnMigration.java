/*
 * A Room migration from schema 1 to 2 that adds a nullable text column to requests, left NULL in
 * existing rows.
 */
package db.migrations;

import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.jvm.internal.Intrinsics;

public final class AddTagColumnMigration extends BaseMigration {

    public AddTagColumnMigration() {
        super(1, 2);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        db.execSQL("ALTER TABLE 'requests' ADD COLUMN '_tag' TEXT NULL DEFAULT NULL");
    }
}
