package app.tour.files;

import app.ebook.EbookContentInstaller;

/**
 * Each get wraps whatever EbookContentInstaller the field returns at that moment in a new
 * EbookContentSource.
 */
public final class StateFactory implements fc.a_2<EbookContentSource> {
  private final fc.a_2<EbookContentInstaller> ebookContentInstallerProvider;

  public StateFactory(fc.a_2<EbookContentInstaller> ebookContentInstallerProvider) {
    this.ebookContentInstallerProvider = ebookContentInstallerProvider;
  }

  @Override
  public EbookContentSource get() {
    return newInstance(ebookContentInstallerProvider.get());
  }

  public static StateFactory create(
      fc.a_2<EbookContentInstaller> ebookContentInstallerProvider) {
    return new StateFactory(ebookContentInstallerProvider);
  }

  /**
   * Path for callers that already hold the installer.
   */
  public static EbookContentSource newInstance(EbookContentInstaller ebookContentInstaller) {
    return new EbookContentSource(ebookContentInstaller);
  }
}
