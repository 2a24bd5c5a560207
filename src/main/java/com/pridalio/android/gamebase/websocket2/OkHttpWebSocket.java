/*
 * Adapts an OkHttp WebSocket to ApiRequestInfo: connect builds a fresh client and opens the socket
 * without blocking, and the inner OkHttpListener turns OkHttp callbacks into calls on the one
 * registered Listener. The connected flag is set only by onOpen and cleared at the end of connect
 * and on close or failure. Text frames are forwarded and binary frames are dropped. A URL that
 * cannot be parsed is reported through onError instead of being thrown.
 */
package com.pridalio.android.gamebase.websocket2;

import com.pridalio.android.gamebase.base.log.Logger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;


class OkHttpWebSocket implements ApiRequestInfo {

    private Listener listener;
    private WebSocket webSocket;
    private boolean connected;

    private String url;

    /**
     * These connect and read timeouts are fixed; only the whole-call timeout comes from the
     * connect argument.
     */
    private long connectTimeout = 20 * 1000;
    private long readTimeout = 20 * 1000;

    @Override
    public void send(String msg) {
        Logger.d("OkHttpWebSocket", "send()");
        webSocket.send(msg);
    }

    @Override
    public void disconnect() {
        Logger.d("OkHttpWebSocket", "disconnect()");
        if(webSocket != null) {
            try {
                // 1000 is the normal-closure status code, and any exception from close is
                // swallowed.
                webSocket.close(1000, "Goodbye!");
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void connect(String url, long timeout) {
        Logger.d("OkHttpWebSocket", "connect()");
        this.url = url;
        OkHttpClient client = null;
        // A new client is built on every connect, so the timeout passed in applies to this attempt
        // only.
        client = new OkHttpClient.Builder()
                .callTimeout(timeout, TimeUnit.MILLISECONDS)
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .build();
        try {
            Request request = new Request.Builder().url(url).build();

            // newWebSocket returns at once, and the outcome arrives later on OkHttpListener.
            webSocket = client.newWebSocket(request, new OkHttpListener());
        } catch (IllegalArgumentException e) {
            try {
                new URL(url);
                e.printStackTrace();
                if(listener != null) {
                    listener.onError(this, e);
                }

            } catch (MalformedURLException urlException) {
                urlException.printStackTrace();
                if(listener != null) {
                    listener.onError(this, urlException);
                }
            }
        }
        // After shutdown, already submitted work still runs but the executor takes no new tasks.
        client.dispatcher().executorService().shutdown();
        connected = false;
    }

    @Override
    public String getName() {
        return "OkHttpWebSocket";
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public String getUrl() {
        return url;
    }

    private class OkHttpListener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            Logger.d("OkHttpWebSocket", "onOpen(): " + webSocket);
            connected = true;
            if(listener != null) {
                listener.onConnected(OkHttpWebSocket.this);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            Logger.d("OkHttpWebSocket", "onMessage()");
            if(listener != null) {
                listener.onMessage(OkHttpWebSocket.this, text);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
        }

        // The peer is closing the connection; close this side too
        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            Logger.d("OkHttpWebSocket", "onClosing");
            disconnect();
        }

        // The connection has been closed
        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            Logger.d("OkHttpWebSocket", "onClosed()");
            connected = false;
            if(listener != null) {
                listener.onDisconnected(OkHttpWebSocket.this, code, reason);
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            Logger.d("OkHttpWebSocket", "onFailure(" + t.getMessage() + "), response: " + response);
            t.printStackTrace();
            connected = false;
            if(listener != null) {
                // A Throwable that is not an Exception is wrapped in a new Exception that holds
                // only its message.
                listener.onError(OkHttpWebSocket.this, t instanceof Exception ? (Exception) t : new Exception(t.getMessage()));
            }
        }
    }
}
