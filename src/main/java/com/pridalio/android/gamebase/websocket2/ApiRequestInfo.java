package com.pridalio.android.gamebase.websocket2;

/**
 * The socket under a {@link WebSocketClient}: one connection to one of the server URLs, with a
 * listener for its events. {@link OkHttpWebSocket} is the implementation the client builds.
 */
public interface ApiRequestInfo {

    void connect(String url, long timeout);

    void disconnect();

    void send(String msg);

    String getName();

    boolean isConnected();

    void setListener(Listener listener);

    String getUrl();

    /** Events of a socket, in the order a connection sees them. */
    interface Listener {
        void onConnected(ApiRequestInfo socket);

        void onMessage(ApiRequestInfo socket, String text);

        void onDisconnected(ApiRequestInfo socket, int code, String reason);

        void onError(ApiRequestInfo socket, Exception e);
    }
}
