package app.di2

import android.content.Context
import androidx.fragment.app.FragmentActivity

class FragmentModule(private val activity: FragmentActivity) {

    /**
     * The host FragmentActivity serves as the Context and lives only as long as it does.
     */
    fun fragmentContext(): Context = activity
}
