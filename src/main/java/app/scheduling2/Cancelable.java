package app.scheduling2;

public interface Cancelable {
  /**
   * The final modifier here does not bind implementations, which may declare the parameter without
   * it.
   */
  void setTimeout(final long delay);
  void cancel();
}
