/*
 * Sends HTTP requests through the Apache HttpClient and hands back the raw HttpResponse. A caller
 * gets the single shared instance from getInstance, calls makeServiceCall with one of the
 * HTTP_*_REQUEST codes, then reads the result with getStatusCode and httpResponseAsString.
 * makeServiceCall builds a GET query string, a URL-encoded form body, or a JSON body taken from a
 * parameter value. It adds optional Authorization, content-type and user-agent headers and runs
 * the request on a fresh client. Failures inside it are swallowed and surface as a null response,
 * which getStatusCode maps to -1.
 */
package com.rendavik.pojo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class WebServiceHandler {
    /**
     * Request type codes for makeServiceCall. A value outside 1 to 6 matches no case, and the call
     * returns null without sending anything.
     */
    public final static int HTTP_GET_REQUEST = 1;
    public final static int HTTP_POST_REQUEST = 2;
    public final static int HTTP_PUT_REQUEST = 3;
    public final static int HTTP_POST_JSON_REQUEST = 4;
    public final static int HTTP_PUT_JSON_REQUEST = 5;
    public final static int HTTP_DELETE_REQUEST = 6;
    /**
     * Static, so the body last read by httpResponseAsString is held in one place shared by all
     * callers.
     */
    private static String response = null;
    /**
     * Created on the first getInstance call. Later calls return it and ignore the context they
     * pass.
     */
    private static WebServiceHandler instance = null;
    private static Context mContext = null;

    /************
     * Constructor initialization
     *************/
    private WebServiceHandler(Context context) {
        mContext = context;
    }

    /************
     * Get class object instance
     *
     * @param context application context
     * @return class object instance
     *************/

    public static WebServiceHandler getInstance(Context context) {
        if (instance == null) {
            instance = new WebServiceHandler(context);
        }
        return instance;
    }

    /**
     * Make service call
     *
     * @param url             service url
     * @param httpParameters  parameters (can be null)
     * @param httpRequestType type of request, one of the HTTP_*_REQUEST constants
     * @param token           value for the Authorization header (can be null)
     * @return HttpResponse object returned from service call
     */
    @SuppressLint("NewApi")
    public HttpResponse makeServiceCall(String url,
                                        HashMap<String, String> httpParameters, final int httpRequestType,
                                        String token) {
        // A new client is created per call, so no client state carries over between requests.
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpResponse httpResponse = null;

        // Any exception not caught by an inner block, such as a null parameter map where a body is
        // read, lands in the empty catch below and the method returns null.
        try {

            switch (httpRequestType) {
                case HTTP_GET_REQUEST:
                    if (httpParameters != null && httpParameters.size() > 0) {
                        // Builds the query string. {a=1, b=2} gives "?a=1&b=2", in HashMap
                        // iteration order, which is not insertion order. Keys and values are
                        // URL-encoded as UTF-8, so {q=a b} gives "?q=a+b".
                        String paramString = "?";
                        for (Map.Entry<String, String> entry : httpParameters
                                .entrySet()) {
                            String s = URLEncoder.encode(entry.getKey(), "UTF-8") + "="
                                    + URLEncoder.encode(entry.getValue(), "UTF-8") + "&";
                            paramString += s;
                        }
                        paramString = paramString.substring(0,
                                paramString.lastIndexOf("&"));
                        url += paramString;
                    }

                    HttpGet httpGet = new HttpGet(url);
                    if (token != null)
                        httpGet.setHeader("Authorization", token);
                    httpGet.setHeader("Content-type", "text/plain");
                    // Copies the platform's http.agent system property into the User-Agent, and
                    // every request type sets it the same way.
                    httpClient.getParams().setParameter("http.useragent",
                            System.getProperty("http.agent"));
                    httpResponse = httpClient.execute(httpGet);
                    break;

                // Form POST: every map entry becomes a name-value pair in a URL-encoded body. A
                // null or empty map sends an empty body.
                case HTTP_POST_REQUEST:
                    HttpPost httppost = new HttpPost(url);

                    try {
                        // The 2 is only an initial capacity, and the list grows to hold any number
                        // of entries.
                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                                2);
                        if (httpParameters != null && httpParameters.size() > 0) {
                            for (Map.Entry<String, String> entry : httpParameters
                                    .entrySet()) {
                                nameValuePairs
                                        .add(new BasicNameValuePair(entry
                                                .getKey(), entry.getValue()));
                            }
                        }
                        httppost.setEntity(new UrlEncodedFormEntity(
                                nameValuePairs));

                        if (token != null)
                            httppost.setHeader("Authorization", token);
                        httppost.setHeader("Content-type", "application/x-www-form-urlencoded");
                        httpClient.getParams().setParameter("http.useragent",
                                System.getProperty("http.agent"));
                        // Network and protocol errors are caught here and leave httpResponse null,
                        // so the break still runs and null is returned.
                        httpResponse = httpClient.execute(httppost);
                    } catch (ClientProtocolException e) {
                    } catch (IOException e) {
                    }
                    break;

                // JSON PUT: the body is the raw string stored under key "a", sent unchanged, and
                // all other keys are ignored. A null map or a missing "a" throws past the inner
                // catches to the outer one, giving null.
                case HTTP_PUT_JSON_REQUEST:
                    System.out.println(">>>>>>>>>>>>>>>>>>" + url);
                    HttpPut httpPutJson = new HttpPut(url);
                    try {
                        StringEntity se = new StringEntity(
                                httpParameters.get("a"));
                        httpPutJson.setEntity(se);
                        if (token != null)
                            httpPutJson.setHeader("Authorization", token);
                        httpPutJson.setHeader("Accept", "application/json");
                        httpPutJson.setHeader("Content-type", "application/json");
                        httpClient.getParams().setParameter("http.useragent",
                                System.getProperty("http.agent"));

                        httpResponse = httpClient.execute(httpPutJson);
                    } catch (ClientProtocolException e) {
                    } catch (IOException e) {
                    }
                    break;

                // JSON POST: the body is the value of the first pair in HashMap iteration order,
                // so only a one-entry map has a defined body, and its key is ignored. A null or
                // empty map leaves the list empty, so get(0) throws and the call returns null.
                case HTTP_POST_JSON_REQUEST:

                    HttpPost httpPostJson = new HttpPost(url);

                    try {
                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                                2);
                        if (httpParameters != null && httpParameters.size() > 0) {
                            for (Map.Entry<String, String> entry : httpParameters
                                    .entrySet()) {
                                nameValuePairs
                                        .add(new BasicNameValuePair(entry
                                                .getKey(), entry.getValue()));
                            }
                        }

                        if (token != null) {
                            httpPostJson.setHeader("Authorization", token);

                        }

                        httpPostJson.setHeader("Accept", "application/json");
                        httpPostJson.setHeader("Content-type", "application/json");

                        Log.e("nvljgvhk",nameValuePairs.get(0).getValue()+ "nb");

                        httpPostJson.setEntity(new StringEntity(nameValuePairs.get(0).getValue()));
                        httpClient.getParams().setParameter("http.useragent",
                                System.getProperty("http.agent"));


                        httpResponse = httpClient.execute(httpPostJson);
                        // Printed only when execute returned, since an IOException skips straight
                        // to its catch.
                        System.out.println("<<<<<<<<<<<<<<<<<<<<<<Http"+ httpResponse.getStatusLine().getStatusCode());
                    } catch (ClientProtocolException e) {
                    } catch (IOException e) {
                    }
                    break;

                // DELETE carrying a JSON body from key "a", encoded as UTF-8. The entity is built
                // before the inner try, so a null map or a missing key goes straight to the outer
                // catch.
                case HTTP_DELETE_REQUEST:
                    HttpDeleteWithBody delete = new HttpDeleteWithBody(url);
                    StringEntity se = new StringEntity(
                            httpParameters.get("a"), "UTF-8");
                    se.setContentType("application/json");
                    delete.setEntity(se);
                    try {
                        if (token != null){
                            delete.setHeader("Authorization", token);
                        }

                        delete.setHeader("Accept", "application/json");
                        delete.setHeader("Content-type", "application/json");
                        httpClient.getParams().setParameter("http.useragent",
                                System.getProperty("http.agent"));
                        httpResponse = httpClient.execute(delete);


                        System.out.println("<<<<<<<<<<<<<<<<<<<<<<Http"
                                + httpResponse.getStatusLine().getStatusCode());
                    } catch (ClientProtocolException e) {
                    } catch (IOException e) {
                    }
                    break;

                // Form PUT built like the form POST but with no explicit Content-type header, so
                // the content type comes from the UrlEncodedFormEntity itself.
                case HTTP_PUT_REQUEST:
                    System.out.println(">>>>>>>>>>>>>>>>>>" + url);
                    HttpPut httpPut = new HttpPut(url);
                    try {
                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                                2);
                        if (httpParameters != null && httpParameters.size() > 0) {
                            for (Map.Entry<String, String> entry : httpParameters
                                    .entrySet()) {
                                nameValuePairs
                                        .add(new BasicNameValuePair(entry
                                                .getKey(), entry.getValue()));
                            }
                        }
                        httpPut.setEntity(new UrlEncodedFormEntity(
                                nameValuePairs));
                        if (token != null)
                            httpPut.setHeader("Authorization", token);
                        httpClient.getParams().setParameter("http.useragent",
                                System.getProperty("http.agent"));

                        httpResponse = httpClient.execute(httpPut);
                    } catch (ClientProtocolException e) {
                    } catch (IOException e) {
                    }
                    break;
            }
        } catch (Exception e) {

        }

        // Null whenever the type code is unknown or any step threw.
        return httpResponse;
    }

    /**
     * Get HttpResponse object and return response string object
     *
     * @param httpResponse HttpResponse object
     * @return String object against the input HttpResponse object
     */
    public String httpResponseAsString(HttpResponse httpResponse) {
        // httpResponse must not be null: getEntity runs outside the try, so a null from
        // makeServiceCall throws a NullPointerException to the caller. A response with no entity
        // makes EntityUtils.toString throw, and the Throwable catch turns that into a null result.
        HttpEntity httpEntity = httpResponse.getEntity();
        // Cleared first, so a failed read returns null, not an earlier call's body.
        response = null;
        try {
            // Reads the whole body into memory, decoding it with the entity's declared charset or
            // ISO-8859-1 when none is declared.
            response = EntityUtils.toString(httpEntity);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }
        return response;
    }

    public int getStatusCode(HttpResponse httpResponse) {
        // -1 marks "no status". A null response makes getStatusLine throw and the catch keeps -1,
        // so callers can pass makeServiceCall's result straight in.
        int status = -1;
        try {
            status = httpResponse.getStatusLine().getStatusCode();

        } catch (Exception e) {
        }
        return status;
    }

    /**
     * Lets a DELETE request carry a body, which HttpDelete cannot. getMethod supplies the verb,
     * and the base class handles the entity.
     */
    class HttpDeleteWithBody extends HttpEntityEnclosingRequestBase {
        public static final String METHOD_NAME = "DELETE";

        public String getMethod() {
            return METHOD_NAME;
        }

        /**
         * URI.create throws IllegalArgumentException on a malformed string. Inside makeServiceCall
         * that reaches the outer catch and yields null.
         */
        public HttpDeleteWithBody(final String uri) {
            super();
            setURI(URI.create(uri));
        }

        public HttpDeleteWithBody(final URI uri) {
            super();
            setURI(uri);
        }

        public HttpDeleteWithBody() {
            super();
        }

    }
}
