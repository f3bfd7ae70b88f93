/*
 * Wraps Apache HttpClient calls: each request method creates a fresh client, copies headers and
 * form or multipart parameters from a URLGenerator, and sends the request through
 * NBSInstrumentation.execute. The GET, POST and upload methods return the response body only on
 * HTTP 200 and throw ServerErrorException for any other status. doGet, doGetWithoutHeader, doPost
 * and doPostWithoutNormalPar first check connectivity through mContext. They also report failures
 * to the generator's getSmartRouteUtil().markDown, passing the HTTP status or 111. getData,
 * getCode and the getString helpers read a JSON envelope with code, msg and data fields and turn
 * codes other than 200 into exceptions; code 90003 also triggers logout and a login check. The
 * HTTPS methods build their clients through initHttpClient, whose SSLSocketFactoryImp opens
 * sockets from a default TLS context, while requestHTTPSPage trusts a certificate read from an
 * asset.
 */
package com.jalsalia.vsma.data.common;

import android.content.Context;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.jalsalia.vsma.common.exception.NotConnectionException;
import com.jalsalia.vsma.common.exception.ServerErrorException;
import com.jalsalia.vsma.helper.AccountHelper;
import com.jalsalia.vsma.helper.ActivityHelper;
import com.jalsalia.vsma.util.LogUtils;
import com.jalsalia.vsma.util.Utils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.URI;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Map.Entry;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Description:接口请求的工具类
 *
 * @ClassName: BaseHttpClient.java
 */
public class BaseHttpClient {
    /**
     * The one-argument doGet, doGetWithoutHeader and doPost overloads pass this value as their
     * retry argument.
     */
    public static final int REQUEST_RETRY = 0;
    /**
     * Connection timeout in milliseconds (10 * 1000 = 10000), read by the GET, POST and upload
     * methods. It is public and not final, so assigning it changes every later request.
     */
    public static int REQUEST_TIMEOUT = 10 * 1000;// 设置请求超时10秒钟
    /**
     * Socket read timeout in milliseconds (20 * 1000 = 20000). doHttpsPost also uses it as its
     * connection timeout.
     */
    public static int GET_DATA_TIMEOUT = 20 * 1000; // 设置等待数据超时时间20秒钟

    /**
     * Read by the connectivity check before the plain GET and POST calls, and handed to
     * AccountHelper and ActivityHelper in getData.
     */
    protected Context mContext;

    /**
     * @param context
     */
    public BaseHttpClient(Context context) {
        this.mContext = context;
    }

    /**
     * Description:get请求
     *
     * @param url
     * @return
     */
    public String doGet(URLGenerator url) throws Exception {
        // Delegates to the three-argument doGet, which sends every generator header to
        // url.getURL().
        return this.doGet(url, REQUEST_TIMEOUT, REQUEST_RETRY);
    }

    /**
     * Description:get请求
     *
     * @param url
     * @return
     */
    public String doGetWithoutHeader(URLGenerator url) throws Exception {
        // Delegates to the three-argument version, which targets url.getBaseURL() and forwards
        // only the Authorization header.
        return this.doGetWithoutHeader(url, REQUEST_TIMEOUT, REQUEST_RETRY);
    }

    /**
     * Description:post的请求
     *
     * @param url
     * @return
     */
    protected String doPost(URLGenerator url) throws Exception {
        // Delegates to the three-argument doPost, which calls addNormalParam on the generator
        // before it encodes the form.
        return this.doPost(url, REQUEST_TIMEOUT, REQUEST_RETRY);
    }

