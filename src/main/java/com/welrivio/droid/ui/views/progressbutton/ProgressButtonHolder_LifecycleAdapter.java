/*
 * Lifecycle adapter that forwards only ON_DESTROY, to the holder's onDestroy. The lifecycle
 * library calls callMethods once for the specific event and once with onAny set, and only the
 * specific pass acts here. A shared logger, when given, must approve the call so onDestroy is not
 * run twice for one event.
 */
package com.welrivio.droid.ui.views.progressbutton;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ProgressButtonHolder_LifecycleAdapter implements GeneratedAdapter {

    final ProgressButtonHolder holder;

    ProgressButtonHolder_LifecycleAdapter(ProgressButtonHolder holder) {
        this.holder = holder;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger;
        if (logger != null) {
            hasLogger = true;
        } else {
            hasLogger = false;
        }

        if (!onAny) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                    holder.onDestroy();
                }
            }
        }
    }
}
