/*
 * Connects a Java AudioPlayer to a native CoreKMLAudioPlayer built for the same source. The native
 * player is given five callbacks. When the native side asks to play, pause or destroy, the call is
 * forwarded to the Java player. When it asks for the current position or the total duration, the
 * value is read from the Java player and written back through setCurrentPosition or
 * setTotalDuration. The callback lambdas are kept in final fields, so they stay reachable for as
 * long as the bridge is.
 */
package com.esri.arcgisruntime.kml.tour;

import com.esri.arcgisruntime.convert.Preconditions;
import com.esri.arcgisruntime.internal.jni.CoreKMLAudioPlayer;
import com.esri.arcgisruntime.internal.jni.CoreKMLAudioPlayerCurrentPositionCallback;
import com.esri.arcgisruntime.internal.jni.CoreKMLAudioPlayerDestroyCallback;
import com.esri.arcgisruntime.internal.jni.CoreKMLAudioPlayerPauseCallback;
import com.esri.arcgisruntime.internal.jni.CoreKMLAudioPlayerPlayCallback;
import com.esri.arcgisruntime.internal.jni.CoreKMLAudioPlayerTotalDurationCallback;

public final class CoreAudioPlayerBridge {
  private final AudioPlayer mKmlAudioPlayer;
  private final CoreKMLAudioPlayer mCoreKMLAudioPlayer;
  /**
   * Each callback forwards to a private method of this bridge, so the native side never touches
   * the Java player directly.
   */
  private final CoreKMLAudioPlayerPlayCallback mPlayCallback = () -> CoreAudioPlayerBridge.this.playAudio();
  private final CoreKMLAudioPlayerPauseCallback mPauseCallback = () -> CoreAudioPlayerBridge.this.pauseAudio();
  private final CoreKMLAudioPlayerDestroyCallback mDestroyCallback = () -> CoreAudioPlayerBridge.this.destroy();
  private final CoreKMLAudioPlayerCurrentPositionCallback mCurrentPositionCallback = () -> CoreAudioPlayerBridge.this.pushCurrentPosition();
  private final CoreKMLAudioPlayerTotalDurationCallback mTotalDurationChangedCallback = () -> CoreAudioPlayerBridge.this.pushTotalDuration();


  public CoreAudioPlayerBridge(AudioPlayer kmlAudioPlayer) {
    Preconditions.checkNotNull(kmlAudioPlayer, "kmlAudioPlayer");
    mKmlAudioPlayer = kmlAudioPlayer;
    // The native player is created from the Java player's source, so getSource() must already
    // return a value when this constructor runs.
    mCoreKMLAudioPlayer = new CoreKMLAudioPlayer(kmlAudioPlayer.getSource());
    mCoreKMLAudioPlayer.setPlayCallback(mPlayCallback);
    mCoreKMLAudioPlayer.setPauseCallback(mPauseCallback);
    mCoreKMLAudioPlayer.setDestroyCallback(mDestroyCallback);
    mCoreKMLAudioPlayer.setCurrentPositionCallback(mCurrentPositionCallback);
    mCoreKMLAudioPlayer.setTotalDurationCallback(mTotalDurationChangedCallback);
  }

  private void pauseAudio() {
    mKmlAudioPlayer.pause();
  }

  private void playAudio() {
    mKmlAudioPlayer.play();
  }

  /**
   * Answers a native position request by sampling the Java player and pushing the value straight
   * back into the native player.
   */
  private void pushCurrentPosition() {
    setPosition(mKmlAudioPlayer.getPosition());
  }

  private void pushTotalDuration() {
    setDuration(mKmlAudioPlayer.getDuration());
  }

  /**
   * Public so callers can push a position directly, outside the native request path.
   */
  public void setPosition(double seekPosition) {
    mCoreKMLAudioPlayer.setCurrentPosition(seekPosition);
  }

  public void setDuration(double totalDuration) {
    mCoreKMLAudioPlayer.setTotalDuration(totalDuration);
  }

  /**
   * A native destroy request releases the Java player's resources.
   */
  private void destroy() {
    mKmlAudioPlayer.release();
  }

  public CoreKMLAudioPlayer getCoreAudioPlayer() {
    return mCoreKMLAudioPlayer;
  }
}
