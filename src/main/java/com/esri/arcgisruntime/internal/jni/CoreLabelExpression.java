/*
 * Base wrapper for native label expressions. fromHandle asks the native side for an object's type
 * and builds the matching Arcade, simple or web map subclass, so callers get the right concrete
 * type from a raw handle. The expression text is read as UTF-8 bytes and written as a Java string.
 * The native instance is destroyed once by dispose, called from finalize.
 */
package com.esri.arcgisruntime.internal.jni;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;
import com.esri.arcgisruntime.ArcGISRuntimeException;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.atomic.AtomicBoolean;

public class CoreLabelExpression {

	static {
		ArcGISRuntimeEnvironment.initialize();
	}

	private final AtomicBoolean mDisposed = new AtomicBoolean(false);

	protected long nativeHandle;

	protected CoreLabelExpression() {
	}

	/**
	 * Handle 0 yields null. Any type other than the three label expression kinds throws
	 * UnsupportedOperationException naming the type.
	 */
	public static CoreLabelExpression fromHandle(long handle) {
		CoreLabelExpression wrapper = null;
		if (handle != 0) {
			// The type is read from the handle itself, before any wrapper exists.
			ObjectType type = ObjectType.fromValue(nativeGetObjectType(handle));
			switch (type) {
			case ARCADELABELEXPRESSION:
				wrapper = CoreArcadeLabelExpression.createFromHandle(handle);
				break;
			case SIMPLELABELEXPRESSION:
				wrapper = CoreSimpleLabelExpression.createFromHandle(handle);
				break;
			case WEBMAPLABELEXPRESSION:
				wrapper = CoreWebmapLabelExpression.createFromHandle(handle);
				break;
			default:
				throw new UnsupportedOperationException("Unable to create Java wrapper for handle of type: " + type.toString());
			}
		}
		return wrapper;
	}

	/**
	 * The expression indicating the content of a text label.
	 *
	 * @return Text content of the label.
	 */
	public String getExpression() {
		// Null bytes from native code give a null string. Decoding uses UTF-8, and the checked
		// encoding exception is wrapped in an ArcGISRuntimeException.
		byte[] nativeBytes = nativeGetExpression(getHandle());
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

	public long getHandle() {
		return nativeHandle;
	}

	/**
	 * The object type of this label expression.
	 */
	public ObjectType getObjectType() {
		// Asks native code on each call rather than caching the type.
		return ObjectType.fromValue(nativeGetObjectType(getHandle()));
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			dispose();
		} catch (Exception e) {
			System.err.println("Error - exception thrown in finalizer of CoreLabelExpression.\n" + e.getMessage());
			e.printStackTrace();
		} finally {
			super.finalize();
		}
	}

	/**
	 * The expression indicating the content of a text label.
	 */
	public void setExpression(String expression) {
		nativeSetExpression(getHandle(), expression);
	}

	/**
	 * compareAndSet lets only the first caller destroy the instance; the handle is then zeroed so
	 * later calls pass 0.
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

	private static native byte[] nativeGetExpression(long labelExpressionHandle);

	private static native int nativeGetObjectType(long code);

	private static native void nativeSetExpression(long labelExpressionHandle, String expression);

}
