package app.download.dialog;

/**
 * The fragment component is cast to this type to fill a UrlImportDialog's dependencies.
 */
public interface UrlImportComponent {
  void inject(UrlImportDialog dialog);
}
