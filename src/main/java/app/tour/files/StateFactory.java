/*
 * Dependency-injection provider that wraps an EbookContentInstaller in a new EbookContentSource on
 * every get. create and newInstance are the static entry points for the same construction.
 */
package app.tour.files;

import javax.inject.Provider;
import app.ebook.EbookContentInstaller;

public final class StateFactory implements Provider<EbookContentSource> {
  private final Provider<EbookContentInstaller> ebookContentInstallerProvider;

  public StateFactory(Provider<EbookContentInstaller> ebookContentInstallerProvider) {
    this.ebookContentInstallerProvider = ebookContentInstallerProvider;
  }

  @Override
  public EbookContentSource get() {
    // The installer is pulled from its provider at call time rather than at factory creation.
    return newInstance(ebookContentInstallerProvider.get());
  }

  public static StateFactory create(
      Provider<EbookContentInstaller> ebookContentInstallerProvider) {
    return new StateFactory(ebookContentInstallerProvider);
  }

  public static EbookContentSource newInstance(EbookContentInstaller ebookContentInstaller) {
    return new EbookContentSource(ebookContentInstaller);
  }
}
