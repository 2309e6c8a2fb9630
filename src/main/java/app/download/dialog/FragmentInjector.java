/*
 * Declares the injection call that fills a DownloadDialog's dependencies.
 */
package app.download.dialog;

public interface FragmentInjector {
  void inject(DownloadDialog uncheckedFragment);
}
