/*
 * Wraps a native image frame behind a long handle that every accessor passes to a static native
 * method. The frame is made from an image or a URI, placed by an envelope extent or a polygon
 * quadrilateral. Loading is driven through load, retryLoad and cancelLoad. The native side reports
 * back through onDoneLoading, onLoadStatusChanged and onRequestRequired, which forward to
 * listeners held only by weak reference. Each registered listener has a native callback handle
 * that is destroyed before the frame itself, so dispose releases all callbacks first and then
 * destroys the native instance once, guarded by an atomic flag and triggered from finalize.
 */
package com.esri.arcgisruntime.internal.jni;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;
import com.esri.arcgisruntime.ArcGISRuntimeException;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class CoreImageFrame implements Loadable {

	static {
		// Runs once when the class loads, so the runtime is initialized before any native method
		// of this class is called.
		ArcGISRuntimeEnvironment.initialize();
	}

	/**
	 * Set by the first dispose call; later calls from any thread see true and do nothing, so the
	 * native instance is destroyed at most once.
	 */
	private final AtomicBoolean mDisposed = new AtomicBoolean(false);

	/**
	 * Native instance handle passed to every native call; 0 means there is no instance.
	 */
	protected long nativeHandle;

	/**
	 * Handle returned by nativeSetDoneLoadingCallback, or 0 when no callback is registered; the
	 * two handle and weak listener pairs below follow the same pattern.
	 */
	private long mDoneLoadingCallbackHandle;
	/**
	 * Held weakly, so registering a listener does not keep it reachable; once it is collected,
	 * onDoneLoading finds null and calls no listener.
	 */
	private WeakReference<DoneLoadingListener> mDoneLoadingCallbackListener;

	private long mLoadStatusChangedCallbackHandle;
	private WeakReference<LoadStatusChangedListener> mLoadStatusChangedCallbackListener;

	private long mRequestRequiredCallbackHandle;
	private WeakReference<RequestRequiredListener> mRequestRequiredCallbackListener;

	protected CoreImageFrame() {
	}

	/**
	 * Wraps an existing native handle without creating a new native object, and a handle of 0
	 * gives null instead of a wrapper. The wrapper takes over the handle and destroys it when it
	 * is disposed.
	 */
	public static CoreImageFrame fromHandle(long handle) {
		CoreImageFrame wrapper = null;
		if (handle != 0) {
			wrapper = new CoreImageFrame();
			if (wrapper.nativeHandle != 0) {
				nativeDestroy(wrapper.nativeHandle);
			}
			wrapper.nativeHandle = handle;
		}
		return wrapper;
	}

	/**
	 * Destroys the native callback and clears both fields. A handle of 0 means nothing is
	 * registered, so repeated calls do nothing.
	 */
	private void releaseDoneLoadingCallback() {
		// Release the existing callback if it is set
		if (mDoneLoadingCallbackHandle != 0) {
			nativeDestroyImageFrameDoneLoadingCallback(nativeHandle, mDoneLoadingCallbackHandle);
			mDoneLoadingCallbackHandle = 0;
			mDoneLoadingCallbackListener = null;
		}
	}

	/**
	 * Callbacks are released before nativeDestroy because their release calls still pass
	 * nativeHandle. Zeroing the handle afterwards makes later getHandle calls return 0.
	 */
	private void dispose() {
		// Use a flag so that only one thread deletes the native instance
		if (mDisposed.compareAndSet(false, true)) {
			// Release all of the callbacks
			releaseAllCallbacks();

			if (getHandle() != 0) {
				nativeDestroy(getHandle());
			}
			nativeHandle = 0;
		}
	}

	private void releaseLoadStatusChangedCallback() {
		if (mLoadStatusChangedCallbackHandle != 0) {
			nativeDestroyImageFrameLoadStatusChangedCallback(nativeHandle, mLoadStatusChangedCallbackHandle);
			mLoadStatusChangedCallbackHandle = 0;
			mLoadStatusChangedCallbackListener = null;
		}
	}

	private void releaseRequestRequiredCallback() {
		if (mRequestRequiredCallbackHandle != 0) {
			nativeDestroyImageFrameRequestRequiredCallback(nativeHandle, mRequestRequiredCallbackHandle);
			mRequestRequiredCallbackHandle = 0;
			mRequestRequiredCallbackListener = null;
		}
	}

	@Override
	public void cancelLoad() {
		nativeCancelLoad(getHandle());
	}

	@Override
	public void load() {
		nativeLoad(getHandle());
	}

	/**
	 * Exceptions from dispose are printed rather than thrown, and super.finalize runs in every
	 * case.
	 */
	@Override
	protected void finalize() throws Throwable {
		try {
			dispose();
		} catch (Exception e) {
			System.err.println("Error - exception thrown in finalizer of CoreImageFrame.\n" + e.getMessage());
			e.printStackTrace();
		} finally {
			super.finalize();
		}
	}

	@Override
	public CoreError getLoadError() {
		return CoreError.fromHandle(nativeGetLoadError(getHandle()));
	}

	@Override
	public LoadStatus2 getLoadStatus() {
		return LoadStatus2.fromValue(nativeGetLoadStatus(getHandle()));
	}

	public CoreEnvelope getExtent() {
		return CoreEnvelope.createFromHandle(nativeGetExtent(getHandle()));
	}

	public long getHandle() {
		return nativeHandle;
	}

	public CoreImage getImage() {
		return CoreImage.fromHandle(nativeGetImage(getHandle()));
	}

	public CorePolygon getQuadrilateral() {
		return CorePolygon.createFromHandle(nativeGetQuadrilateral(getHandle()));
	}

	/**
	 * Decodes the native bytes as UTF-8, and a null byte array gives null. A missing UTF-8 charset
	 * is rethrown as an ArcGISRuntimeException with the user-defined failure code.
	 */
	public String getUri() {
		byte[] nativeBytes = nativeGetURI(getHandle());
		String nativeString = null;
		if (nativeBytes != null) {
			try {
				nativeString = new String(nativeBytes, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				throw new ArcGISRuntimeException(ErrorCode.COMMONUSERDEFINEDFAILURE.getValue(),
						ArcGISRuntimeException.ErrorDomain.ARCGIS_RUNTIME, null, null, e);
			}
		}
		return nativeString;
	}

	/**
	 * Receives a native error handle and wraps it. If no live listener takes the error wrapper, it
	 * is disposed here at once instead of waiting for finalization.
	 */
	protected void onDoneLoading(long error) {
		CoreError nativeObject = CoreError.fromHandle(error);
		DoneLoadingListener listener = null;
		if (mDoneLoadingCallbackListener != null) {
			listener = mDoneLoadingCallbackListener.get();
		}
		if (listener != null) {
			listener.doneLoading(nativeObject);
		} else if (nativeObject != null) {
			nativeObject.dispose();
		}
	}

	/**
	 * Converts the raw int status with LoadStatus2.fromValue; nothing happens when no listener is
	 * set or it has been collected.
	 */
	protected void onLoadStatusChanged(int newStatus) {
		LoadStatusChangedListener listener = null;
		if (mLoadStatusChangedCallbackListener != null) {
			listener = mLoadStatusChangedCallbackListener.get();
		}
		if (listener != null) {
			listener.loadStatusChanged(LoadStatus2.fromValue(newStatus));
		}
	}

	/**
	 * Same pattern as onDoneLoading: the request wrapper goes to a live listener or, failing that,
	 * is disposed immediately.
	 */
	protected void onRequestRequired(long request) {
		CoreRequest nativeObject = CoreRequest.createFromHandle(request);
		RequestRequiredListener listener = null;
		if (mRequestRequiredCallbackListener != null) {
			listener = mRequestRequiredCallbackListener.get();
		}
		if (listener != null) {
			listener.requestRequired(nativeObject);
		} else if (nativeObject != null) {
			nativeObject.dispose();
		}
	}

	/**
	 * A null image or extent is passed to native code as handle 0.
	 */
	public CoreImageFrame(CoreImage image, CoreEnvelope extent) {
		nativeHandle = nativeCreateWithImageEnvelope(image != null ? image.getHandle() : 0,
				extent != null ? extent.getHandle() : 0);
	}

	@Override
	public void retryLoad() {
		nativeRetryLoad(getHandle());
	}

	@Override
	public void setDoneLoadingListener(DoneLoadingListener listener) {
		// Releasing first means replacing a listener never leaves the old native callback
		// registered; passing null only clears it.
		releaseDoneLoadingCallback();
		if (listener != null) {
			mDoneLoadingCallbackListener = new WeakReference<DoneLoadingListener>(listener);
			// The frame itself, not the listener, is handed to native code, so callbacks arrive
			// through onDoneLoading, which then looks up the weak listener.
			mDoneLoadingCallbackHandle = nativeSetDoneLoadingCallback(nativeHandle, this);
		}
	}

	public CoreImageFrame(CoreImage image, CorePolygon quadrilateral) {
		nativeHandle = nativeCreateWithImagePolygon(image != null ? image.getHandle() : 0,
				quadrilateral != null ? quadrilateral.getHandle() : 0);
	}

	@Override
	public void setLoadStatusChangedListener(LoadStatusChangedListener listener) {
		releaseLoadStatusChangedCallback();
		if (listener != null) {
			mLoadStatusChangedCallbackListener = new WeakReference<LoadStatusChangedListener>(listener);
			mLoadStatusChangedCallbackHandle = nativeSetLoadStatusChangedCallback(nativeHandle, this);
		}
	}

	/**
	 * The URI string goes to native creation unchanged; in the overloads below, a null extent or
	 * quadrilateral becomes handle 0.
	 */
	public CoreImageFrame(String uri) {
		nativeHandle = nativeCreateWithURI(uri);
	}

	@Override
	public void setRequestRequiredListener(RequestRequiredListener listener) {
		releaseRequestRequiredCallback();
		if (listener != null) {
			mRequestRequiredCallbackListener = new WeakReference<RequestRequiredListener>(listener);
			mRequestRequiredCallbackHandle = nativeSetRequestRequiredCallback(nativeHandle, this);
		}
	}

	public CoreImageFrame(String uri, CoreEnvelope extent) {
		nativeHandle = nativeCreateWithURIEnvelope(uri, extent != null ? extent.getHandle() : 0);
	}

	/**
	 * Called only from dispose, while nativeHandle still holds the native instance.
	 */
	private void releaseAllCallbacks() {
		releaseDoneLoadingCallback();
		releaseLoadStatusChangedCallback();
		releaseRequestRequiredCallback();
	}

	public CoreImageFrame(String uri, CorePolygon quadrilateral) {
		nativeHandle = nativeCreateWithURIPolygon(uri, quadrilateral != null ? quadrilateral.getHandle() : 0);
	}

	protected static native void nativeDestroy(long handle);

	private static native void nativeCancelLoad(long imageFrameHandle);

	private static native long nativeCreateWithImageEnvelope(long image, long extent);

	private static native long nativeCreateWithImagePolygon(long image, long quadrilateral);

	private static native long nativeCreateWithURI(String uri);

	private static native long nativeCreateWithURIEnvelope(String uri, long extent);

	private static native long nativeCreateWithURIPolygon(String uri, long quadrilateral);

	private static native void nativeDestroyImageFrameDoneLoadingCallback(long imageFrameHandle, long callbackHandle);

	private static native void nativeDestroyImageFrameLoadStatusChangedCallback(long imageFrameHandle, long callbackHandle);

	private static native void nativeDestroyImageFrameRequestRequiredCallback(long imageFrameHandle, long callbackHandle);

	private static native long nativeGetExtent(long imageFrameHandle);

	private static native long nativeGetImage(long imageFrameHandle);

	private static native long nativeGetLoadError(long imageFrameHandle);

	private static native int nativeGetLoadStatus(long imageFrameHandle);

	private static native long nativeGetQuadrilateral(long imageFrameHandle);

	private static native byte[] nativeGetURI(long imageFrameHandle);

	private static native void nativeLoad(long imageFrameHandle);

	private static native void nativeRetryLoad(long imageFrameHandle);

	private static native long nativeSetDoneLoadingCallback(long imageFrameHandle, Object listener);

	private static native long nativeSetLoadStatusChangedCallback(long imageFrameHandle, Object listener);

	private static native long nativeSetRequestRequiredCallback(long imageFrameHandle, Object listener);
}
