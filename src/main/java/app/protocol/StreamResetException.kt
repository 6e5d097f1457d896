/*
 * An IOException reporting a stream reset, carrying the ErrorCode in a field and in its message.
 */
package app.protocol

import java.io.IOException
import okhttp3.internal.http2.ErrorCode

class StreamResetException(@JvmField val errorCode: ErrorCode) : IOException("stream was reset: $errorCode")
