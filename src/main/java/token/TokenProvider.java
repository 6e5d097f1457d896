package token;

import o3.i_2;

public interface TokenProvider {

    /**
     * Declares no methods, so it serves only as a type to register.
     */
    public interface TokenListener {

    }

    void registerListener(TokenListener listener);

    i_2<String> getTokenAsync();

    String getToken();
}
