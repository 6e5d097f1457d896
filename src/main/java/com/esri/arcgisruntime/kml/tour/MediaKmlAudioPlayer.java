/*
 * Plays a KML tour's audio with Android's MediaPlayer and exposes it to native code through a
 * CoreAudioPlayerBridge. The constructor prepares the media at once. Local sources are prepared
 * synchronously; http or https URLs are prepared asynchronously. While asynchronous preparation is
 * pending, play() does nothing. When preparation finishes, the player seeks ahead by the time it
 * took and starts. Positions and durations are converted from MediaPlayer milliseconds to seconds.
 */
package com.esri.arcgisruntime.kml.tour;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.webkit.URLUtil;

import com.esri.arcgisruntime.convert.Preconditions;
import com.esri.arcgisruntime.internal.jni.CoreKMLAudioPlayer;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public final class MediaKmlAudioPlayer implements AudioPlayer {
  private Context mContext;
  private MediaPlayer mMediaPlayer;
  private final AtomicBoolean mIsPendingPlay = new AtomicBoolean(false);
  private final CoreAudioPlayerBridge mKmlAudioPlayerImpl;
  private final String mMediaSource;

  public MediaKmlAudioPlayer(Context context, String source) {
    Preconditions.checkNotNull(context, "context");
    Preconditions.checkNotEmpty(source, "source");
    mContext = context;
    mMediaSource = source;
    // The bridge reads getSource() while it is being built, so mMediaSource must be set before
    // this line.
    mKmlAudioPlayerImpl = new CoreAudioPlayerBridge(this);
    mMediaPlayer = new MediaPlayer();
    try {
      // Remote sources are prepared asynchronously with prepareAsync(), local ones synchronously with prepare().
      if (URLUtil.isHttpUrl(source) || URLUtil.isHttpsUrl(source)) {
        loadRemoteSource(source);
      } else {
        mMediaPlayer.setDataSource(source);
        mMediaPlayer.prepare();
      }
    } catch (IOException e) {
      // On a load failure the half-built MediaPlayer is released before the exception is thrown,
      // so no native media resources are left behind.
      mMediaPlayer.release();
      mMediaPlayer = null;
      throw new IllegalArgumentException("Unable to load audio source: " + source, e);
    }
  }

  private void loadRemoteSource(String source) throws IOException {
    // Records when loading began, so onPrepared can measure how long preparation took.
    final double elapsedTime = System.currentTimeMillis();
    // Set before prepareAsync so that any play() arriving before preparation finishes is ignored
    // rather than starting an unprepared player.
    mIsPendingPlay.set(true);
    mMediaPlayer.setDataSource(mContext, Uri.parse(source));
    mMediaPlayer.setOnPreparedListener(mp -> onPrepared(elapsedTime, mp));
    mMediaPlayer.prepareAsync();
  }

  @Override public void pause() {
    mMediaPlayer.pause();
  }

  @Override public void release() {
    if (mMediaPlayer != null) {
      mMediaPlayer.release();
      mMediaPlayer = null;
    }
    mContext = null;
  }

  @Override public void play() {
    if (!mIsPendingPlay.get()) {
      mMediaPlayer.start();
    }
  }

  @Override public double getDuration() {
    // Milliseconds to seconds, e.g. 90500 ms becomes 90.5.
    return (double)mMediaPlayer.getDuration() / 1000;
  }

  @Override public double getPosition() {
    return (double)mMediaPlayer.getCurrentPosition() / 1000;
  }

  public CoreKMLAudioPlayer getCoreAudioPlayer() {
    return mKmlAudioPlayerImpl.getCoreAudioPlayer();
  }

  private void onPrepared(double elapsedTime, MediaPlayer player) {
    // Skips the audio forward by the preparation time, e.g. a 1500 ms wait gives seekTo(1500), so
    // playback starts 1.5 s in.
    mMediaPlayer.seekTo((int)(System.currentTimeMillis() - elapsedTime));
    mIsPendingPlay.set(false);
    // Starts playback as soon as the media is ready, whether or not play() was requested while
    // loading.
    play();
  }

  @Override public String getSource() {
    return mMediaSource;
  }

}
