/*
 * Performs the same blocking HttpURLConnection exchange as HttpClient, split into connect, send
 * and read steps. Each step wraps its IOException in its own subclass, so a caller can tell which
 * phase failed. connect opens, configures and connects; sendBody writes any body as UTF-8;
 * createResponse builds the response and fills it from the status and, only for a 200, the body.
 * Streams are closed inside each step, and execute disconnects in finally. Unlike in HttpClient,
 * output is enabled according to the method, not according to whether a body exists.
 */
package com.cynovio.android.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import com.cynovio.android.util.Preconditions;

public class LoggingHttpClient {
    @NonNull
    @WorkerThread
    public static <T extends HttpResponse> T execute(@NonNull HttpRequest request, @NonNull Class<T> clazz)
              throws ConnectionException, TransmissionException, ResponseException {
        Preconditions.checkWorkerThread(HttpClient.class.getCanonicalName() + "#execute(HttpRequest, Class<T>) method should be called from the worker thread");
        Preconditions.checkNotNull(request, "request cannot be null");
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = connect(request);
            sendBody(urlConnection, request);
            return createResponse(urlConnection, clazz);
        } finally {
            // urlConnection is still null only when connect threw, because it is assigned only
            // when connect returns.
            if(urlConnection != null)
                urlConnection.disconnect();
        }
    }

    /**
     * The response object is created before anything is read, so a class without an accessible
     * no-argument constructor fails with IllegalStateException before the status is fetched.
     */
    @NonNull
    private static <T extends HttpResponse> T createResponse(@NonNull HttpURLConnection connection, @NonNull Class<T> clazz)
              throws ResponseException {
        T response;
        try {
            response = clazz.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        try {
            readResponse(connection, response);
        } catch (IOException e) {
            // Only failures while reading the status or the body become ResponseException.
            throw new ResponseException(e);
        }
        return response;
    }

    @NonNull
    private static HttpURLConnection connect(@NonNull HttpRequest request) throws ConnectionException {
        try {
            // Any IOException from opening, configuring or connecting, including one for an
            // unsupported method, becomes ConnectionException.
            return openConnection(request.getUrl(), request.getConnectTimeout(), request.getReadTimeout(), request.getMethod(), request.getHeaders());
        } catch (IOException e) {
            throw new ConnectionException(e);
        }
    }

    @NonNull
    private static HttpURLConnection openConnection(@NonNull URL url, int connectTimeout, int readTimeout, @NonNull String method, @Nullable
    Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setReadTimeout(readTimeout);
        connection.setConnectTimeout(connectTimeout);
        connection.setRequestMethod(method);
        connection.setDoInput(true);
        // The comparison is case-sensitive. Only exactly "POST" or "PUT" enables output, so only
        // such a request is set up to carry a body.
        if("POST".equals(method) || "PUT".equals(method))
            connection.setDoOutput(true);

        // Headers are applied before connect(), because HttpURLConnection no longer accepts
        // request properties after that.
        if(headers != null)
            for(Map.Entry<String, String> entry : headers.entrySet())
                connection.setRequestProperty(entry.getKey(), entry.getValue());

        connection.connect();
        return connection;
    }

    /**
     * Close failures are printed and swallowed, so cleanup never replaces the exception that ended
     * a step.
     */
    private static void closeQuietly(@Nullable Closeable closeable) {
        if(closeable != null)
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
    }

    private static void sendBody(@NonNull HttpURLConnection connection, @NonNull HttpRequest request) throws TransmissionException {
        String body = request.getBody();
        // A null body skips writing entirely. If a body comes with a method other than exactly
        // "POST" or "PUT", output is not enabled and getOutputStream throws, which surfaces as
        // TransmissionException.
        if(body != null) try {
            writeBody(connection, body);
        } catch (IOException e) {
            throw new TransmissionException(e);
        }
    }

    private static <T extends HttpResponse> void readResponse(@NonNull HttpURLConnection connection, @NonNull T response) throws IOException {
        // Status and message are read first for every code and are set even when no body is read.
        int statusCode = connection.getResponseCode();
        String statusMessage = connection.getResponseMessage();

        InputStream in = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        String body = null;

        // Non-200 responses keep a null body, and the error stream is not read.
        if(statusCode == HttpURLConnection.HTTP_OK) {
            try {
                in = connection.getInputStream();
                if(in != null) {
                    isr = new InputStreamReader(in);
                    br = new BufferedReader(isr);
                    StringBuilder sb = new StringBuilder();
                    String line;
                    // readLine strips line terminators, so "a\nb" is stored as "ab", and the
                    // reader uses the platform default charset.
                    while((line = br.readLine()) != null)
                        sb.append(line);
                    body = sb.toString();
                }

            } finally {
                closeQuietly(br);
                closeQuietly(isr);
                closeQuietly(in);
            }
        }

        // The fields are set only after reading succeeds; if reading throws, createResponse throws
        // instead of returning the unfilled response.
        response.setStatusCode(statusCode);
        response.setMessage(statusMessage);
        response.setBody(body);
    }

    private static void writeBody(@NonNull HttpURLConnection connection, @NonNull String body) throws IOException {
        OutputStream out = null;
        OutputStreamWriter osw = null;
        BufferedWriter bw = null;

        try {
            out = connection.getOutputStream();
            if(out != null) {
                osw = new OutputStreamWriter(out, HttpRequest.CHARSET_UTF8);
                bw = new BufferedWriter(osw);
                bw.write(body);
                bw.flush();
            }

        } finally {
            closeQuietly(bw);
            closeQuietly(osw);
            closeQuietly(out);
        }
    }

    /**
     * All three exceptions extend IOException, so a caller catching IOException catches each of
     * them. The message is copied from the cause, so a null cause throws NullPointerException in
     * the constructor.
     */
    public static class ConnectionException extends IOException {
        private static final long serialVersionUID = 7289528758219985652L;

        public ConnectionException(Throwable cause) {
            super(cause.getMessage(), cause);
        }
    }

    /**
     * Raised only from sendBody, for failures while getting the output stream or writing the body.
     */
    public static class TransmissionException extends IOException {
        private static final long serialVersionUID = 5332300265208390959L;

        public TransmissionException(Throwable cause) {
            super(cause.getMessage(), cause);
        }
    }

    /**
     * Raised only from createResponse, for failures while reading the status line or the body.
     */
    public static class ResponseException extends IOException {
        private static final long serialVersionUID = 2412252602649771719L;

        public ResponseException(Throwable cause) {
            super(cause.getMessage(), cause);
        }
    }
}
