/*
 * Adds two native sensor callbacks, disable and enable, to the location data source it extends.
 * Each native request is forwarded to a weakly held listener after the sensor type is mapped with
 * SensorStatus.fromValue. Its own dispose runs from finalize, is guarded by an atomic flag, and
 * releases only these two callbacks, using the nativeHandle field inherited from the superclass.
 */
package com.esri.arcgisruntime.internal.jni;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class CoreIndoorsLocationDataSource extends CoreLocationDataSource {

	/**
	 * Private to this class, it guards only the release of this class's callbacks.
	 */
	private final AtomicBoolean mDisposed = new AtomicBoolean(false);

	private long mRequestDisableSensorCallbackHandle;
	private WeakReference<DisableSensorListener> mRequestDisableSensorCallbackListener;

	private long mRequestEnableSensorCallbackHandle;
	private WeakReference<EnableSensorListener> mRequestEnableSensorCallbackListener;

	private CoreIndoorsLocationDataSource() {
	}

	/**
	 * Each release call does nothing when its handle is 0, so call order and repeated calls do not
	 * matter.
	 */
	private void releaseCallbacks() {
		releaseDisableSensorCallback();
		releaseEnableSensorCallback();
	}

	private void dispose() {
		// Use a flag so that only one thread releases the callbacks
		if (mDisposed.compareAndSet(false, true)) {
			// Release all of the callbacks
			releaseCallbacks();
		}
	}

	/**
	 * Destroys the native callback registered against nativeHandle, then zeroes the handle and
	 * drops the listener so a second call does nothing.
	 */
	private void releaseDisableSensorCallback() {
		if (mRequestDisableSensorCallbackHandle != 0) {
			nativeDestroyIndoorsLocationDataSourceRequestDisableSensorCallback(nativeHandle, mRequestDisableSensorCallbackHandle);
			mRequestDisableSensorCallbackHandle = 0;
			mRequestDisableSensorCallbackListener = null;
		}
	}

	private void releaseEnableSensorCallback() {
		if (mRequestEnableSensorCallbackHandle != 0) {
			nativeDestroyIndoorsLocationDataSourceRequestEnableSensorCallback(nativeHandle, mRequestEnableSensorCallbackHandle);
			mRequestEnableSensorCallbackHandle = 0;
			mRequestEnableSensorCallbackListener = null;
		}
	}

	/**
	 * Errors in dispose are printed, and super.finalize still runs in every case.
	 */
	@Override
	protected void finalize() throws Throwable {
		try {
			dispose();
		} catch (Exception e) {
			System.err.println("Error - exception thrown in finalizer of CoreIndoorsLocationDataSource.\n" + e.getMessage());
			e.printStackTrace();
		} finally {
			super.finalize();
		}
	}

	/**
	 * Native code passes the sensor type as an int; with no listener, or a collected one, the
	 * request is dropped.
	 */
	protected void onRequestDisableSensor(int sensorType) {
		DisableSensorListener listener = null;
		if (mRequestDisableSensorCallbackListener != null) {
			listener = mRequestDisableSensorCallbackListener.get();
		}
		if (listener != null) {
			listener.requestDisableSensor(SensorStatus.fromValue(sensorType));
		}
	}

	protected void onRequestEnableSensor(int sensorType) {
		EnableSensorListener listener = null;
		if (mRequestEnableSensorCallbackListener != null) {
			listener = mRequestEnableSensorCallbackListener.get();
		}
		if (listener != null) {
			listener.requestEnableSensor(SensorStatus.fromValue(sensorType));
		}
	}

	private static native void nativeDestroyIndoorsLocationDataSourceRequestDisableSensorCallback(long locationDataSourceHandle, long callbackHandle);

	private static native void nativeDestroyIndoorsLocationDataSourceRequestEnableSensorCallback(long locationDataSourceHandle, long callbackHandle);

}
