/*
 * Sends HTTP POST requests and reduces each outcome to an int status or a JSONObject. Map
 * parameters go as URL-encoded form bodies through a fresh Apache DefaultHttpClient from
 * getHttpClient, which adds a carrier proxy when isCmwapNet matches. Raw text and RequestBean JSON
 * go through HttpURLConnection, prepared and connected by one of the setHttpURLConnection
 * overloads. Every public method first screens the URL with isUrlCorrect, then writes the body and
 * checks the status; the JSON methods also read the whole body before parsing. Failures come back
 * as -1, null, or for some JSON methods an object with resultCode -1 and an errMsg.
 */
package com.ck.sdk.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.CloseUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static-only helper with no mutable state: each request builds and releases its own client or
 * connection, so calls do not share sockets or settings.
 */
public class HttpPostUtil {


    private static final String TAG = HttpPostUtil.class.getSimpleName();
    /**
     * Suited to the contentType argument of the four-argument doHttpPostReturnStatus when the body
     * is XML.
     */
    public static final String Content_Type_XML = "application/xml; charset=UTF-8";

    /**
     * Proxy host and port installed by getHttpClient on cmwap networks; only the Apache-client
     * methods use them, so HttpURLConnection requests never go through this proxy.
     */
    public static final String CmwapNet_IP = "10.0.0.172";
    public static final int CmwapNet_Port = 80;

    /**
     * Both timeouts are in milliseconds, 8000 meaning 8 seconds, and are shared by the Apache
     * client and both HttpURLConnection setups.
     */
    private static final int CONNECTION_TIME_OUT = 8000;
    private static final int READ_TIME_OUT = 8000;



    /**
     * True only when an active network exists and its extra info, typically the APN name on mobile
     * data, matches cmwap ignoring case; no network or null extra info leaves type empty, which
     * yields false.
     */
    private static boolean isCmwapNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
        String type = "";
        if ((netWorkInfo != null) && (netWorkInfo.getExtraInfo() != null)) {
            type = netWorkInfo.getExtraInfo().toLowerCase();
        }

