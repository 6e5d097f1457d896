/*
 * Opens a URI string through whichever activity handles it, using a send-to action for mailto and
 * a view action otherwise. It does nothing when no activity resolves.
 */
package app.extensions

import android.content.Context
import android.content.Intent
import android.net.Uri

fun Context.openUri(value: String) {
    val uri = Uri.parse(value)
    val intent =
        if (uri.scheme == "mailto") Intent(Intent.ACTION_SENDTO)
        else Intent(Intent.ACTION_VIEW)
    intent.data = uri

    if (intent.resolveActivity(packageManager) != null) {
        startActivity(intent)
    }
}
