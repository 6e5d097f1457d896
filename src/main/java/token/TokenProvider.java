/*
 * Contract for getting a string token directly or as a Task, with listener registration.
 */
package token;

import com.google.android.gms.tasks.Task;

public interface TokenProvider {

    public interface TokenListener {

    }

    void registerListener(TokenListener listener);

    Task<String> getTokenAsync();

    String getToken();
}