    /**
     * Description:get请求，此种请求不需要在头部添加统一的参数
     *
     * @param url
     * @param retry
     * @return
     */
    protected String doGetWithoutHeader(URLGenerator url, int timeout,
                                        int retry) throws Exception {
        // Declared outside the try so that the status handling after the catch can test it.
        HttpResponse response = null;
        try {
            String to_url = url.getBaseURL();
            LogUtils.debug("get -> " + to_url);
            // This is thrown inside the try, so the catch below also reports an offline device to
            // markDown as 111 before it rethrows.
            if (!Utils.isNetworkAvailable(mContext)) {
                throw new NotConnectionException();
            }

            HttpGet httpGet = new HttpGet(to_url);
            // Only the Authorization header is copied here, whereas doGet copies every header from
            // the generator.
            httpGet.setHeader(new BasicHeader("Authorization", url
                    .getHeaders().get("Authorization")));
            HttpClient client = new DefaultHttpClient();
            // A new client is created on every call, so these timeout settings never carry over
            // between requests.
            client.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, REQUEST_TIMEOUT);
            client.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, GET_DATA_TIMEOUT);
            // client is declared as HttpClient and has just been created, so the instanceof test
            // is true and the request goes through NBSInstrumentation.execute.
            response = !(client instanceof HttpClient) ? client
                    .execute(httpGet)
                    : NBSInstrumentation.execute(client, httpGet);
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure, including NotConnectionException, is reported to the route helper as
            // 111 and then rethrown unchanged.
            url.getSmartRouteUtil().markDown(111);
            throw e;
        }

        if (Utils.isNull(response)) {
            url.getSmartRouteUtil().markDown(111);
            throw new ServerErrorException("respose empty.");
        }

        int code = response.getStatusLine().getStatusCode();
        // The body is read before the status check so that error bodies are logged too. It is
        // decoded as UTF-8 unless the response declares its own charset.
        String result = EntityUtils.toString(response.getEntity(), "utf-8");
        if (code == HttpStatus.SC_OK) {
            LogUtils.debug("result = " + result);
            return result;
        } else {
            LogUtils.warn("result = " + result);
            // Any status other than 200 counts as a failure, including other 2xx codes: a 204 is
            // reported to markDown as 204 and raised as ServerErrorException.
            url.getSmartRouteUtil().markDown(code);
            throw new ServerErrorException("http status:" + code);
        }

    }

    /**
     * Description:get的请求
     *
     * @param url
     * @param retry
     * @return
     */
    protected String doGet(URLGenerator url, int timeout, int retry)
            throws Exception {
        HttpResponse response = null;
        try {
            // The request goes to getURL(), while the log line shows only getBaseURL().
            String to_url = url.getURL();
            LogUtils.debug("get -> " + url.getBaseURL());
            if (!Utils.isNetworkAvailable(mContext)) {
                throw new NotConnectionException();
            }

            HttpGet httpGet = new HttpGet(to_url);
            // Every header entry is copied through toString. A null key or value throws inside the
            // try, which reports 111 and rethrows.
            Iterator iter = url.getHeaders().entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                httpGet.setHeader(new BasicHeader(entry.getKey().toString(),
                        entry.getValue().toString()));
            }

            HttpClient client = new DefaultHttpClient();
            client.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, REQUEST_TIMEOUT);
            client.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, GET_DATA_TIMEOUT);
            // The instanceof test is true for this freshly built client, so
            // NBSInstrumentation.execute performs the call.
            response = !(client instanceof HttpClient) ? client
                    .execute(httpGet)
                    : NBSInstrumentation.execute(client,
                    httpGet);
        } catch (Exception e) {
            e.printStackTrace();
            // As in doGetWithoutHeader, an offline device, a bad header and an I/O error are all
            // reported as 111.
            url.getSmartRouteUtil().markDown(111);
            throw e;
        }

        if (Utils.isNull(response)) {
            url.getSmartRouteUtil().markDown(111);
            throw new ServerErrorException("respose empty.");
        }

        int code = response.getStatusLine().getStatusCode();
        // The error body is read before the status branch so the warning log can include it.
        String result = EntityUtils.toString(response.getEntity(), "utf-8");
        if (code == HttpStatus.SC_OK) {
            LogUtils.debug("result = " + result);
            return result;
        } else {
            LogUtils.warn("result = " + result);
            // The actual HTTP status, for example 500, is passed to markDown instead of 111.
            url.getSmartRouteUtil().markDown(code);
            throw new ServerErrorException("http status:" + code);
        }

    }

    /**
     * Description:post请求，不添加统一参数
     *
     * @param url
     * @return
     * @throws Exception
     */

    protected String doPostWithoutNormalPar(URLGenerator url) throws Exception {
        HttpResponse response = null;
        try {
            // Unlike doPost, this method posts to getURL() and never calls addNormalParam, so only
            // the parameters already in the generator are sent.
            String to_url = url.getURL();
            LogUtils.debug("post -> " + url.getBaseURL());
            if (!Utils.isNetworkAvailable(mContext)) {
                throw new NotConnectionException();
            }

            LinkedList<NameValuePair> httpParams = new LinkedList<NameValuePair>();
            HttpPost httpPost = new HttpPost(to_url);
            // 设置请求和传输超时时间
            httpPost.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, REQUEST_TIMEOUT);
            httpPost.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, GET_DATA_TIMEOUT);

            // All generator headers are copied onto the POST, as in doGet.
            Iterator iter = url.getHeaders().entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                httpPost.setHeader(new BasicHeader(entry.getKey().toString(),
                        entry.getValue().toString()));
            }

            // Each non-null parameter entry becomes one form field. Only the key is written to the
            // debug log.
            Iterator<Entry<String, String>> iterator = url.getParams()
                    .entrySet().iterator();
            Map.Entry<String, String> param;
            while (iterator.hasNext()) {
                param = iterator.next();
                if (param != null) {
                    httpParams.add(new BasicNameValuePair(param.getKey(), param
                            .getValue()));
                    LogUtils.debug(String.format("add param (%s)",
                            param.getKey()));
                }
            }

            // Fields are form-URL-encoded from UTF-8 bytes; for example, a value of "a b" is sent
            // as a+b.
            httpPost.setEntity(new UrlEncodedFormEntity(httpParams, "utf-8"));

            // The client keeps its default settings; the timeouts come from the request parameters
            // set above.
            HttpClient client = new DefaultHttpClient();
            response = !(client instanceof HttpClient) ? client
                    .execute(httpPost) : NBSInstrumentation.execute(
                    client, httpPost);
        } catch (Exception e) {
            e.printStackTrace();
            // Failures are reported as 111 and rethrown, the same as on the GET paths.
            url.getSmartRouteUtil().markDown(111);
            throw e;
        }

        if (Utils.isNull(response)) {
            url.getSmartRouteUtil().markDown(111);
            throw new ServerErrorException("respose empty.");
        }

        int code = response.getStatusLine().getStatusCode();
        String result = EntityUtils.toString(response.getEntity(), "utf-8");
        if (code == HttpStatus.SC_OK) {
            LogUtils.debug("result = " + result);
            return result;
        } else {
            LogUtils.warn("result = " + result);
            // A status other than 200 goes to markDown with its real code before the exception is
            // raised.
            url.getSmartRouteUtil().markDown(code);
            throw new ServerErrorException("http status:" + code);
        }

    }

    /**
     * Description:
     *
     * @param url
     * @param timeout
     * @param retry
     * @return
     * @throws Exception
     */
    protected String doPost(URLGenerator url, int timeout, int retry)
            throws Exception {
        HttpResponse response = null;
        try {
            String to_url = url.getURL();
            LogUtils.debug("post -> " + url.getBaseURL());
            if (!Utils.isNetworkAvailable(mContext)) {
                throw new NotConnectionException();
            }
            // Runs before the parameter map is read, so any parameters it adds end up in the form
            // body. If it throws, the catch reports 111.
            url.addNormalParam();
            LinkedList<NameValuePair> httpParams = new LinkedList<NameValuePair>();
            // The request targets getBaseURL(), and all parameters travel in the form body.
            HttpPost httpPost = new HttpPost(url.getBaseURL());
            // 设置请求和传输超时时间
            httpPost.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, REQUEST_TIMEOUT);
            httpPost.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, GET_DATA_TIMEOUT);

            Iterator iter = url.getHeaders().entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                httpPost.setHeader(new BasicHeader(entry.getKey().toString(),
                        entry.getValue().toString()));
            }

            // Each non-null entry from the generator's parameters, including those added by
            // addNormalParam, becomes a form field.
            Iterator<Entry<String, String>> iterator = url.getParams()
                    .entrySet().iterator();
            Map.Entry<String, String> param;
            while (iterator.hasNext()) {
                param = iterator.next();
                if (param != null) {
                    httpParams.add(new BasicNameValuePair(param.getKey(), param
                            .getValue()));
                    LogUtils.debug(String.format("add param (%s)",
                            param.getKey()));
                }
            }
            // The form is encoded as UTF-8, as in doPostWithoutNormalPar.
            httpPost.setEntity(new UrlEncodedFormEntity(httpParams, "utf-8"));
            HttpClient client = new DefaultHttpClient();
            response = !(client instanceof HttpClient) ? client
                    .execute(httpPost) : NBSInstrumentation.execute(
                    client, httpPost);
        } catch (Exception e) {
            e.printStackTrace();
            // Every exception inside the try is reported as 111 and rethrown.
            url.getSmartRouteUtil().markDown(111);
            throw e;
        }

        if (Utils.isNull(response)) {
            url.getSmartRouteUtil().markDown(111);
            throw new ServerErrorException("respose empty.");
        }

        int code = response.getStatusLine().getStatusCode();
        String result = EntityUtils.toString(response.getEntity(), "utf-8");
        if (code == HttpStatus.SC_OK) {
            LogUtils.debug("result = " + result);
            return result;
        } else {
            LogUtils.warn("result = " + result);
            url.getSmartRouteUtil().markDown(code);
            throw new ServerErrorException("http status:" + code);
        }

    }

    /**
     * 上传图片
     *
     * @param url
     * @param postKey
     * @param image
     * @return
     * @throws Exception
     */
    public String upLoadImg(URLGenerator url, String postKey, byte[] image)
            throws Exception {
        // There is no connectivity check and no markDown call here. A network failure surfaces as
        // the exception thrown by execute, and a status other than 200 only throws.
        HttpClient httpclient = new DefaultHttpClient();
        String to_url = url.getBaseURL();
        HttpPost httpPost = new HttpPost(to_url);
        MultipartEntity mulentity = new MultipartEntity(
                HttpMultipartMode.BROWSER_COMPATIBLE);
        LinkedList<NameValuePair> httpParams = new LinkedList<NameValuePair>();
        // 设置请求和传输超时时间
        httpPost.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, REQUEST_TIMEOUT);
        httpPost.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT,
                GET_DATA_TIMEOUT);
        // Every generator header is copied onto the upload request.
        Iterator iter = url.getHeaders().entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            httpPost.setHeader(new BasicHeader(entry.getKey().toString(),
                    entry.getValue().toString()));
        }

        // Each generator parameter becomes a UTF-8 text part, added before the image part.
        Iterator<Entry<String, String>> iterator = url.getParams().entrySet()
                .iterator();
        Map.Entry<String, String> param;
        while (iterator.hasNext()) {
            param = iterator.next();
            if (param != null) {
                mulentity.addPart(param.getKey(), new StringBody(param
                        .getValue(), Charset.forName("UTF-8")));
                LogUtils.debug(String.format("add param (%s)",
                        param.getKey()));
            }
        }
        // The image bytes are streamed from memory under the fixed file name "123", with the part
        // key taken from postKey. A null image throws NullPointerException in
        // ByteArrayInputStream.
        ContentBody cd = new InputStreamBody(new ByteArrayInputStream(image),
                "123");
        mulentity.addPart(postKey, cd);
        httpPost.setEntity(mulentity);

        // Executed through NBSInstrumentation.execute because the instanceof test is true.
        HttpResponse response = !(httpclient instanceof HttpClient) ? httpclient
                .execute(httpPost) : NBSInstrumentation.execute(
                httpclient, httpPost);
        if (Utils.isNull(response)) {
            throw new ServerErrorException("respose empty.");
        }

        int code = response.getStatusLine().getStatusCode();
        String result = EntityUtils.toString(response.getEntity(), "utf-8");
        // Only status 200 returns the body; other codes throw without reporting to the route
        // helper.
        if (code == HttpStatus.SC_OK) {
            LogUtils.debug("result = " + result);
            return result;
        } else {
            LogUtils.warn("result = " + result);
            throw new ServerErrorException("http status:" + code);
        }

    }

    /**
     * 上传多张图片
     *
     * @param url
     * @param postKey
     * @param datas
     * @return
     * @throws Exception
     */
    public String upLoadImgs(URLGenerator url, String postKey,
                             ArrayList<byte[]> datas) throws Exception {
        HttpClient httpclient = new DefaultHttpClient();
        String to_url = url.getBaseURL();
        HttpPost httpPost = new HttpPost(to_url);
        MultipartEntity mulentity = new MultipartEntity(
                HttpMultipartMode.BROWSER_COMPATIBLE);
        LinkedList<NameValuePair> httpParams = new LinkedList<NameValuePair>();
        // 设置请求和传输超时时间
        httpPost.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, REQUEST_TIMEOUT);
        httpPost.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT,
                GET_DATA_TIMEOUT);
        // Headers are copied the same way as in upLoadImg.
        Iterator iter = url.getHeaders().entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            httpPost.setHeader(new BasicHeader(entry.getKey().toString(),
                    entry.getValue().toString()));
        }

        // Text parameters become UTF-8 parts that come before all the image parts.
        Iterator<Entry<String, String>> iterator = url.getParams().entrySet()
                .iterator();
        Entry<String, String> param;
        while (iterator.hasNext()) {
            param = iterator.next();
            if (param != null) {
                mulentity.addPart(param.getKey(), new StringBody(param
                        .getValue(), Charset.forName("UTF-8")));
                LogUtils.debug(String.format("add param (%s)",
                        param.getKey()));
            }
        }
        ContentBody cd;
        // Every image goes under the same postKey, with the file name formed from its index plus
        // "123": three images get "0123", "1123" and "2123". An empty list sends only the text
        // parts, and a null list throws NullPointerException at size().
        for (int i = 0; i < datas.size(); i++) {

            cd = new InputStreamBody(new ByteArrayInputStream(datas.get(i)), i
                    + "123");
            mulentity.addPart(postKey, cd);

        }
        httpPost.setEntity(mulentity);

        // No markDown reporting happens on this path; exceptions from execute propagate to the
        // caller.
        HttpResponse response = !(httpclient instanceof HttpClient) ? httpclient
                .execute(httpPost) : NBSInstrumentation.execute(
                httpclient, httpPost);
        if (Utils.isNull(response)) {
            throw new ServerErrorException("respose empty.");
        }

        int code = response.getStatusLine().getStatusCode();
        String result = EntityUtils.toString(response.getEntity(), "utf-8");
        if (code == HttpStatus.SC_OK) {
            LogUtils.debug("result = " + result);
            return result;
        } else {
            LogUtils.warn("result = " + result);
            throw new ServerErrorException("http status:" + code);
        }

    }

    /**
     * Description:上传文件
     *
     * @param url
     * @param fileTag
     * @param path
     * @return
     * @throws Exception
     */
    protected String doPostFile(URLGenerator url, String fileTag, String path)
            throws Exception {
        HttpResponse response = null;
        try {
            // Targets getBaseURL() and forwards only the Authorization header.
            String to_url = url.getBaseURL();
            LogUtils.debug("post -> " + to_url);
            if (!Utils.isNetworkAvailable(mContext)) {
                throw new NotConnectionException();
            }
            HttpClient postClient = new DefaultHttpClient();
            // 设置Post 文件上传的参数
            LinkedList<NameValuePair> httpParams = new LinkedList<NameValuePair>();
            HttpPost httpPost = new HttpPost(to_url);
            HttpParams params = postClient.getParams();
            // The UTF-8 content charset is set on the client parameters, while the timeouts are
            // set on the request parameters.
            params.setParameter(HttpProtocolParams.HTTP_CONTENT_CHARSET,
                    Charset.forName("UTF-8"));
            // 设置请求和传输超时时间
            httpPost.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, REQUEST_TIMEOUT);
            httpPost.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, GET_DATA_TIMEOUT);
            httpPost.setHeader(new BasicHeader("Authorization", url.getHeaders().get("Authorization")));

            // FileBody reads the file when the body is written during execute, not here.
            File uploadFile = new File(path);

            Iterator<Entry<String, String>> iterator = url.getParams().entrySet()
                    .iterator();
            // This entity uses the default multipart mode, unlike the BROWSER_COMPATIBLE mode in
            // the image uploads. The file part is added before the text parameters.
            MultipartEntity reqEntity = new MultipartEntity();
            ContentBody cbFile = new FileBody(uploadFile);
            reqEntity.addPart(fileTag, cbFile);
            Entry<String, String> param;

            while (iterator.hasNext()) {
                param = iterator.next();
                if (param != null) {
                    reqEntity.addPart(param.getKey(), new StringBody(param
                            .getValue(), Charset.forName("UTF-8")));
                    LogUtils.debug(String.format("add param (%s)",
                            param.getKey()));
                }
            }
            httpPost.setEntity(reqEntity);
            response = !(postClient instanceof HttpClient) ? postClient
                    .execute(httpPost) : NBSInstrumentation.execute(
                    postClient, httpPost);
        } catch (Exception e) {
            // Failures are rethrown without a markDown report, unlike doGet and doPost.
            e.printStackTrace();
            throw e;
        }

        if (Utils.isNull(response)) {
            throw new ServerErrorException("respose empty.");
        }
        int code = response.getStatusLine().getStatusCode();
        String result = EntityUtils.toString(response.getEntity(), "utf-8");
        if (code == HttpStatus.SC_OK) {
            LogUtils.debug("result = " + result);
            return result;
        } else {
            LogUtils.warn("result = " + result);
            throw new ServerErrorException("http status:" + code);
        }

    }

    /**
     * Writes b to outputFile, replacing any existing content. A null b or an unwritable path ends
     * in the catch.
     */
    public static File getFileFromBytes(byte[] b, String outputFile) {
        BufferedOutputStream stream = null;
        File file = null;
        try {
            file = new File(outputFile);
            // The File object is returned only when the write succeeded; a failed write returns
            // null.
            FileOutputStream fstream = new FileOutputStream(file);
            stream = new BufferedOutputStream(fstream);
            stream.write(b);
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing the reference here is what makes the caller receive null after a failure.
            file = null;
        } finally {
            if (stream != null) {
                try {
                    // Closing the buffered stream also flushes the bytes and closes the underlying
                    // FileOutputStream.
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * The input must be a JSON object with an integer code. For code 200 the raw data value is
     * returned, which can be a JSONObject, JSONArray, String, number or JSONObject.NULL.
     */
    protected Object getData(String input) throws Exception {
        try {
            Object json = new JSONTokener(input).nextValue();
            // A top-level array or scalar makes this cast throw ClassCastException, and that
            // exception reaches the caller.
            JSONObject jsonObject = (JSONObject) json;

            // getInt throws JSONException when code is missing or not numeric. A numeric string
            // such as "200" is still accepted, because org.json coerces it.
            int code = jsonObject.getInt("code");
            if (code == 200) {
                return jsonObject.get("data");
            } else if (code == 90003) {
                // token过期后，自动登陆，或跳转到登陆界面
                AccountHelper.getInstance().logout(mContext);
                // The callback navigates to login only when checkLogin reports isLogin false.
                // Whether that happens before the exception below depends on AccountHelper.
                AccountHelper.getInstance().checkLogin(mContext,
                        new AccountHelper.AccountCallback() {

                            @Override
                            public void UserInfo(boolean isLogin, AccountHelper.UserInfo userInfo) {
                                if (!isLogin) {
                                    ActivityHelper.goToLogin(mContext);
                                }
                            }
                        });
                // Thrown even when the login check succeeds, so the current request still fails
                // for its caller.
                throw new ServerErrorException("token过期");
            } else {

                // Any other code is raised with the server's msg. A missing msg throws
                // JSONException, and a msg that is not a string fails at the cast.
                String msg = (String) jsonObject.get("msg");
                throw new ServerErrorException(msg);
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Description:获取状态码
     *
     * @param input
     * @return
     */
    protected int getCode(String input) throws Exception {
        // Every parse failure, including a top level that is not an object, becomes a
        // ServerErrorException whose message is the entire raw input.
        try {
            Object json = new JSONTokener(input).nextValue();
            JSONObject jsonObject = (JSONObject) json;

            int code = jsonObject.getInt("code");
            return code;
        } catch (Exception e) {
            LogUtils.error("fail to parse json data --> " + input);
            throw new ServerErrorException(input);
        }
    }

    public boolean validateMessage(String result) {
        // Rejects null, "", and, after trimming, "{}", "[]" or the fixed not-found text. The empty
        // check uses the untrimmed value, so " " returns true while " {} " returns false.
        if (result == null || "".equals(result) || result.trim().equals("{}")
                || result.trim().equals("[]") || result.trim().equals("找不到相关数据"))
            return false;
        else
            return true;
    }

    //解析String数组
    public static String[] parseStringArray(JSONObject json, String key) throws Exception {
        // getJSONArray throws JSONException when the key is missing or does not hold an array.
        JSONArray badgesJSON = json.getJSONArray(key);
        String[] badges = null;
        // An empty array returns null instead of a zero-length array; ["a","b"] returns a
        // two-element array.
        if (badgesJSON != null && badgesJSON.length() > 0) {
            badges = new String[badgesJSON.length()];
            for (int i = 0; i < badgesJSON.length(); i++) {
                // getString coerces non-string elements, so the number 5 comes back as "5".
                String strOne = badgesJSON.getString(i);
                badges[i] = strOne;
            }
        }
        return badges;
    }

    protected String getString(JSONObject obj, String name) {
        String ret = null;
        try {
            // A missing key is only printed, which leaves ret null.
            ret = obj.getString(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // org.json renders a JSON null as the text "null", which is mapped back to Java null. A
        // real string value "null" is mapped the same way.
        if ("null".equals(ret)) {
            ret = null;
        }
        return ret;
    }

    protected String getString(String str) {
        String ret = str;
        // str must not be null; a null argument throws NullPointerException at equals.
        if (ret.equals("null")) {
            ret = null;
        }
        return ret;
    }

    protected String getString(String json, String name) throws Exception {
        try {
            Object obj = new JSONTokener(json).nextValue();
            JSONObject jsonObject = (JSONObject) obj;

            // Unlike getData, code 90003 gets no logout handling here; every code other than 200
            // throws with msg.
            if (jsonObject.getInt("code") != 200) {

                String msg = jsonObject.getString("msg");
                throw new ServerErrorException(msg);
            } else {
                // The field comes back as text even when it holds an object; for example, {"a":1}
                // is returned as its JSON string.
                return jsonObject.getString(name);
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Description:提交https get请求，失败时最多再试两次
     *
     * @param url
     * @return String
     * @throws Exception
     */
    public String doHttpsGet(URLGenerator url) throws Exception {

        HttpParams httpParameters = new BasicHttpParams();
        // Both timeouts are fixed at 50000 ms here instead of using the static fields.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 50000);
        HttpConnectionParams.setSoTimeout(httpParameters, 50000);
        // Allows up to 3 automatic retries inside the client, including retries of requests
        // already sent. The catch blocks below add up to two more whole calls, and each of those
        // can retry again.
        DefaultHttpRequestRetryHandler retryHandler = new DefaultHttpRequestRetryHandler(3, true);
        // initHttpClient also writes HTTP/1.1 and UTF-8 into httpParameters, and its scheme
        // registry sends https through SSLSocketFactoryImp.
        DefaultHttpClient client = initHttpClient(httpParameters);
        HttpGet request = new HttpGet(url.getURL());

        Iterator iter = url.getHeaders().entrySet().iterator();
        Map.Entry entry;
        while (iter.hasNext()) {
            entry = (Map.Entry) iter.next();
            request.setHeader(new BasicHeader(entry.getKey().toString(), entry.getValue().toString()));
        }

        // addHeader appends, so any Content-Type copied from the generator stays alongside this
        // text/xml value.
        request.addHeader("Content-Type", "text/xml");
        // The request shares the same parameter object, so the 50000 ms timeouts apply at the
        // request level too.
        request.setParams(httpParameters);
        client.setHttpRequestRetryHandler(retryHandler);
        HttpResponse response = null;
        try {
            response = client instanceof HttpClient ? NBSInstrumentation.execute((HttpClient) client, request) :
                    client.execute(request);
        } catch (Exception e) {
            // The first failure is logged and the second attempt's exception is dropped. Only an
            // exception from the third attempt reaches the caller.
            Log.d("https error", "error===" + e.getMessage());
            try {
                response = client instanceof HttpClient ? NBSInstrumentation.execute((HttpClient) client, request) :
                        client.execute(request);
            } catch (Exception e1) {
                try {
                    response = client instanceof HttpClient ? NBSInstrumentation.execute((HttpClient) client, request) :
                            client.execute(request);
                } catch (Exception e2) {
                    throw e2;
                }
            }
        }
        int sCode = response.getStatusLine().getStatusCode();
        Log.d("request code=====", "code ===" + sCode);
        if (sCode != HttpStatus.SC_OK) {
            // On a status other than 200, the connection manager is shut down before the plain
            // Exception is thrown.
            client.getConnectionManager().shutdown();
            throw new Exception("StatusCode is " + sCode);
        }
        // Decoded with the charset the response declares, or the library default when it declares
        // none.
        return EntityUtils.toString(response.getEntity());
    }


    /**
     * 发送 https post 请求
     *
     * @param serverURL
     * @param xmlString
     * @return
     * @throws Exception
     */
    public String doHttpsPost(String serverURL, String xmlString)
            throws Exception {

        HttpParams httpParameters = new BasicHttpParams();
        // GET_DATA_TIMEOUT serves as both the connect and the read timeout here.
        HttpConnectionParams.setConnectionTimeout(httpParameters, GET_DATA_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParameters, GET_DATA_TIMEOUT);
        DefaultHttpRequestRetryHandler retryHandler = new DefaultHttpRequestRetryHandler(3, true);
        DefaultHttpClient client = initHttpClient(httpParameters);
        client.setHttpRequestRetryHandler(retryHandler); // 设置重试次数

        HttpPost request = new HttpPost(serverURL);
        request.addHeader("Content-Type", "text/xml");
        // The body is sent as UTF-8 text with Content-Type text/xml.
        request.setEntity(new StringEntity(xmlString, "UTF-8"));
        request.setParams(httpParameters);

        HttpResponse response = null;
        try {
            // Only one call is made at this level; any retries come from the handler set above.
            response = client instanceof HttpClient ? NBSInstrumentation.execute((HttpClient) client, request) :
                    client.execute(request);
        } catch (Exception e) {
            Log.d("https error", "error===" + e.getMessage());
            throw e;
        }
        int sCode = response.getStatusLine().getStatusCode();
        if (sCode != HttpStatus.SC_OK) {
            // Failure is a plain Exception carrying the status, not a ServerErrorException.
            throw new Exception("StatusCode is " + sCode);
        }
        return EntityUtils.toString(response.getEntity());
    }

    // 使用系统默认证书校验的 SSLSocketFactory
    public class SSLSocketFactoryImp extends SSLSocketFactory {
        /**
         * Each factory owns this TLS context, and both createSocket overrides take their sockets
         * from it.
         */
        final SSLContext sslContext = SSLContext.getInstance("TLS");

        public SSLSocketFactoryImp(KeyStore truststore)
                throws NoSuchAlgorithmException, KeyManagementException,
                KeyStoreException, UnrecoverableKeyException {
            super(truststore);

            // Null key managers, trust managers and random source make the context use the
            // platform defaults.
            sslContext.init(null, null, null);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port,
                                   boolean autoClose) throws IOException, UnknownHostException {
            SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host,
                    port, autoClose);
            // The host name is checked against the peer certificate by the superclass verifier
            // before the socket is returned. A mismatch throws IOException.
            getHostnameVerifier().verify(host, sslSocket);
            return sslSocket;
        }

        @Override
        public Socket createSocket() throws IOException {
            // Returns an unconnected socket from this context's factory; connecting it is left to
            // the connection manager.
            return sslContext.getSocketFactory().createSocket();
        }
    }

    public DefaultHttpClient initHttpClient(HttpParams basicparams) {
        DefaultHttpClient baseClient;
        try {
            // The keystore is loaded empty and serves only the superclass constructor; sockets
            // come from the subclass context.
            KeyStore trustStore = KeyStore.getInstance(KeyStore
                    .getDefaultType());
            // 初始化一个空的证书库
            trustStore.load(null, null);
            // 去创建我们自己定义的证书验证方式
            SSLSocketFactory sf = new BaseHttpClient.SSLSocketFactoryImp(
                    trustStore);

            //设置http相关参数
            HttpProtocolParams.setVersion(basicparams, HttpVersion.HTTP_1_1);  /* 设置协议版本 */
            // These calls write into the caller's params object, which later carries HTTP/1.1 and
            // UTF-8 into the request as well.
            HttpProtocolParams.setContentCharset(basicparams, "UTF-8");        /* 设置编码集 */

            // 注册http请求 和https请求协议访问到逻辑对象里面
            SchemeRegistry registry = new SchemeRegistry();  /* 定义请求协议注册对象 */
            registry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            // https on port 443 uses the custom factory, and http on port 80 uses plain sockets.
            registry.register(new Scheme("https", sf, 443));

            // The thread-safe manager lets a single client serve concurrent requests.
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(
                    basicparams, registry);
            //最终得到的httpclient 为我们定义的https请求客户端
            baseClient = new DefaultHttpClient(ccm, basicparams);

        } catch (Exception e) {
            // Any setup failure falls back to a client with the default scheme registry and the
            // library's own TLS handling.
            baseClient = new DefaultHttpClient(basicparams);
        }
        return baseClient;
    }

    public String requestHTTPSPage(Context context, String mUrl) {
        // Stays "" on any failure or status other than 200. Errors are only printed and never
        // thrown.
        String result = "";
        InputStream bis = null;
        try {
            // The asset named my.key is read as a single X.509 certificate.
            bis = context.getAssets().open("my.key");

            // 生成证书
            CertificateFactory cerFactory = CertificateFactory.getInstance(
                    "X.509");
            Certificate cer = cerFactory.generateCertificate(bis);

            // Create a KeyStore containing our trusted CAs
            KeyStore keyStore = KeyStore.getInstance("PKCS12", "BC");
            keyStore.load(null, null);
            // The store holds only this certificate, which becomes the sole trust anchor for the
            // factory built below.
            keyStore.setCertificateEntry("trust", cer);

            SSLSocketFactory socketFactory = new SSLSocketFactory(keyStore);
            Scheme sch = new Scheme("https", socketFactory, 443);

            HttpClient mHttpClient = new DefaultHttpClient();
            // Registering this scheme replaces the client's default https scheme, so this request
            // trusts only the keystore above.
            mHttpClient.getConnectionManager().getSchemeRegistry().register(sch);

            HttpGet request = new HttpGet();
            request.setURI(new URI(mUrl));
            HttpResponse response = !(mHttpClient instanceof HttpClient) ? mHttpClient.execute(request) :
                    NBSInstrumentation.execute(mHttpClient, request);

            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                // abort releases the connection without reading the body.
                request.abort();
                return result;
            }
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                StringBuffer buffer = new StringBuffer();
                String line = "";
                // readLine drops line breaks, so a body of "a", a newline and "b" yields "ab". The
                // reader uses the platform default charset.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                result = buffer.toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    reader.close();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // The asset stream is closed whether the request succeeded or not.
                if (bis != null)
                    bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
