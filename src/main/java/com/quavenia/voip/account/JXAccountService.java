/*
 * Keeps this device's account and fetches its access token. init replaces the singleton. The
 * constructor loads uid and password from SettingUtils, or creates a uid from the current time and
 * a random password and stores them. getTokenStr fetches the token lazily through updateToken.
 * updateToken makes sure server info is loaded, sends a GET with credentials named from the org,
 * app and uid, and parses the JSON reply into a JXToken. On 401 or 403 it registers the user and
 * retries once. Every request blocks the calling thread.
 */
package com.quavenia.voip.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quavenia.voip.core.SettingUtils;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.impl.auth.DigestScheme;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class JXAccountService {
    private static final String TAG = "AccountService";

    private static final String KEY_USERNAME = "username";
    private static final String KEY_PASSWORD = "password";

    private static final String ORG_NAME = "YOUR_ORG_NAME";
    private static final String APP_NAME = "YOUR_APP_NAME";

    // XXX: here using the a singleton instance
    private Context context;
    /**
     * Null until init runs. getInstance does no lazy creation.
     */
    private static JXAccountService _instance;
    private JXToken _token;

    private String uid;
    private String password;
    /**
     * Set only around the nested updateToken call, so a second 401/403 inside it does not register
     * again.
     */
    private boolean retryingToken;

    public static void init(Context ctx) {
        _instance = new JXAccountService(ctx);
    }

    public static JXAccountService getInstance() {
        return _instance;
    }

    public String getUid() {
        return uid;
    }

    public String getTokenStr() {

        // The token is fetched only while _token is null. Once set, it is returned as is.
        if (_token == null) {
            if (!updateToken()) {
                return null;
            }
        }
        return _token.token;
    }

    /**
     * @param ctx Context context
     */
    private JXAccountService(Context ctx) {
        context = ctx;
        JXServer.getInstance().setAppName(ORG_NAME, APP_NAME);
        if (!initFromCache()) {
            createAccount();
            Log.d(TAG, "create account:" + uid);
        }
    }

    private boolean initFromCache() {
        uid = SettingUtils.get(context, KEY_USERNAME, null);
        password = SettingUtils.get(context, KEY_PASSWORD, null);
        // Only the uid decides whether the cache counts as loaded. The password may still come
        // back null.
        return uid != null;
    }

    @SuppressLint("SimpleDateFormat")
    private static String getTimeStr() {
        // Produces 15 digits: two for the year, then month, day, hour, minute, second and three
        // for milliseconds.
        String timeFormat = "yyMMddHHmmssSSS";
        SimpleDateFormat dateFomat = new SimpleDateFormat(timeFormat);
        String time = dateFomat.format(Calendar.getInstance().getTime());
        return time;
    }

    private void createAccount() {
        SecureRandom r = new SecureRandom();
        uid = getTimeStr();
        // The password is the decimal form of a random long, so it can start with '-'.
        password = String.valueOf(r.nextLong());
        // Stored at once, so the next init finds it through initFromCache.
        persistAccount(uid, password);
    }

    /**
     * @param contex json content
     * @return if has parsed a json string
     */
    private boolean parseJson(String contex) {
        if (TextUtils.isEmpty(contex)) {
            return false;
        }
        try {
            // A reply counts only if "code" is in 200..299 and both "timestamp" and "token" are
            // present. A missing key throws, and the catch below returns false. For example, code
            // 201 is accepted, while code 404 is logged and gives false.
            JSONObject jobj = NBSJSONObjectInstrumentation.init(contex);
            if (jobj.has("code")) {
                int code = jobj.getInt("code");
                if (code >= 200 && code <= 299) {
                    long timestamp = jobj.getLong("timestamp");
                    String token = jobj.getString("token");
                    _token = new JXToken(timestamp, token);
                    return true;
                } else {
                    Log.d(TAG, "request server info response code=" + code);
                }
            }
            return false;
        } catch (Exception e) {
            Log.e(TAG, "parse json exception");
            Log.e(TAG, e.getMessage(), e);
        }
        return false;
    }

    private String getFullName() {
        StringBuilder nameBuilder = new StringBuilder();
        // Gives ORG_NAME + "#" + APP_NAME + "_" + uid as the credential user name for the token
        // request.
        nameBuilder.append(ORG_NAME).append("#").append(APP_NAME).append("_");
        return nameBuilder.toString() + uid;
    }

    private JXServer getServer() {
        JXServer server = JXServer.getInstance();
        // Server info is fetched only once. Later calls reuse what JXServer already holds.
        if (server.getServerInfo() == null) {
            JXServer.ServerInfo info = server.fetchInfoFromServer();
            if (info == null) {
                Log.e(TAG, "Get server info is null");
                return null;
            }
        }
        return server;
    }

    @SuppressWarnings("deprecation")
    public boolean updateToken() {

        JXServer server = getServer();
        if (server == null) {
            return false;
        }
        String credName = getFullName();

        HttpResponse response = null;
        boolean result = false;
        BasicCredentialsProvider credsProvider = new BasicCredentialsProvider();
        // The credentials apply to any host, realm and scheme the client meets.
        credsProvider.setCredentials(AuthScope.ANY,
                new UsernamePasswordCredentials(credName, password));
        DigestScheme ds = new DigestScheme();
        ds.overrideParamter("realm", "cloud.example");
        ds.overrideParamter("nonce", "whatever");
        DefaultHttpClient hc = new DefaultHttpClient();
        hc.setCredentialsProvider(credsProvider);
        try {
            String uri = server.getTokenUrl();

            // Passing hc makes the request use the client that carries these credentials rather
            // than a default one.
            response = JXHttpClient.execute(uri, null, null, JXHttpClientManager.GET, hc);

            int statusCode = response.getStatusLine().getStatusCode();
            HttpEntity resEntity = response.getEntity();
            // The body is read before the status is checked, so an error body can be logged.
            String contex = EntityUtils.toString(resEntity);
            if (statusCode == 200) {
                // 返回正常结果
                Log.d(TAG, "get token success");
                result = parseJson(contex);
            } else if (statusCode == 403 || statusCode == 401) { // 403:
                // 未找到用户
                if (!retryingToken && userRegistry(true)) {
                    // Example: the GET returns 401, registration succeeds, and the flag makes the
                    // nested call skip registration if it also gets 401. The finally clears the
                    // flag so a later updateToken can retry again.
                    retryingToken = true;
                    try {
                        result = updateToken();
                    } finally {
                        retryingToken = false;
                    }
                }
            } else {
                Log.e(TAG, "get token fail, status: " + statusCode + " \n" + contex);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        } finally {
            // Each call makes its own client and shuts its connections down here, whether the
            // request succeeded or not.
            hc.getConnectionManager().shutdown();
        }
        return result;
    }

    /**
     * When the server answers with anything other than 200, a new uid and password replace the
     * stored account and, when retry is true, registration runs once more with them.
     */
    private boolean userRegistry(boolean retry) {
        JXServer server = getServer();
        if (server == null) {
            return false;
        }
        Map<String, String> userInfo = new HashMap<String, String>();
        // The JSON body sends the uid as both username and name, along with the stored password.
        String username = uid;
        userInfo.put("username", username);
        userInfo.put("name", username);
        userInfo.put("password", password);
        JSONObject obj = new JSONObject(userInfo);
        JSONObject postBody = obj;
        Map<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("Content-Type", "application/json");

        Log.d(TAG, "get token or registry fail, trying to redo registry");
        HttpResponse response;
        try {
            String url = server.getRegistryUrl();
            // No client is passed, so the request uses the default client with the timeout
            // JXHttpConfig derives from these headers.
            response = JXHttpClient.execute(url, headerParams,
                    !(postBody instanceof JSONObject) ? postBody.toString() : NBSJSONObjectInstrumentation.toString(postBody),
                    JXHttpClientManager.POST);
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == 200) {
                return true;
            } else {
                createAccount();
                return retry && userRegistry(false); // one more try with the new account
            }
        } catch (Exception e) {
            // An exception returns false without creating a new account.
            Log.e(TAG, "user registry failed...");
        }

        return false;

    }

    private void persistAccount(String username, String password) {
        // Writes under the same keys initFromCache reads, so the account survives restarts.
        SettingUtils.set(context, KEY_USERNAME, username);
        SettingUtils.set(context, KEY_PASSWORD, password);
    }

}
