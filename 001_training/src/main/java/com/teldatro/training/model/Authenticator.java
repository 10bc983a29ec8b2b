/*
 * Binds the current client, and its user, to the calling thread through one lazily built shared
 * instance. Each thread keeps its own ClientInfo in a ThreadLocal, created empty on first read, so
 * user reads and writes always act on that thread's own object.
 */
package com.teldatro.training.model;

/**
 * 鉴权用的一个全局的可以单例模式调用的实例类
 */
public class Authenticator {
    private static Authenticator instance;
    private final ThreadLocal<ClientInfo> currentClient = new ThreadLocal<>();

    public ClientInfo getCurrentClient() {
        ClientInfo clientInfo = this.currentClient.get();
        if (clientInfo == null) {
            clientInfo = new ClientInfo();
            this.currentClient.set(clientInfo);
        }

        return clientInfo;
    }

    /**
     * Passing null clears the binding, so the next read creates a fresh empty ClientInfo.
     */
    public void setCurrentClient(ClientInfo clientInfo) {
        this.currentClient.set(clientInfo);
    }

    public Users getCurrentUser() {
        ClientInfo ci = this.getCurrentClient();
        // ci is never null here, so this returns null only when no user has been set.
        return ci == null ? null : ci.getUser();
    }

    public void setCurrentUser(Users currentUser) {
        ClientInfo clientInfo = this.getCurrentClient();
        clientInfo.setUser(currentUser);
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

    public static Users getUser() {
        ClientInfo currentClient = getInstance().getCurrentClient();
        return currentClient == null ? null : currentClient.getUser();
    }
}
