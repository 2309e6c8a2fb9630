/*
 * A Room migration from schema 5 to 6 that adds a non-null text column to requests, set to '{}'
 * (an empty JSON object) in existing rows.
 */
package db.migrations;

import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.jvm.internal.Intrinsics;

public final class AddExtrasColumnMigration extends BaseMigration {

    public AddExtrasColumnMigration() {
        super(5, 6);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        db.execSQL("ALTER TABLE 'requests' ADD COLUMN '_extras' TEXT NOT NULL DEFAULT '{}'");
    }
}
