/*
 * Passes the start and end schema versions straight to Room's Migration; the subclasses shown each
 * move up one step, covering versions 1 through 7.
 */
package db.migrations;

import androidx.room.migration.Migration;

public abstract class BaseMigration extends Migration {
    public BaseMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }
}