        return type.equalsIgnoreCase("cmwap");
    }


    /**
     * Builds a new client on every call; the caller owns it and must shut down its connection
     * manager, as both form methods do in finally.
     */
    private static DefaultHttpClient getHttpClient(Context context) {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        //设置链接的超时时间  
        httpClient.getParams().setParameter(
                CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECTION_TIME_OUT);
        //设置读取的超时时间
        httpClient.getParams().setParameter(
                CoreConnectionPNames.SO_TIMEOUT, READ_TIME_OUT);
        // cmwap 网络需要走运营商代理
        if (isCmwapNet(context)) {
            httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
                    new HttpHost(CmwapNet_IP, CmwapNet_Port));
        }
        return httpClient;
    }


    /**
     * Configures a JSON POST and opens the connection, so any extra request headers must be set
     * before this call; HttpURLConnection rejects new request properties once connected. Protocol
     * and IO errors are only printed here, so a failure surfaces on the caller's next stream call.
     */
    private static void setHttpURLConnection(HttpURLConnection urlConn) {
        try {
            urlConn.setDoInput(true);
            urlConn.setDoOutput(true);
            urlConn.setRequestMethod("POST");
            urlConn.setConnectTimeout(CONNECTION_TIME_OUT);
            urlConn.setReadTimeout(READ_TIME_OUT);
            urlConn.setUseCaches(false);
            // With redirects off, a 301 or 302 reaches the caller as its own status, and every
            // HttpURLConnection caller here treats anything but 200 as failure.
            urlConn.setInstanceFollowRedirects(false);
            urlConn.setRequestProperty("Accept", "application/json;charset=UTF-8");
            urlConn.setRequestProperty("Pragma", "no-cache");
            urlConn.setRequestProperty("Cache-Control", "no-cache");
            urlConn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            urlConn.connect();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * Like the no-argument variant, with the same connect and read timeouts, so a server that
     * accepts but never answers cannot block the caller indefinitely.
     */
    private static void setHttpURLConnection(HttpURLConnection urlConn, String contentType) {
        try {
            urlConn.setDoInput(true);
            urlConn.setDoOutput(true);
            urlConn.setRequestMethod("POST");
            urlConn.setConnectTimeout(CONNECTION_TIME_OUT);
            urlConn.setReadTimeout(READ_TIME_OUT);
            urlConn.setUseCaches(false);
            urlConn.setInstanceFollowRedirects(false);
            // Unlike the JSON overload, any response type is accepted and Content-Type comes from
            // the caller, for example Content_Type_XML.
            urlConn.setRequestProperty("Accept", "*/*");
            urlConn.setRequestProperty("Pragma", "no-cache");
            urlConn.setRequestProperty("Cache-Control", "no-cache");
            urlConn.addRequestProperty("Content-Type", contentType);
            urlConn.connect();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 以表单形式发送Http的POST请求
     *
     * @param requeKey 要传递的map参数
     * @return  0 成功（状态码不是400）, -1 失败
     */
    public static int doHttpPostReturnStatus(Context context, String urlPath,HashMap<String, String> requeKey) {
        // A null URL or one not starting with http ends the call before any client is created.
        if(!isUrlCorrect(urlPath)){
            return -1;
        }
        DefaultHttpClient client = getHttpClient(context);
        HttpPost post = new HttpPost(urlPath);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // A null or empty map leaves params empty; no entity is then attached and the POST goes
        // out with an empty body. HashMap order is unspecified, so field order in the body can
        // vary between calls.
        if(requeKey!=null){
            for (String key : requeKey.keySet()) {
                params.add(new BasicNameValuePair(key, requeKey.get(key)));
            }
        }
        try {
            if (params.size() != 0) {
                post.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
            }
            HttpResponse response = client.execute(post);

            LogUtil.iT("getStatusCode()", response.getStatusLine()
                    .getStatusCode() + "");
            // Only status 400 counts as failure: 200, 302 or 500 all return 0. The response body
            // is never read.
            if (HttpURLConnection.HTTP_BAD_REQUEST == response.getStatusLine().getStatusCode()) {
                return -1;
            }
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        } finally {
            // Runs on every path, including the 400 and exception returns, releasing this call's
            // client.
            client.getConnectionManager().shutdown();
        }
    }


    /**
     * 以表单形式发送Http的POST请求
     *
     * @param requestParam 要传递的map参数
     * @return 获取到的数据，失败返回null
     */
    public static JSONObject doHttpPostReturnJsonObject(Context context, String url,
                                                        HashMap<String, String> requestParam) {
        if(!isUrlCorrect(url)){
            return null;
        }
        // String.valueOf lets a null map log as null instead of throwing.
        LogUtil.iT("doHttpPostReturnJsonObject.requestParam", String.valueOf(requestParam));
        InputStreamReader inReader = null;
        BufferedReader buffReader = null;
        JSONObject responseJSON = null;
        DefaultHttpClient client = getHttpClient(context);
        StringBuilder builder = new StringBuilder();
        HttpPost post = new HttpPost(url);

        HttpResponse response;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (requestParam != null ) {
            for (Map.Entry<String, String> key : requestParam.entrySet()) {
                params.add(new BasicNameValuePair(key.getKey(), key.getValue()));
            }
        }
        try {
            if (params.size() != 0) {
                post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            }
            response = client.execute(post);
            // Any status other than 200 gives null with no error object, unlike the
            // HttpURLConnection JSON methods, so callers cannot tell a server error from a network
            // error.
            if (HttpURLConnection.HTTP_OK != response.getStatusLine().getStatusCode()) {
                return null;
            }

            inReader = new InputStreamReader(
                    response.getEntity().getContent());
            buffReader = new BufferedReader(inReader, 2 * 1024);

            // readLine drops line breaks, so a multi-line body is joined into one string; JSON
            // whitespace between tokens carries no meaning, so parsing is unaffected.
            String line = buffReader.readLine();

            while (line != null) {
                builder.append(line);
                line = buffReader.readLine();
            }

            // An empty body or one that is not a JSON object, for example a top-level array,
            // throws JSONException and the method returns null.
            try {
                responseJSON = new JSONObject(builder.toString());
                LogUtil.iT("doHttpPostReturnJsonObject.responseJSON", responseJSON.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Errors while closing are only printed and do not change the value returned.
            try {
                if (inReader != null) {
                    inReader.close();
                }
                if (buffReader != null) {
                    buffReader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            client.getConnectionManager().shutdown();
        }

        return responseJSON;
    }



    /**
     * 发送Http的POST请求，以JSON格式发送文本数据
     *
     * @param data 要发送的文本
     * @return 0 成功, -1 失败
     */
    public static int doHttpPostReturnStatus(Context context,String  server_url, String data) {
        int status;
        HttpURLConnection urlConn = null;
        OutputStreamWriter writer = null;
        try {
            if(!isUrlCorrect(server_url)){
                return -1;
            }
            // A URL that passed the prefix check can still be rejected here, for example http with
            // no host, ending in the MalformedURLException branch with -1.
            URL url = new URL(server_url);
            urlConn = (HttpURLConnection) url.openConnection();
            // connect() happens inside setHttpURLConnection, before the body is written.
            setHttpURLConnection(urlConn);
            // Without a charset argument the writer uses the platform default, which on Android is
            // UTF-8, matching the declared Content-Type.
            writer = new OutputStreamWriter(
                    urlConn.getOutputStream());
            writer.write(data);
            writer.flush();
            writer.close();


            // getResponseCode waits for the server's reply after the body is sent, bounded by
            // READ_TIME_OUT.
            LogUtil.iT("uRLConnection.getResponseCode()", urlConn.getResponseCode());
            // Only 200 is success here, stricter than the form variant that only rejects 400: a
            // 201 or 204 returns -1.
            if (HttpURLConnection.HTTP_OK == urlConn.getResponseCode()) {
                urlConn.disconnect();
                status = 0;
            } else {
                urlConn.disconnect();
                status = -1;
            }
            // On the exception paths the writer and the connection are closed in finally.
            return status;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            status = -1;
        } catch (IOException e) {
            e.printStackTrace();
            status = -1;
        } finally {
            // finally runs even after the return inside try, so the writer is closed and the
            // connection disconnected on every path.
            CloseUtils.close(writer);
            if (urlConn != null) {
                urlConn.disconnect();
            }
        }
        return status;
    }


    /**
     * 发送Http的POST请求，可用来发送xml等文本数据
     *
     * @param data 要发送的文本
     * @param contentType 请求的Content-Type
     * @return 0 成功, -1 失败
     */
    public static int doHttpPostReturnStatus(Context context,String server_url, String data, String contentType) {
        int status;
        HttpURLConnection urlConn = null;
        OutputStreamWriter writer = null;
        try {
            if(!isUrlCorrect(server_url)){
                return -1;
            }
            URL url = new URL(server_url);
            urlConn = (HttpURLConnection) url.openConnection();
            // Uses the overload that takes the caller's Content-Type and accepts any response
            // type.
            setHttpURLConnection(urlConn, contentType);
            writer = new OutputStreamWriter(
                    urlConn.getOutputStream());
            writer.write(data);
            writer.flush();
            writer.close();

            // The full request body is logged after sending.
            LogUtil.iT("data", data);
            LogUtil.iT("uRLConnection.getResponseCode()", urlConn.getResponseCode());
            if (HttpURLConnection.HTTP_OK == urlConn.getResponseCode()) {
                urlConn.disconnect();
                status = 0;
            } else {
                urlConn.disconnect();
                status = -1;
            }
            return status;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            status = -1;
        } catch (IOException e) {
            e.printStackTrace();
            status = -1;
        } finally {
            CloseUtils.close(writer);
            if (urlConn != null) {
                urlConn.disconnect();
            }
        }
        return status;
    }


    /**
     * 发送Http的POST请求，以JSON格式发送文本数据，返回JSONObject对象
     *
     * @param data   要传输的文本请求
     */
    public static JSONObject doHttpPostReturnJsonObjects(Context context, String server_url,
                                                         String data) {
        // A bad URL gives null here, not the resultCode error object, so callers must handle both
        // shapes.
        if(!isUrlCorrect(server_url)){
            return null;
        }
        JSONObject responseJSON = null;
        InputStreamReader inReader = null;
        BufferedReader buffReader = null;
        HttpURLConnection urlConn = null;
        try {
            URL url = new URL(server_url);
            urlConn = (HttpURLConnection) url.openConnection();
            setHttpURLConnection(urlConn);
            OutputStreamWriter writer = new OutputStreamWriter(
                    urlConn.getOutputStream());
            writer.write(data);
            writer.flush();
            writer.close();
            LogUtil.iT("uRLConnection.getResponseCode()", urlConn.getResponseCode());
            // A non-200 status becomes an object with resultCode -1 and a server-error message
            // rather than null, so callers can branch on resultCode; a 500 ends here without
            // reading the body.
            if (HttpURLConnection.HTTP_OK != urlConn.getResponseCode()) {
                responseJSON = new JSONObject();
                responseJSON.put("resultCode", -1);
                responseJSON.put("errMsg", "服务器异常");
                return responseJSON;
            }
            inReader = new InputStreamReader(urlConn.getInputStream());
            StringBuilder builder = new StringBuilder();
            buffReader = new BufferedReader(inReader, 2 * 1024);
            String line = buffReader.readLine();
            while (line != null) {
                builder.append(line);
                line = buffReader.readLine();
            }

            // The joined body must be a JSON object; anything else goes to the JSONException
            // branch.
            responseJSON = new JSONObject(builder.toString());
            LogUtil.iT("responseJSON", responseJSON.toString());
            urlConn.disconnect();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            responseJSON = null;
            try {
                responseJSON = new JSONObject();
                responseJSON.put("resultCode", -1);
                responseJSON.put("errMsg", "数据解析异常");
            } catch (JSONException e1) {
                e1.printStackTrace();
                return responseJSON;
            }
            return responseJSON;

        } catch (IOException e) {
            // Timeouts and other stream failures return null, not an error object.
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (inReader != null) {
                    inReader.close();
                }
                if (buffReader != null) {
                    buffReader.close();
                }
                if (inReader != null) {
                    inReader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Disconnecting here covers the early non-200 return and all exception paths.
            if (urlConn != null) {
                urlConn.disconnect();
            }
        }

        return responseJSON;

    }


    /**
     * 发送Http的POST请求，以JSON格式发送请求参数，返回JSONObject对象
     *
     * @param requestParams  请求地址及参数
     */
    public static JSONObject doHttpPostReturnJsonObject(Context context, RequestBean requestParams) {
        // requestParams must be non-null; only its API URL is checked before use.
        if(!isUrlCorrect(requestParams.getApiUrl())){
            return null;
        }
        JSONObject responseJSON = null;
        InputStreamReader inReader = null;
        BufferedReader buffReader = null;
        OutputStreamWriter writer = null;
        HttpURLConnection urlConn = null;
        try {
            URL url = new URL(requestParams.getApiUrl());
            urlConn = (HttpURLConnection) url.openConnection();
            // Cookie and wToken are set before setHttpURLConnection because that call connects,
            // after which HttpURLConnection refuses new request properties.
            if(requestParams.getParam("Cookie")!=null) {
                urlConn.setRequestProperty("Cookie", String.valueOf(requestParams.getParam("Cookie")));
            }
            // The wToken header is added only when the wToken parameter equals the string 1.
            // AliFangPa computes it from the same JSON that is later sent as the body, and a null
            // result leaves the header off.
            if("1".equals(requestParams.getParam("wToken"))) {
                String wToken = AliFangPa.getInstance().getwToken(requestParams.toJson());
                if(wToken!=null){
                    urlConn.setRequestProperty("wToken", wToken);
                }
            }
            setHttpURLConnection(urlConn);
            writer = new OutputStreamWriter(urlConn.getOutputStream());
            LogUtil.iT( requestParams.getApiUrl()+":请求data:", requestParams.toJson() );
            // toJson is called again for the body, so the logged text and the sent text come from
            // separate calls on the same bean.
            writer.write(requestParams.toJson());
            writer.flush();
            LogUtil.iT("uRLConnection.getResponseCode()", urlConn.getResponseCode());
            // Only whether Set-Cookie is present is logged, never its value.
            String token = urlConn.getHeaderField("Set-Cookie");
            LogUtil.iT(TAG, "token:" + (token != null ? "<present>" : "null"));
            // errMsg ends with the status, so a 404 gives the network-error text followed by 404.
            if (HttpURLConnection.HTTP_OK != urlConn.getResponseCode()) {
                responseJSON = new JSONObject();
                responseJSON.put("resultCode", -1);
                responseJSON.put("errMsg", "网络异常code:"+urlConn.getResponseCode());
                return responseJSON;
            }
            inReader = new InputStreamReader(urlConn.getInputStream());
            StringBuilder builder = new StringBuilder();
            buffReader = new BufferedReader(inReader, 2 * 1024);
            String line = buffReader.readLine();
            while (line != null) {
                builder.append(line);
                line = buffReader.readLine();
            }
            responseJSON = new JSONObject(builder.toString());
            LogUtil.iT("responseJSON", responseJSON.toString());
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            responseJSON = null;
            try {
                responseJSON = new JSONObject();
                responseJSON.put("resultCode", -1);
                responseJSON.put("errMsg", "json数据解析异常");
            } catch (JSONException e1) {
                e1.printStackTrace();
                return responseJSON;
            }
            return responseJSON;

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // CloseUtils closes the reader, its buffered wrapper and the writer, and the
            // disconnect then releases the connection on every path, including the early error
            // returns.
            CloseUtils.close(inReader);
            CloseUtils.close(buffReader);
            CloseUtils.close(writer);
            if (urlConn != null) {
                urlConn.disconnect();
            }
        }
        return responseJSON;
    }


    private static boolean isUrlCorrect(String url){
        if(url==null ||  !url.startsWith("http")){
            return false;
        }
        return true;
    }


}
