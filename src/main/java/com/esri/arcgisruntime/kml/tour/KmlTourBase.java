/*
 * Drives a KML tour through a native CoreKMLTourController and turns its callbacks into Java
 * events. The native controller reports position and total-duration changes, which are sent to
 * registered listeners as events whose source is the public KmlTourController. It also asks for an
 * audio player for a source string, which this class hands to the subclass through
 * createAudioPlayer. Java audio players are kept in a list next to their native counterparts. That
 * list is cleared whenever the current tour reports it is INITIALIZED or COMPLETED. setTour moves
 * the status listener from the old tour to the new one.
 */
package com.esri.arcgisruntime.kml.tour;

import com.esri.arcgisruntime.impl.event.listener.ListenerNotifier;
import com.esri.arcgisruntime.convert.Preconditions;
import com.esri.arcgisruntime.internal.jni.CoreKMLAudioPlayer;
import com.esri.arcgisruntime.internal.jni.CoreKMLTour;
import com.esri.arcgisruntime.internal.jni.CoreKMLTourController;
import com.esri.arcgisruntime.internal.jni.CoreKMLTourControllerCreateAudioPlayerCallback;
import com.esri.arcgisruntime.internal.jni.CoreKMLTourControllerCurrentPositionChangedCallback;
import com.esri.arcgisruntime.internal.jni.CoreKMLTourControllerTotalDurationChangedCallback;
import com.esri.arcgisruntime.ogc.kml.KmlTour;
import com.esri.arcgisruntime.ogc.kml.KmlTourController;
import com.esri.arcgisruntime.ogc.kml.KmlTourCurrentPositionChangedEvent;
import com.esri.arcgisruntime.ogc.kml.KmlTourCurrentPositionChangedListener;
import com.esri.arcgisruntime.ogc.kml.KmlTourStatus;
import com.esri.arcgisruntime.ogc.kml.KmlTourStatusChangedEvent;
import com.esri.arcgisruntime.ogc.kml.KmlTourStatusChangedListener;
import com.esri.arcgisruntime.ogc.kml.KmlTourTotalDurationChangedEvent;
import com.esri.arcgisruntime.ogc.kml.KmlTourTotalDurationChangedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class KmlTourBase {
  private KmlTour mKmlTour;
  /**
   * The native callbacks are held in fields for the controller's lifetime; the position and
   * duration callbacks feed the notify methods below.
   */
  private final CoreKMLTourControllerCurrentPositionChangedCallback mCoreCurrentPositionChangedListener = (position) -> notifyCurrentPositionChanged(position);
  private final CoreKMLTourControllerTotalDurationChangedCallback mCoreTotalDurationChangedListener = (duration) -> notifyTotalDurationChanged(duration);
  private final CoreKMLTourControllerCreateAudioPlayerCallback mCoreCreateAudioPlayerListener = this::createAudioPlayer;
  /**
   * Copy-on-write lists let dispatch loops iterate a snapshot while listeners are added or removed
   * from another thread or from inside a callback.
   */
  private final List<ListenerNotifier<KmlTourTotalDurationChangedListener, KmlTourTotalDurationChangedEvent>>
      mTotalDurationChangedListenerRunners = new CopyOnWriteArrayList<>();
  private final List<ListenerNotifier<KmlTourCurrentPositionChangedListener, KmlTourCurrentPositionChangedEvent>>
      mCurrentPositionChangedListenerRunners = new CopyOnWriteArrayList<>();
  private final CoreKMLTourController mCoreKMLTourController;
  private final KmlTourController mKmlTourController;
  /**
   * A plain ArrayList with no synchronisation; it is changed by addAudioPlayer and by status
   * changes.
   */
  private final List<AudioPlayer> mAudioPlayers = new ArrayList<>();
  /**
   * Kept as a single instance so setTour can remove exactly the listener it added to the previous
   * tour.
   */
  private KmlTourStatusChangedListener mKmlTourStatusChangedListener = event -> onStatusChanged(event);

  public KmlTourBase(KmlTourController kmlTourController) {
    Preconditions.checkNotNull(kmlTourController, "kmlTourController");
    mKmlTourController = kmlTourController;
    mCoreKMLTourController = new CoreKMLTourController();
    mCoreKMLTourController.setCreateAudioPlayerCallback(mCoreCreateAudioPlayerListener);
    mCoreKMLTourController.setCurrentPositionChangedCallback(mCoreCurrentPositionChangedListener);
    mCoreKMLTourController.setTotalDurationChangedCallback(mCoreTotalDurationChangedListener);
  }

  /**
   * Clearing on both INITIALIZED and COMPLETED drops the Java players from the previous run before
   * a new run can add more.
   */
  private void onStatusChanged(KmlTourStatusChangedEvent event) {
    // KMLTour status got changed
    if (event.getStatus() == KmlTourStatus.INITIALIZED || event.getStatus() == KmlTourStatus.COMPLETED) {
      // the tour is initialized or completed, clear the audio player list
      mAudioPlayers.clear();
    }
  }

  public double getTotalDuration() {
    return mCoreKMLTourController.getTotalDuration();
  }

  public KmlTour getTour() {
    return mKmlTour;
  }

  /**
   * Starts the KML Tour.
   */
  public void play() {
    mCoreKMLTourController.play();
  }

  /**
   * Pauses the KML Tour.
   */
  public void pause() {
    mCoreKMLTourController.pause();
  }

  /**
   * Stops the KML Tour.
   */
  public void stop() {
    mCoreKMLTourController.stop();
  }

  public boolean removeTotalDurationChangedListener(KmlTourTotalDurationChangedListener kmlTourTotalDurationChangedListener) {
    return ListenerNotifier.removeListener(mTotalDurationChangedListenerRunners, kmlTourTotalDurationChangedListener);
  }

  public boolean removeCurrentPositionChangedListener(KmlTourCurrentPositionChangedListener kmlTourCurrentPositionChangedListener) {
    return ListenerNotifier.removeListener(mCurrentPositionChangedListenerRunners, kmlTourCurrentPositionChangedListener);
  }

  /**
   * No event object is built when nobody listens; otherwise one event is built and shared by every
   * listener.
   */
  private void notifyTotalDurationChanged(double totalDuration) {
    if (!mTotalDurationChangedListenerRunners.isEmpty()) {
      KmlTourTotalDurationChangedEvent event = new KmlTourTotalDurationChangedEvent(mKmlTourController, totalDuration);
      for (ListenerNotifier<KmlTourTotalDurationChangedListener, KmlTourTotalDurationChangedEvent> runner : mTotalDurationChangedListenerRunners) {
        runner.dispatch(event);
      }
    }
  }

  /**
   * Sets the KML Tour to be played.
   * @param tour the KML Tour
   */
  public void setTour(KmlTour tour) {

    // The listener is detached from the old tour first, otherwise a status change on the old tour
    // would still clear this controller's audio players.
    if (mKmlTour != null) {
      mKmlTour.removeStatusChangedListener(mKmlTourStatusChangedListener);
    }

    mKmlTour = tour;

    // The native controller always receives the new tour's internal object, or null, so the Java
    // and native sides stay on the same tour.
    if (mKmlTour != null) {
      mCoreKMLTourController.setTour(mKmlTour.getInternal());
      mKmlTour.addStatusChangedListener(mKmlTourStatusChangedListener);
    } else {
      mCoreKMLTourController.setTour((CoreKMLTour) null);
    }
  }

  public double getCurrentPosition() {
    return mCoreKMLTourController.getCurrentPosition();
  }

  public void addTotalDurationChangedListener(KmlTourTotalDurationChangedListener kmlTourTotalDurationChangedListener) {
    Preconditions.checkNotNull(kmlTourTotalDurationChangedListener, "listener");
    // Each call adds a new wrapper without checking for duplicates, so a listener added twice is
    // notified twice per change.
    mTotalDurationChangedListenerRunners.add(new ListenerNotifier<KmlTourTotalDurationChangedListener, KmlTourTotalDurationChangedEvent>(kmlTourTotalDurationChangedListener) {
      @Override
      protected void notifyListener(KmlTourTotalDurationChangedEvent event) {
        kmlTourTotalDurationChangedListener.totalDurationChanged(event);
      }
    });
  }

  public void addCurrentPositionChangedListener(KmlTourCurrentPositionChangedListener kmlTourCurrentPositionChangedListener) {
    Preconditions.checkNotNull(kmlTourCurrentPositionChangedListener, "listener");
    mCurrentPositionChangedListenerRunners.add(new ListenerNotifier<KmlTourCurrentPositionChangedListener, KmlTourCurrentPositionChangedEvent>(kmlTourCurrentPositionChangedListener) {
      @Override
      protected void notifyListener(KmlTourCurrentPositionChangedEvent event) {
        kmlTourCurrentPositionChangedListener.currentPositionChanged(event);
      }
    });
  }


  /**
   * Keeps the Java player and registers its native counterpart with the controller; the two calls
   * should pass matching objects.
   */
  public void addAudioPlayer(AudioPlayer audioPlayer, CoreKMLAudioPlayer kmlAudioPlayer) {
    mAudioPlayers.add(audioPlayer);
    mCoreKMLTourController.addAudioPlayer(kmlAudioPlayer);
  }

  private void notifyCurrentPositionChanged(double currentPosition) {
    if (!mCurrentPositionChangedListenerRunners.isEmpty()) {
      KmlTourCurrentPositionChangedEvent event = new KmlTourCurrentPositionChangedEvent(mKmlTourController, currentPosition);
      for (ListenerNotifier<KmlTourCurrentPositionChangedListener, KmlTourCurrentPositionChangedEvent> runner : mCurrentPositionChangedListenerRunners) {
        runner.dispatch(event);
      }
    }
  }

  /**
   * Called through the native create-audio-player callback with the source the tour needs; a
   * subclass can hand the result back through addAudioPlayer.
   */
  protected abstract void createAudioPlayer(String source);

}
