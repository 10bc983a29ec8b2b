/*
 * Process-wide singleton that tracks a client and its user per thread. Each thread sees only the
 * ClientInfo it stored, while the login-platform flag is one value shared by every thread. Callers
 * obtain the instance through getInstance, then set or read the client; getCurrentUser returns
 * null until a client is set on the current thread.
 */
package com.teldatro.training.export.model;

public class Authenticator {

    private static Authenticator instance;

    private ThreadLocal<ClientInfo> currentClient = new ThreadLocal<ClientInfo>();

    private boolean isLoginPlatform;

    public ClientInfo getCurrentClient() {

        return currentClient.get();

    }

    public void setCurrentClient(ClientInfo clientInfo) {

        currentClient.set(clientInfo);

    }

    public Users getCurrentUser() {

        ClientInfo ci = currentClient.get();
        return ci == null ? null : ci.getUser();

    }

    public void setCurrentUser(Users currentUser) {

        // Creates and stores a ClientInfo on first use, so setting a user works even if
        // setCurrentClient was never called on this thread.
        ClientInfo clientInfo = currentClient.get();
        if (clientInfo == null) {

            clientInfo = new ClientInfo();
            currentClient.set(clientInfo);

        }
        clientInfo.setUser(currentUser);

    }

    public boolean isLoginPlatform() {

        return isLoginPlatform;

    }

    public void setLoginPlatform(boolean isLoginPlatform) {

        this.isLoginPlatform = isLoginPlatform;

    }

    private Authenticator() {

    }

    public static synchronized Authenticator getInstance() {

        // Lazy creation under the class lock, so only one instance is ever built and published.
        if (instance == null) {

            instance = new Authenticator();

        }
        return instance;

    }
}
