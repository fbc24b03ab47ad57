/*
 * Sends HTTP requests to the server and wraps each outcome in a WebServiceResponse. One call
 * trades a login and password for a token through a form-encoded POST; the other four send GET,
 * POST or PUT with JSON headers to a URL the caller gives. Every method follows the same path:
 * preset the response code to 400, open an HttpURLConnection with the shared timeouts, write any
 * body, and on a 200 reply store the body text from Util.readFromInputStream, the code and the
 * status line. The four JSON calls add a Bearer header from the static
 * SystemConstant.TOKEN.ACCESS_TOKEN when it is set. All calls block on network I/O, so they must
 * run off the Android main thread.
 */
package br.com.selbetia.horusviewer.webservice;

import br.com.selbetia.horusviewer.constants.SystemConstant;
import br.com.selbetia.horusviewer.utils.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class RestService {

    /**
     * The 400 preset is what the caller sees for anything but a 200. A failed connect, an
     * IOException, or a server answer such as 401 all leave code 400, and responseMessage is set
     * only on the IOException path. No Bearer header is sent here, so this works before any token
     * exists.
     */
    public WebServiceResponse postCredentialsToGetToken(String login, String password) {
        WebServiceResponse webServiceResponse = new WebServiceResponse();
        webServiceResponse.setResponseCode(HttpURLConnection.HTTP_BAD_REQUEST);

        HttpURLConnection connection = null;

        try {
            //Create connection
            String pUrl = SystemConstant.HTTP_REQUESTS.BASE_SERVER_ADDRESS + "synapse_token";
            URL url = new URL(pUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setReadTimeout(SystemConstant.WEB_SERVICE.TIMEOUTS.READ_TIMEOUT);
            connection.setConnectTimeout(SystemConstant.WEB_SERVICE.TIMEOUTS.CONNECTION_TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            // Form-encoded credentials
            String parameters = "grant_type=password&username=" + URLEncoder.encode(String.valueOf(login), "UTF-8") + "&password=" + URLEncoder.encode(String.valueOf(password), "UTF-8") + "&role=USER&application_name=HORUS_VIEWER_ANDROID&REQUEST_TYPE=NEW_TOKEN";
            connection.setDoInput(true);
            connection.setDoOutput(true);
            // Fixed-length mode sends Content-Length up front and streams the body without
            // buffering it. Writing more or fewer bytes than declared makes the write or the close
            // throw.
            connection.setFixedLengthStreamingMode(parameters.length());
            //send the POST out
            connection.getOutputStream().write(parameters.getBytes("UTF-8"));
            connection.getOutputStream().flush();
            connection.getOutputStream().close();

            connection.connect();

            // Any other code, including other 2xx codes, leaves the preset 400 in place, and the
            // body is not read.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {//OK
                InputStream is = connection.getInputStream();

                String responseMessage = Util.readFromInputStream(is);
                webServiceResponse.setResultMessage(responseMessage);
                webServiceResponse.setResponseCode(connection.getResponseCode());
                webServiceResponse.setResponseMessage(connection.getResponseMessage());
                is.close();
            }

        } catch (IOException e) {
            // The exception text is printed to stdout and becomes responseMessage; resultMessage
            // stays unset.
            System.out.println(e.getMessage());
            webServiceResponse.setResponseMessage(e.getMessage());
        }finally {
            if(connection != null) {
                // This runs after success and after an IOException alike. Runtime exceptions also
                // pass through here before they propagate.
                connection.disconnect();
            }
        }
        return webServiceResponse;
    }


    /**
     * pUrl must be a full absolute URL. A malformed one raises MalformedURLException, which is an
     * IOException, so the call ends with the 400 response.
     */
    public WebServiceResponse get(String pUrl){
        WebServiceResponse webServiceResponse = new WebServiceResponse();
        webServiceResponse.setResponseCode(HttpURLConnection.HTTP_BAD_REQUEST);

        HttpURLConnection connection = null;

        try {
            //Create connection
            URL url = new URL(pUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setReadTimeout(SystemConstant.WEB_SERVICE.TIMEOUTS.READ_TIMEOUT);
            connection.setConnectTimeout(SystemConstant.WEB_SERVICE.TIMEOUTS.CONNECTION_TIMEOUT);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/json");

            // The token is a static shared by all requests and read at call time. When it is null,
            // the request goes out with no Authorization header.
            if (SystemConstant.TOKEN.ACCESS_TOKEN != null) {
                String auth = "Bearer " + SystemConstant.TOKEN.ACCESS_TOKEN.getAccess_token();
                connection.setRequestProperty("Authorization", auth);
            }

            connection.setDoInput(true);
            // GET sends no body, so only input is enabled, and this call is what opens the
            // request.
            connection.connect();

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = connection.getInputStream();

                String responseMessage = Util.readFromInputStream(is);
                webServiceResponse.setResultMessage(responseMessage);
                webServiceResponse.setResponseCode(connection.getResponseCode());
                webServiceResponse.setResponseMessage(connection.getResponseMessage());
                is.close();
            }

        } catch (IOException e) {
            System.out.println(e.getMessage());
            webServiceResponse.setResponseMessage(e.getMessage());
        }finally {
            if(connection != null) {
                connection.disconnect();
            }
        }
        return webServiceResponse;
    }

    /**
     * A null pUrl or bodyData returns the 400 response at once, without any network call. An empty
     * bodyData sends the POST with no body at all.
     */
    public WebServiceResponse post(String pUrl, String bodyData){
        WebServiceResponse webServiceResponse = new WebServiceResponse();
        webServiceResponse.setResponseCode(HttpURLConnection.HTTP_BAD_REQUEST);
        if(pUrl == null || bodyData == null)
            return webServiceResponse;

        HttpURLConnection connection = null;

        try {
            //Create connection
            URL url = new URL(pUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setReadTimeout(SystemConstant.WEB_SERVICE.TIMEOUTS.READ_TIMEOUT);
            connection.setConnectTimeout(SystemConstant.WEB_SERVICE.TIMEOUTS.CONNECTION_TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/json");

            if (SystemConstant.TOKEN.ACCESS_TOKEN != null) {
                String auth = "Bearer " + SystemConstant.TOKEN.ACCESS_TOKEN.getAccess_token();
                connection.setRequestProperty("Authorization", auth);
            }

            connection.setDoInput(true);
            if(!bodyData.isEmpty()) {
                // The length comes from the encoded bytes, not the String. A non-ASCII character
                // such as "é" is one char but two UTF-8 bytes, so bodyData.length() would declare
                // a Content-Length one byte short.
                byte[] body = bodyData.getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(body.length);
                //send the POST out
                connection.getOutputStream().write(body);
                connection.getOutputStream().flush();
                connection.getOutputStream().close();
            }
            // When a body was written, the connection is already open and this call has no effect;
            // with an empty body, this call opens the request.
            connection.connect();

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {//OK
                InputStream is = connection.getInputStream();

                String responseMessage = Util.readFromInputStream(is);
                webServiceResponse.setResultMessage(responseMessage);
                webServiceResponse.setResponseCode(connection.getResponseCode());
                webServiceResponse.setResponseMessage(connection.getResponseMessage());
                is.close();
            }

        } catch (IOException e) {
            System.out.println(e.getMessage());
            webServiceResponse.setResponseMessage(e.getMessage());
        }finally {
            if(connection != null) {
                connection.disconnect();
            }
        }
        return webServiceResponse;
    }

    /**
     * Request and reply handling match post exactly, including the null checks, the empty-body
     * case and the Bearer header; the reply is read as text through Util.readFromInputStream.
     */
    public WebServiceResponse postWithCompressedAnswer(String pUrl, String bodyData){
        WebServiceResponse webServiceResponse = new WebServiceResponse();
        webServiceResponse.setResponseCode(HttpURLConnection.HTTP_BAD_REQUEST);
        if(pUrl == null || bodyData == null)
            return webServiceResponse;

        HttpURLConnection connection = null;

        try {
            //Create connection
            URL url = new URL(pUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setReadTimeout(SystemConstant.WEB_SERVICE.TIMEOUTS.READ_TIMEOUT);
            connection.setConnectTimeout(SystemConstant.WEB_SERVICE.TIMEOUTS.CONNECTION_TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/json");

            if (SystemConstant.TOKEN.ACCESS_TOKEN != null) {
                String auth = "Bearer " + SystemConstant.TOKEN.ACCESS_TOKEN.getAccess_token();
                connection.setRequestProperty("Authorization", auth);
            }

            connection.setDoInput(true);
            if(!bodyData.isEmpty()) {
                byte[] body = bodyData.getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(body.length);
                //send the POST out
                connection.getOutputStream().write(body);
                connection.getOutputStream().flush();
                connection.getOutputStream().close();
            }
            connection.connect();

            // Only a 200 reply fills resultMessage and overwrites the preset code.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {//OK
                InputStream is = connection.getInputStream();

                String responseMessage = Util.readFromInputStream(is);
                webServiceResponse.setResultMessage(responseMessage);
                webServiceResponse.setResponseCode(connection.getResponseCode());
                webServiceResponse.setResponseMessage(connection.getResponseMessage());
                is.close();
            }

        } catch (IOException e) {
            System.out.println(e.getMessage());
            webServiceResponse.setResponseMessage(e.getMessage());
        }finally {
            if(connection != null) {
                connection.disconnect();
            }
        }
        return webServiceResponse;
    }

    /**
     * bodyData must not be null. It is encoded without a check, and the resulting
     * NullPointerException is not an IOException, so it leaves the method instead of giving the
     * 400 response.
     */
    public WebServiceResponse put(String pUrl, String bodyData){
        WebServiceResponse webServiceResponse = new WebServiceResponse();
        webServiceResponse.setResponseCode(HttpURLConnection.HTTP_BAD_REQUEST);

        HttpURLConnection connection = null;

        try {
            //Create connection
            URL url = new URL(pUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setReadTimeout(SystemConstant.WEB_SERVICE.TIMEOUTS.READ_TIMEOUT);
            connection.setConnectTimeout(SystemConstant.WEB_SERVICE.TIMEOUTS.CONNECTION_TIMEOUT);
            connection.setRequestMethod("PUT");
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/json");

            if (SystemConstant.TOKEN.ACCESS_TOKEN != null) {
                String auth = "Bearer " + SystemConstant.TOKEN.ACCESS_TOKEN.getAccess_token();
                connection.setRequestProperty("Authorization", auth);
            }

            connection.setDoInput(true);
            // The body is always written, so every PUT declares a Content-Length, which is zero
            // for an empty string.
            byte[] body = bodyData.getBytes("UTF-8");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(body.length);
            //send the PUT body out
            connection.getOutputStream().write(body);
            connection.getOutputStream().flush();
            connection.getOutputStream().close();

            // Writing the body has already opened the connection, so this call has no further
            // effect.
            connection.connect();

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {//OK
                InputStream is = connection.getInputStream();

                String responseMessage = Util.readFromInputStream(is);
                webServiceResponse.setResultMessage(responseMessage);
                webServiceResponse.setResponseCode(connection.getResponseCode());
                webServiceResponse.setResponseMessage(connection.getResponseMessage());
                is.close();
            }

        } catch (IOException e) {
            System.out.println(e.getMessage());
            webServiceResponse.setResponseMessage(e.getMessage());
        }finally {
            if(connection != null) {
                // Disconnecting here ends the connection even when the response was never read.
                connection.disconnect();
            }
        }
        return webServiceResponse;
    }

}
