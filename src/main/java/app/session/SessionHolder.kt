/*
 * Holds one CompositeDisposable per user scope; close disposes its current subscriptions but
 * leaves the container usable for new ones.
 */
package app.session

import app.di.UserScope
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

@UserScope
class SessionHolder @Inject constructor() {
    private val session = CompositeDisposable()

    fun close() {
        session.clear()
    }

    fun getSession(): CompositeDisposable {
        return session
    }
}
