package com.esri.arcgisruntime.internal.jni;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;
import com.esri.arcgisruntime.ArcGISRuntimeException;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Wrapper around a native label angle. It owns nativeHandle and destroys it at most once, from the
 * finalizer.
 */
public class CoreLabelAngle {

	static {
		// Runs before any native method of this class can be reached, so the runtime is
		// initialized first.
		ArcGISRuntimeEnvironment.initialize();
	}

	private final AtomicBoolean mDisposed = new AtomicBoolean(false);

	protected long nativeHandle;

	protected CoreLabelAngle() {
	}

	/**
	 * Adopts an existing native handle without creating a new one, and a handle of 0 yields null.
	 * The wrapper destroys the handle when finalized.
	 */
	public static CoreLabelAngle fromHandle(long handle) {
		CoreLabelAngle wrapper = null;
		if (handle != 0) {
			wrapper = new CoreLabelAngle();
			if (wrapper.nativeHandle != 0) {
				nativeDestroy(wrapper.nativeHandle);
			}
			wrapper.nativeHandle = handle;
		}
		return wrapper;
	}

	/**
	 * An Arcade expression evaluated in the context of each feature in order to determine the rotation angle (degrees)
	 * with which to render the label for that feature.
	 */
	public CoreArcadeExpression getAngleExpression() {
		return CoreArcadeExpression.fromHandle(nativeGetAngleExpression(getHandle()));
	}

	public long getHandle() {
		return nativeHandle;
	}

	/**
	 * Determines how the renderer should modify the supplied label angle.
	 */
	public RotationType2 getRotationType() {
		return RotationType2.fromValue(nativeGetRotationType(getHandle()));
	}

	/**
	 * A JSON Object that specifies the unknown JSON properties which were defined in a JSON representation of this
	 * object.
	 */
	public CoreDictionary getUnknownJson() {
		return CoreDictionary.fromHandle(nativeGetUnknownJSON(getHandle()));
	}

	/**
	 * A JSON Object that specifies properties in a representation of this object which are not supported.
	 */
	public CoreDictionary getUnsupportedJson() {
		return CoreDictionary.fromHandle(nativeGetUnsupportedJSON(getHandle()));
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			dispose();
		} catch (Exception e) {
			System.err.println("Error - exception thrown in finalizer of CoreLabelAngle.\n" + e.getMessage());
			e.printStackTrace();
		} finally {
			super.finalize();
		}
	}

	/**
	 * Creates JSON from this object.
	 *
	 * @return This object formatted in JSON.
	 */
	public String toJson() {
		// Null bytes from native code give a null string, not an empty one.
		byte[] nativeBytes = nativeToJSON(getHandle());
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
	 * Creates a CoreLabelAngle object from a CoreArcadeExpression expression.
	 *
	 * @param angleExpression An Arcade expression evaluated in the context of each feature in order to determine the
	 *                        rotation angle with which to render the label for that feature.
	 */
	public CoreLabelAngle(CoreArcadeExpression angleExpression) {
		// A null expression is passed to native code as handle 0.
		nativeHandle = nativeCreateWithArcadeExpression(angleExpression != null ? angleExpression.getHandle() : 0);
	}

	/**
	 * An Arcade expression evaluated in the context of each feature in order to determine the rotation angle (degrees)
	 * with which to render the label for that feature.
	 */
	public void setAngleExpression(CoreArcadeExpression angleExpression) {
		nativeSetAngleExpression(getHandle(), angleExpression != null ? angleExpression.getHandle() : 0);
	}

	/**
	 * Creates a CoreLabelAngle object from a CoreArcadeExpression expression and a rotation type.
	 *
	 * @param angleExpression An Arcade expression evaluated in the context of each feature in order to determine the
	 *                        rotation angle with which to render the label for that feature.
	 * @param rotationType    Determines how the renderer should modify the supplied label angle.
	 */
	public CoreLabelAngle(CoreArcadeExpression angleExpression, RotationType2 rotationType) {
		// rotationType must not be null: getValue() is called on it, so null throws
		// NullPointerException before native code is reached. A null expression is sent as 0.
		nativeHandle = nativeCreateWithArcadeExpressionAndRotationType(
				angleExpression != null ? angleExpression.getHandle() : 0, rotationType.getValue());
	}

	/**
	 * Determines how the renderer should modify the supplied label angle.
	 */
	public void setRotationType(RotationType2 rotationType) {
		// A null rotationType throws NullPointerException here, before native code is called.
		nativeSetRotationType(getHandle(), rotationType.getValue());
	}

	/**
	 * Creates a new CoreLabelAngle from a JSON string.
	 *
	 * @param json the JSON represented by the CoreLabelAngle to be created.
	 * @return a newly initialized CoreLabelAngle using the JSON representation.
	 */
	public static CoreLabelAngle fromJson(String json) {
		// When nativeFromJSON returns 0, this returns null rather than throwing.
		return fromHandle(nativeFromJSON(json));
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

	private static native long nativeCreateWithArcadeExpression(long angleExpression);

	private static native long nativeCreateWithArcadeExpressionAndRotationType(long angleExpression, int rotationType);

	private static native long nativeFromJSON(String json);

	private static native long nativeGetAngleExpression(long labelAngleHandle);

	private static native int nativeGetRotationType(long labelAngleHandle);

	private static native long nativeGetUnknownJSON(long labelAngleHandle);

	private static native long nativeGetUnsupportedJSON(long labelAngleHandle);

	private static native void nativeSetAngleExpression(long labelAngleHandle, long angleExpression);

	private static native void nativeSetRotationType(long labelAngleHandle, int rotationType);

	private static native byte[] nativeToJSON(long labelAngleHandle);

}
