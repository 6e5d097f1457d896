/*
 * Contract for fetching an installation id and token asynchronously as Play services Tasks.
 */
package installation;

import com.google.firebase.installations.InstallationTokenResult;

import com.google.android.gms.tasks.Task;

public interface InstallationIdProvider {
    Task<String> getId();
    Task<InstallationTokenResult> getToken( boolean forceRefresh );
}
