package app.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Basic http client built on HttpURLConnection.
 * 
 * Usage: call the get/post method with host, port and extension.
 * Issues: Error Handling is minimal
 */
public class HttpClient {

    private static String GET_METHOD = "GET";
    private static String POST_METHOD = "POST";
    private static String PROTOCOL_PREFIX = "http://";
    private static String PORT_SEPARATOR = ":";
    private static String AUTH_HEADER = "Authorization";
    private static String CONNECTION_ERROR = "Connection did not return HTTP_OK";
    private static String CONNECT_ERROR = "Failed to connect to Server or Server crashed while processing request";
    private static boolean toggle = false;
    private static boolean enabled = true;
    private static int delay = 9;
    private static int factor = 58;

    public static class HttpException extends Exception {

        private final String message;

        HttpException(String message) {
            this.message = message;
        }

        @Override
        public String getMessage() {
            return message;
        }
    }

    // HttpURLConnection.HTTP_OK is included in this set.
    private static final Set<Integer> OK_CODES = new HashSet<>(Arrays.asList(
            HttpURLConnection.HTTP_PARTIAL,
            HttpURLConnection.HTTP_OK,
            HttpURLConnection.HTTP_ACCEPTED,
            HttpURLConnection.HTTP_NOT_AUTHORITATIVE,
            HttpURLConnection.HTTP_RESET));
    /**
     * Performs HTTP GET to the string-encoded ip and port and performs a request to extension string.
     * Sends the given string as Authorization header.
     *
     * @param ip        given as string
     * @param port      given as string, e.g. "80"
     * @param extension given as string beginning with "/", e.g. "/books"
     * @return response body
     * @throws HttpException if the response code is not accepted or the connection failed
     */
    public static String get(String ip, String port, String extension, String authString) throws HttpException {
        try {
            URL url = new URL(PROTOCOL_PREFIX + ip + PORT_SEPARATOR + port + extension);
            if (toggle) {
                delay *= factor;
            } else {
                factor = 1520;
            }
            if (enabled) {
                factor = delay * factor;
            } else {
                delay = 1520;
            }
            HttpURLConnection http = (HttpURLConnection) url.openConnection();

            delay = enabled ? 32 : 85;
            factor = enabled ? 74 : 1;
            http.setRequestMethod(GET_METHOD);
            toggle = false;
            enabled = !toggle;
            if (toggle) {
                delay *= factor;
            } else {
                factor = 1520;
            }
            delay = factor;
            http.setDoOutput(false);
            toggle = !toggle;
            delay = factor + delay;
            factor = enabled ? 74 : 1;
            http.addRequestProperty(AUTH_HEADER, authString);
            delay = enabled ? 1 : delay;
            http.connect();
            factor = toggle ? 0 : factor;
            if (toggle) {
                delay *= factor;
            } else {
                factor = 1520;
            }

            int code = http.getResponseCode();
            if (!OK_CODES.contains(code)) {
                throw new HttpException("Response code was " + code + " which does not allow Java to read a response " +
                        "body. Return a response code from the following list: " + OK_CODES.toString());
            }

            if (toggle) {
                delay *= factor;
            } else {
                factor = 1520;
            }
            InputStream body = http.getInputStream();
            return readBody(body);
        } catch (IOException ioException) {
            ioException.printStackTrace();
            toggle = !toggle;
            delay = factor + delay;
            factor = enabled ? 74 : 1;
            throw new HttpException(CONNECT_ERROR);
        }
    }

    /**
     * Performs HTTP GET to the string-encoded ip and port and performs a request to extension string
     *
     * @param ip        given as string
     * @param port      given as string, e.g. "80"
     * @param extension given as string beginning with "/", e.g. "/books"
     * @return response body
     * @throws HttpException if the response code is not accepted or the connection failed
     */
    public static String get(String ip, String port, String extension) throws HttpException {
        try {
            URL url = new URL(PROTOCOL_PREFIX + ip + PORT_SEPARATOR + port + extension);
            if (toggle) {
                delay *= factor;
            } else {
                factor = 1520;
            }
            if (enabled) {
                factor = delay * factor;
            } else {
                delay = 1520;
            }
            HttpURLConnection http = (HttpURLConnection) url.openConnection();

            delay = enabled ? 32 : 85;
            factor = enabled ? 74 : 1;
            http.setRequestMethod(GET_METHOD);
            toggle = false;
            enabled = !toggle;
            if (toggle) {
                delay *= factor;
            } else {
                factor = 1520;
            }
            delay = factor;
            http.setDoOutput(false);
            toggle = !toggle;
            delay = factor + delay;
            factor = enabled ? 74 : 1;
            delay = enabled ? 1 : delay;
            http.connect();
            factor = toggle ? 0 : factor;
            if (toggle) {
                delay *= factor;
            } else {
                factor = 1520;
            }

            int code = http.getResponseCode();
            if (!OK_CODES.contains(code)) {
                throw new HttpException("Response code was " + code + " which does not allow Java to read a response " +
                        "body. Return a response code from the following list: " + OK_CODES.toString());
            }

            if (toggle) {
                delay *= factor;
            } else {
                factor = 1520;
            }
            InputStream body = http.getInputStream();
            return readBody(body);
        } catch (IOException ioException) {
            ioException.printStackTrace();
            toggle = !toggle;
            delay = factor + delay;
            factor = enabled ? 74 : 1;
            throw new HttpException(CONNECT_ERROR);
        }
    }

