/*
 * Relays scene basemap-changed events to the listener given at construction, calling it inline or
 * posting through a Handler.
 */
package com.esri.arcgisruntime.a.i;

import android.os.Handler;

import com.esri.arcgisruntime.a.c.d_2;
import com.esri.arcgisruntime.mapping.ArcGISScene;

public final class SceneBasemapListener extends c_2 {
  private Handler mHandler;

  public SceneBasemapListener(ArcGISScene.BasemapChangedListener listener) {
    super(listener);
    // The no-argument Handler binds to the constructing thread's Looper, so it is created only
    // when d_2.a() holds then.
    if (d_2.a()) {
      mHandler = new Handler();
    }
  }

  @Override
  public void a(final ArcGISScene.BasemapChangedEvent event) {
    // Without a Handler, or while d_2.a() still holds, the event goes straight through.
    if (mHandler != null && !d_2.a()) {
      mHandler.post(new Runnable() {
        @Override
        public void run() {
          a.basemapChanged(event);
        }
      });
    } else {
      a.basemapChanged(event);
    }
  }
}
