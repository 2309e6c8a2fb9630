/*
 * A Room migration from schema 2 to 3 that adds a non-null integer column to requests.
 */
package db.migrations;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.tonyodev.fetch2.EnqueueAction;

import kotlin.jvm.internal.Intrinsics;

public final class AddEnqueueActionMigration extends BaseMigration {

    public AddEnqueueActionMigration() {
        super(2, 3);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
		// The default comes from the enum's getValue() when the migration runs, so existing rows
		// get REPLACE_EXISTING's numeric value.
		EnqueueAction enqueueAction = EnqueueAction.REPLACE_EXISTING;
        db.execSQL("ALTER TABLE 'requests' ADD COLUMN '_enqueue_action' INTEGER NOT NULL DEFAULT " + enqueueAction.getValue());
    }
}
