/*
 * Exposes the wrapped FragmentActivity as the injectable Context, so dependents receive the
 * hosting activity itself.
 */
package app.di2

import dagger.Module
import dagger.Provides
import android.content.Context
import androidx.fragment.app.FragmentActivity

@Module
class FragmentModule(private val activity: FragmentActivity) {

    @Provides
    fun fragmentContext(): Context = activity
}
