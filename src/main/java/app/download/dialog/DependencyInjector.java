/*
 * Writes a FetchListenerManager directly into the given DownloadDialog's downloadStatusHolder
 * field.
 */
package app.download.dialog;

import app.download.FetchListenerManager;

public abstract class DependencyInjector {
  public static void setDependency(DownloadDialog obj, FetchListenerManager depValue) {
    obj.downloadStatusHolder = depValue;
  }
}
