/*
 * Runs one blocking HTTP exchange over HttpURLConnection and turns the result into an
 * HttpResponse. The request's timeouts, method and headers are applied and the connection is
 * opened. Any body is then written as UTF-8 and the status is read, but the body text is read only
 * for a 200. Every stream is closed and the connection disconnected in finally, whether or not an
 * IOException escapes. Only after that is the response object created reflectively and filled.
 */
package com.cynovio.android.http;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.util.Map;

import com.cynovio.android.util.Preconditions;

/**
 * HTTP client.
 */
public class HttpClient
{
    /**
     * Executes the HTTP Request.
     * <p>
     * This method should be called from a worker thread.
     * @param request HTTP request information.
     * @return HTTP response.
     * @throws IOException Network error.
     */
    @WorkerThread
    public static HttpResponse execute(@NonNull HttpRequest request) throws IOException
    {
        // DefaultHttpResponse declares no constructor, so it has the public no-argument
        // constructor that the reflective creation needs.
        return execute(request, DefaultHttpResponse.class);
    }

    /**
     * Executes the HTTP Request.
     * <p>
     * This method should be called from a worker thread.
     * @param request HTTP request information.
     * @param clazz Class of the HTTP response object to create.
     * @param <T> Concrete class implementing HttpResponse interface
     * @return HTTP response.
     * @throws IOException Network error.
     */
    @WorkerThread
    @NonNull
    public static <T extends HttpResponse> T execute(@NonNull HttpRequest request, @NonNull Class<T> clazz) throws IOException
    {
        Preconditions.checkWorkerThread(HttpClient.class.getCanonicalName() + "#execute(HttpRequest, Class<T>) method should be called from the worker thread");
        Preconditions.checkNotNull(request, "request cannot be null");

        HttpURLConnection urlConnection = null;
        OutputStream out = null;
        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        InputStream in = null;
        InputStreamReader isr = null;
        BufferedReader br = null;

        String responseMessage;
        int responseCode;
        String responseBody;

        try {
            // The cast requires an http or https URL: another scheme yields a connection that is
            // not an HttpURLConnection, and the cast throws ClassCastException.
            urlConnection = (HttpURLConnection)request.getUrl().openConnection();
            urlConnection.setReadTimeout(request.getReadTimeout());
            urlConnection.setConnectTimeout(request.getConnectTimeout());
            urlConnection.setRequestMethod(request.getMethod());
            urlConnection.setDoInput(true);
            // A request with a body (POST, PUT) needs output enabled before connect, or writing
            // the body below fails.
            if(request.getBody() != null)
                urlConnection.setDoOutput(true);
            // Headers must be set before connect(), because HttpURLConnection rejects request
            // properties once it is connected.
            Map<String, String> headers = request.getHeaders();
            if(headers != null) {
                for(Map.Entry<String, String> header : headers.entrySet())
                    urlConnection.setRequestProperty(header.getKey(), header.getValue());
            }
            urlConnection.connect();

            String postData = request.getBody();
            if(postData != null) {
                out = urlConnection.getOutputStream();
                if(out != null) {
                    // The body is encoded as UTF-8, and no Content-Length is added here, so any
                    // length header comes only from the request's own headers.
                    osw = new OutputStreamWriter(out, HttpRequest.CHARSET_UTF8);
                    bw = new BufferedWriter(osw);
                    bw.write(postData);
                    bw.flush();

                }
            }

            // An IOException from here or from any earlier step propagates to the caller after the
            // finally block, and no response object is created.
            responseCode = urlConnection.getResponseCode();
            responseMessage = urlConnection.getResponseMessage();

            // For every other status, including 201 or 404, the body is left null and neither the
            // input stream nor the error stream is read.
            if(responseCode == HttpURLConnection.HTTP_OK) {
                in = urlConnection.getInputStream();
                if(in != null) {
                    // No charset is passed, so the reader decodes with the platform default
                    // charset, unlike the explicit UTF-8 used for writing.
                    isr = new InputStreamReader(in);
                    br = new BufferedReader(isr);
                    StringBuilder sb = new StringBuilder();
                    String line;
                    // readLine drops line terminators, so a body of "a\nb" ends up as "ab".
                    while((line = br.readLine()) != null)
                        sb.append(line);

                    responseBody = sb.toString();
                } else {
                    responseBody = null;
                }

            } else {
                responseBody = null;
            }
        } finally {

            // Streams are closed from the outermost wrapper inward to the raw stream. A failing
            // close is only printed, so it never replaces an exception thrown inside the try.
            if(br != null)
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            if(isr != null)
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            if(in != null)
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            if(bw != null)
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            if(osw != null)
                try {
                    osw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            if(out != null)
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            if(urlConnection != null)
                urlConnection.disconnect();
        }

        T response;
        try {
            // This needs an accessible no-argument constructor; any reflective failure becomes an
            // unchecked IllegalStateException rather than an IOException.
            response = clazz.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        response.setStatusCode(responseCode);
        response.setMessage(responseMessage);
        response.setBody(responseBody);

        return response;
    }
}
