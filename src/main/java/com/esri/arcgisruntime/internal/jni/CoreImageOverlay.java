package com.esri.arcgisruntime.internal.jni;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An overlay that displays a georeferenced image frame.
 */
public class CoreImageOverlay {

	static {
		ArcGISRuntimeEnvironment.initialize();
	}

	private final AtomicBoolean mDisposed = new AtomicBoolean(false);

	protected long nativeHandle;

	/**
	 * Creates an image overlay with no image frame.
	 */
	public CoreImageOverlay() {
		// Creates a native overlay with no image frame.
		nativeHandle = nativeCreate();
	}

	/**
	 * A handle of 0 yields null. The no-argument constructor has already created a native overlay,
	 * so that one is destroyed before the given handle is adopted; otherwise it would leak. The
	 * wrapper then owns the adopted handle.
	 */
	public static CoreImageOverlay fromHandle(long handle) {
		CoreImageOverlay wrapper = null;
		if (handle != 0) {
			wrapper = new CoreImageOverlay();
			if (wrapper.nativeHandle != 0) {
				nativeDestroy(wrapper.nativeHandle);
			}
			wrapper.nativeHandle = handle;
		}
		return wrapper;
	}

	/**
	 * The extent of this image overlay.
	 *
	 * @return the extent of this image overlay.
	 */
	public CoreEnvelope getExtent() {
		return CoreEnvelope.createFromHandle(nativeGetExtent(getHandle()));
	}

	public long getHandle() {
		return nativeHandle;
	}

	/**
	 * Contains the image displayed on this image overlay and the geographic location at which
	 * to display it.
	 *
	 * @return A CoreImageFrame object that represents the image to display and the image overlay.
	 */
	public CoreImageFrame getImageFrame() {
		// A frame handle of 0 yields null. The returned CoreImageFrame destroys the handle it
		// wraps when it is finalized.
		return CoreImageFrame.fromHandle(nativeGetImageFrame(getHandle()));
	}

	/**
	 * Indicates whether or not to make this image overlay visible.
	 *
	 * @return Specifies whether this image overlay is visible or not.
	 */
	public boolean isVisible() {
		return nativeGetIsVisible(getHandle());
	}

	/**
	 * Control the transparency of this image overlay.
	 *
	 * @return The opacity of this image overlay.
	 */
	public float getOpacity() {
		return nativeGetOpacity(getHandle());
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			dispose();
		} catch (Exception e) {
			System.err.println("Error - exception thrown in finalizer of CoreImageOverlay.\n" + e.getMessage());
			e.printStackTrace();
		} finally {
			super.finalize();
		}
	}

	/**
	 * Creates an image overlay using an image frame.
	 */
	public CoreImageOverlay(CoreImageFrame imageFrame) {
		// A null frame is passed to native code as handle 0.
		nativeHandle = nativeCreateWithImageFrame(imageFrame != null ? imageFrame.getHandle() : 0);
	}

	/**
	 * Contains the image displayed on this image overlay and the geographic location at which
	 * to display it.
	 */
	public void setImageFrame(CoreImageFrame imageFrame) {
		// Passing null sends handle 0 to native code.
		nativeSetImageFrame(getHandle(), imageFrame != null ? imageFrame.getHandle() : 0);
	}

	/**
	 * Indicates whether or not to make this image overlay visible.
	 */
	public void setVisible(boolean visible) {
		nativeSetIsVisible(getHandle(), visible);
	}

	/**
	 * Control the transparency of this image overlay.
	 */
	public void setOpacity(float opacity) {
		nativeSetOpacity(getHandle(), opacity);
	}

	/**
	 * Only the first caller destroys the native instance. The handle is then 0, so later calls
	 * never pass a freed handle.
	 */
	private void dispose() {
		// Use a flag so that only one thread deletes the native instance
		if (mDisposed.compareAndSet(false, true)) {
			if (getHandle() != 0) {
				nativeDestroy(getHandle());
			}
			nativeHandle = 0;
		}
	}

	protected static native void nativeDestroy(long handle);

	private static native long nativeCreate();

	private static native long nativeCreateWithImageFrame(long imageFrame);

	private static native long nativeGetExtent(long imageOverlayHandle);

	private static native long nativeGetImageFrame(long imageOverlayHandle);

	private static native boolean nativeGetIsVisible(long imageOverlayHandle);

	private static native float nativeGetOpacity(long imageOverlayHandle);

	private static native void nativeSetImageFrame(long imageOverlayHandle, long imageFrame);

	private static native void nativeSetIsVisible(long imageOverlayHandle, boolean visible);

	private static native void nativeSetOpacity(long imageOverlayHandle, float opacity);
}
