package installation;

import com.google.firebase.installations.g_2;

import tasks.Task;

public interface InstallationIdProvider {
    Task<String> getId();
    /**
     * Both results arrive asynchronously as Tasks, so callers must wait for completion before
     * reading the id or token.
     */
    Task<g_2> getToken( boolean forceRefresh );
}