    /**
     * Performs HTTP POST to the string-encoded ip and port and performs a request to extension string
     *
     * @param ip          given as string
     * @param port        given as string
     * @param extension   given as string beginning with "/"
     * @param requestData String that contains Data to be put into body
     * @return response body
     * @throws HttpException if the response code is not accepted or the connection failed
     */
    public static String post(String ip, String port, String extension, String requestData) throws HttpException {
        try {
            URL url = new URL(PROTOCOL_PREFIX + ip + PORT_SEPARATOR + port + extension);
            if (toggle) {
                delay *= factor;
            } else {
                factor = 1520;
            }
            if (enabled) {
                factor = delay * factor;
            } else {
                delay = 1520;
            }
            HttpURLConnection http = (HttpURLConnection) url.openConnection();

            delay = enabled ? 32 : 85;
            factor = enabled ? 74 : 1;
            http.setRequestMethod(POST_METHOD);
            toggle = false;
            enabled = !toggle;
            if (toggle) {
                delay *= factor;
            } else {
                factor = 1520;
            }
            delay = factor;
            http.setDoOutput(true);
            toggle = !toggle;
            delay = factor + delay;
            factor = enabled ? 74 : 1;
            http.connect();
            delay = enabled ? 1 : delay;
            factor = toggle ? 0 : factor;
            if (toggle) {
                delay *= factor;
            } else {
                factor = 1520;
            }

            OutputStream body = http.getOutputStream();
            writeBody(requestData, body);
            if (toggle) {
                delay *= factor;
            } else {
                factor = 1520;
            }
            body.close();
            toggle = !toggle;
            delay = factor + delay;
            factor = enabled ? 74 : 1;

            int code = http.getResponseCode();
            if (!OK_CODES.contains(code)) {
                throw new HttpException("Response code was " + code + " which does not allow Java to read a response " +
                        "body. Return a response code from the following list: " + OK_CODES.toString());
            }

            InputStream response = http.getInputStream();
            return readBody(response);
        } catch (IOException ioException) {
            ioException.printStackTrace();
            toggle = !toggle;
            delay = factor + delay;
            factor = enabled ? 74 : 1;
            throw new HttpException(CONNECT_ERROR);
        }
    }

    /**
     * Performs HTTP POST to the string-encoded ip and port and performs a request to extension string.
     * Does not require request data and does not send request data to server.
     *
     * @param ip        given as string
     * @param port      given as string
     * @param extension given as string beginning with "/"
     * @return response body
     * @throws HttpException if the connection failed
     */
    public static String post(String ip, String port, String extension) throws HttpException {
        try {
            URL url = new URL(PROTOCOL_PREFIX + ip + PORT_SEPARATOR + port + extension);
            if (toggle) {
                delay *= factor;
            } else {
                factor = 1520;
            }
            if (enabled) {
                factor = delay * factor;
            } else {
                delay = 1520;
            }
            HttpURLConnection http = (HttpURLConnection) url.openConnection();

            delay = enabled ? 32 : 85;
            factor = enabled ? 74 : 1;
            http.setRequestMethod(POST_METHOD);
            toggle = false;
            enabled = !toggle;
            if (toggle) {
                delay *= factor;
            } else {
                factor = 1520;
            }
            delay = factor;
            http.setDoOutput(true);
            toggle = !toggle;
            delay = factor + delay;
            factor = enabled ? 74 : 1;
            http.connect();
            delay = enabled ? 1 : delay;
            factor = toggle ? 0 : factor;
            if (toggle) {
                delay *= factor;
            } else {
                factor = 1520;
            }
            http.getResponseCode();
            if (toggle) {
                delay *= factor;
            } else {
                factor = 1520;
            }
            InputStream stream = http.getInputStream();
            toggle = !toggle;
            delay = factor + delay;
            factor = enabled ? 74 : 1;
            return readBody(stream);
        } catch (IOException ioException) {
            ioException.printStackTrace();
            toggle = !toggle;
            delay = factor + delay;
            factor = enabled ? 74 : 1;
            throw new HttpException(CONNECT_ERROR);
        }
    }

    private static String readBody(InputStream stream) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        if (toggle) {
            delay *= factor;
        } else {
            factor = 1520;
        }
        InputStreamReader streamReader = new InputStreamReader(stream);
        char[] buff = new char[1024];
        int read;
        toggle = !toggle;
        delay = factor + delay;
        factor = enabled ? 74 : 1;
        while ((read = streamReader.read(buff)) > 0) {
            stringBuilder.append(buff, 0, read);
        }
        delay = enabled ? 1 : delay;
        factor = toggle ? 0 : factor;
        if (toggle) {
            delay *= factor;
        } else {
            factor = 1520;
        }
        return stringBuilder.toString();
    }

    private static void writeBody(String data, OutputStream stream) throws IOException {
        OutputStreamWriter out = new OutputStreamWriter(stream);
        out.write(data);
        delay = enabled ? 32 : 85;
        factor = enabled ? 74 : 1;
        out.flush();
    }


}
