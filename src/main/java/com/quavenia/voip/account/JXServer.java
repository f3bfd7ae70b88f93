/*
 * Discovers service endpoints for one organisation and application. fetchInfoFromServer builds a
 * config URL from the fixed config host and the names given to setAppName, sends a GET through
 * JXHttpClient, and on HTTP 200 parses the JSON body into a ServerInfo that it keeps as shared
 * state. getTokenUrl and getRegistryUrl then read the first REST host of that ServerInfo, so
 * setAppName must come before fetchInfoFromServer, and a successful fetch must come before either
 * URL getter. The nested classes are plain data holders filled by the parse helpers, one helper
 * per top-level JSON key. getInstance hands out one process-wide instance, so the names and the
 * fetched info are shared by all callers.
 */
package com.quavenia.voip.account;

import android.text.TextUtils;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class JXServer {

    /**
     * Created lazily by getInstance and not replaced afterwards, so every caller sees the same
     * names and server info.
     */
    private static JXServer instance;
    private String tag = "JXServer";

    private static String SDK_CONFIG_PROTOCOL = "https";

    /**
     * Read once when the class loads, from the system property vsma.voip.host with a fixed
     * fallback; setting the property after that does not change the URLs built here.
     */
    private static String SDK_CONFIG_HOST = System.getProperty("vsma.voip.host", "203.0.113.10"); // setting vsma.voip.host: the stand-ins' machine

    private static String SDK_REST_PATH = "/rest";

    private static String SDK_CONFIG_PATH = "/userconfig/configInfo";

    private static String SDK_TOKEN_PATH = "/im/token";

    /**
     * Used only for the config request; its port of 0 keeps any port out of that URL, so the https
     * default applies.
     */
    private Address address;
    /**
     * Null until a fetch gets HTTP 200; then it is replaced by the parse result, which is null if
     * the body could not be parsed.
     */
    private ServerInfo serverInfo = null;
    private String _appName;
    private String _orgName;


    private JXServer() {
        initAddress();
    }

    private void initAddress() {
        address = new Address();
        address.ip = SDK_CONFIG_HOST;
        address.port = 0;
    }

    /**
     * 设置应用相关参数
     */
    public void setAppName(String orgName, String appName) {
        this._orgName = orgName;
        this._appName = appName;
    }

    public ServerInfo getServerInfo() {
        return serverInfo;
    }

    public Address getAddress() {
        return this.address;
    }

    public String getRegistryUrl() {
        return this.getRestUrl("/users");
    }

    public String getTokenUrl() {
        assert (_appName != null && _orgName != null && serverInfo != null);
        StringBuffer buf = new StringBuffer();
        Host restHost = serverInfo.restList.get(0);
        buf.append(restHost.protocol).append("://").append(restHost.ip);
        if (restHost.port != 0) {
            buf.append(":").append(restHost.port);
        }
        buf.append(SDK_REST_PATH);
        buf.append(SDK_TOKEN_PATH);
        return buf.toString();
    }

    /**
     * Synchronized so that two threads calling at the same moment cannot each build an instance.
     */
    public static synchronized JXServer getInstance() {
        if (instance == null) {
            instance = new JXServer();
        }
        return instance;
    }

    /**
     * Returns the parsed info, or null when the request throws, the status is not 200, or the body
     * does not parse. Only the 200 path writes serverInfo. A failed request keeps the previous
     * value, while a 200 with an unusable body sets it to null.
     */
    public ServerInfo fetchInfoFromServer() {
        ServerInfo info = null;
        try {
            String url = this.getRequestUrl();
            Map<String, String> params = new HashMap<String, String>();
            // Handed to JXHttpClient with the request, as the string 30000 under the key
            // jxtimeout.
            params.put("jxtimeout", String.valueOf(30000));
            HttpResponse response = JXHttpClient.execute(url, params, null, HttpGet.METHOD_NAME);
            StatusLine statusLine = response.getStatusLine();
            int status = statusLine.getStatusCode();
            // Only exactly 200 is accepted; any other status, including other 2xx codes, is logged
            // and yields null.
            if (status == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                String content = EntityUtils.toString(entity);
                info = parseJson(content);
                serverInfo = info;
            } else {
                Log.e(tag, "get dms config fail, status: " + status);
            }
        } catch (Exception e) {
            Log.e(tag, "fail to get dms config");
        }
        return info;
    }

    private String getRestUrl(String servicePath) {
        assert (_appName != null && _orgName != null && serverInfo != null);
        StringBuffer buf = new StringBuffer();
        Host restHost = serverInfo.restList.get(0);
        buf.append(restHost.protocol).append("://").append(restHost.ip);
        if (restHost.port != 0) {
            buf.append(":").append(restHost.port);
        }
        buf.append(SDK_REST_PATH).append("/").append(_orgName).append("/").append(_appName);
        buf.append(servicePath);
        return buf.toString();
    }

    private String getRequestUrl() throws UnsupportedEncodingException {
        assert (_appName != null && _orgName != null);
        StringBuffer buf = new StringBuffer();
        buf.append(SDK_CONFIG_PROTOCOL).append("://").append(address.ip);
        if (address.port != 0) {
            buf.append(":").append(address.port);
        }
        buf.append(SDK_REST_PATH).append("/").append(_orgName).append("/").append(_appName);
        buf.append(SDK_CONFIG_PATH);
        return buf.toString();
    }

    /**
     * Returns null for empty text, for JSON without a code key, for a code outside 200 to 299
     * (e.g. 199 or 300), or when reading code or message throws. message is required whenever code
     * exists. Inside the 2xx range each helper catches its own JSON errors, so a bad section
     * leaves that part empty or partly filled while the rest is still returned.
     */
    private ServerInfo parseJson(String content) {
        ServerInfo info = null;
        if (TextUtils.isEmpty(content)) {
            return info;
        }

        try {
            // Parses content into a JSONObject; malformed text throws here and lands in the catch
            // below, so null is returned.
            JSONObject json = NBSJSONObjectInstrumentation.init(content);
            if (json.has("code")) {
                int code = json.getInt("code");
                String message = json.getString("message");
                if (code >= 200 && code <= 299) {
                    info = new ServerInfo();
                    if (json.has("version")) {
                        info.version = json.getString("version");
                    }
                    if (json.has("validity")) {
                        info.validity = json.getLong("validity");
                    }
                    if (json.has("timestamp")) {
                        info.timeStamp = json.getLong("timestamp");
                    }
                    // Each list or holder is created before its helper runs, so a missing key
                    // yields an empty list or a holder with default fields rather than null.
                    info.imList = new ArrayList<Host>();
                    parseIm(json, info.imList);
                    info.fileStorage = new FileStorage();
                    parseFileStorage(json, info.fileStorage);
                    info.restList = new ArrayList<Host>();
                    parseRest(json, info.restList);
                    info.iceList = new ArrayList<Host>();
                    parseIce(json, info.iceList);
                    info.fileRestrictions = new FileRestrictions();
                    parseFileRestrictions(json, info.fileRestrictions);
                } else {
                    Log.d(tag, "request server info response code=" + code + "," + message);
                }
            }
        } catch (Exception e) {
            Log.e(tag, "parse json exception content=" + content);
            Log.e(tag, e.getMessage(), e);
        }
        return info;
    }

    /**
     * Each entry needs domain, ip and port; protocol is optional and stays empty if absent. A
     * missing required key ends the loop, keeps the hosts already added and logs one error.
     */
    private void parseIm(JSONObject json, List<Host> imList) {
        try {
            if (json.has("im")) {
                JSONArray imArray = json.getJSONArray("im");
                int length = imArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject imJson = imArray.getJSONObject(i);
                    Host host = new Host();
                    host.domain = imJson.getString("domain");
                    host.ip = imJson.getString("ip");
                    host.port = imJson.getInt("port");
                    if (imJson.has("protocol")) {
                        host.protocol = imJson.getString("protocol");
                    }
                    imList.add(host);
                }
            }
        } catch (Exception e) {
            Log.e(tag, "parse im json failed");
        }
    }

    /**
     * A missing url or secret ends reading without a log; url may then be set while secret stays
     * null.
     */
    private void parseFileStorage(JSONObject json, FileStorage fileStorage) {
        try {
            if (json.has("oss")) {
                JSONObject ossJson = json.getJSONObject("oss");
                fileStorage.url = ossJson.getString("url");
                fileStorage.secret = ossJson.getString("secret");
            }
        } catch (Exception e) {

        }
    }

    /**
     * Works like parseIm with the same required keys, but a failure is not logged.
     */
    private void parseRest(JSONObject json, List<Host> restList) {
        try {
            if (json.has("rest")) {
                JSONArray restArray = json.getJSONArray("rest");
                int length = restArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject restJson = restArray.getJSONObject(i);
                    Host host = new Host();
                    host.domain = restJson.getString("domain");
                    host.ip = restJson.getString("ip");
                    host.port = restJson.getInt("port");
                    if (restJson.has("protocol")) {
                        host.protocol = restJson.getString("protocol");
                    }
                    restList.add(host);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Unlike the im and rest parsers, domain is optional here and the extend key is also read; ip
     * and port are still required, and a missing one ends the loop.
     */
    private void parseIce(JSONObject json, List<Host> iceList) {
        try {
            if (json.has("ice")) {
                JSONArray restArray = json.getJSONArray("ice");
                int length = restArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject restJson = restArray.getJSONObject(i);
                    Host host = new Host();
                    if (restJson.has("domain")) {
                        host.domain = restJson.getString("domain");
                    }
                    host.ip = restJson.getString("ip");
                    host.port = restJson.getInt("port");
                    if (restJson.has("protocol")) {
                        host.protocol = restJson.getString("protocol");
                    }
                    if (restJson.has("extend")) {
                        host.extend = restJson.getString("extend");
                    }
                    iceList.add(host);
                }
            }
        } catch (JSONException e) {

        }
    }

    /**
     * Keys are read in order, so the first missing one leaves its field and every later field at 0
     * or null, while earlier fields keep their values.
     */
    private void parseFileRestrictions(JSONObject json, FileRestrictions fileRestrictions) {
        try {
            if (json.has("ft")) {
                JSONObject ftJson = json.getJSONObject("ft");
                fileRestrictions.imageMaxSize = ftJson.getInt("ImageMaxSize");
                fileRestrictions.imageSuffix = ftJson.getString("ImageSuffix");
                fileRestrictions.fileMaxSize = ftJson.getInt("FileMaxSize");
                fileRestrictions.voiceSuffix = ftJson.getString("VoiceSuffix");
                fileRestrictions.voiceDuration = ftJson.getInt("VoiceDuration");
                fileRestrictions.videoSuffix = ftJson.getString("VideoSuffix");
                fileRestrictions.videoDuration = ftJson.getInt("VideoDuration");
            }
        } catch (JSONException e) {

        }
    }

    /**
     * Filled by parseJson. version, validity and timeStamp keep their empty or 0 defaults when
     * their keys are absent.
     */
    public static class ServerInfo {

        public String version = "";
        public long validity = 0;
        public long timeStamp = 0;
        public List<Host> imList;
        public FileStorage fileStorage;
        public List<Host> restList;
        public List<Host> iceList;
        public FileRestrictions fileRestrictions;

        @Override
        public String toString() {
            StringBuffer buf = new StringBuffer();
            buf.append("version:").append(version).append("\r\n");
            buf.append("validity:").append(validity).append("\r\n");
            buf.append("timestamp:").append(timeStamp).append("\r\n");
            if (imList != null) {
                buf.append("im:").append(imList.toString()).append("\r\n");
            }
            if (fileStorage != null) {
                buf.append("oss:").append(fileStorage.toString()).append("\r\n");
            }
            if (restList != null) {
                buf.append("rest:").append(restList.toString()).append("\r\n");
            }
            if (iceList != null) {
                buf.append("ice:").append(iceList.toString()).append("\r\n");
            }
            if (fileRestrictions != null) {
                buf.append("fileRestrictions:").append(fileRestrictions.toString()).append("\r\n");
            }
            return buf.toString();
        }

        /**
         * Compares only version, validity and imList. The list check uses List.equals, which
         * matches hosts pairwise and in order through Host.equals. timeStamp, the REST and ICE
         * lists, file storage and restrictions play no part.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (obj instanceof ServerInfo) {
                ServerInfo info = (ServerInfo) obj;
                if (version.equals(info.version) && validity == info.validity) {
                    if (imList == null) {
                        if (info.imList != null) return false;
                        return true;
                    } else {
                        if (info.imList == null) return false;
                        else {
                            return imList.equals(info.imList);
                        }
                    }
                } else {
                    return false;
                }
            }
            return false;
        }
    }

    /**
     * Every string field starts empty and the parsers assign only strings read from getString, so
     * a host built here has no null fields for equals to meet.
     */
    public static class Host {

        public String domain = "";
        public String ip = "";
        public int port = 0;
        public String protocol = "";
        public String extend = "";

        @Override
        public String toString() {
            StringBuffer buf = new StringBuffer();
            buf.append("doamin:").append(domain).append("\r\n");
            buf.append("ip:").append(ip).append("\r\n");
            buf.append("port:").append(port).append("\r\n");
            buf.append("protocol:").append(protocol).append("\r\n");
            buf.append("extend:").append(extend).append("\r\n");
            return buf.toString();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (obj instanceof Host) {
                Host host = (Host) obj;
                return domain.equals(host.domain) && ip.equals(host.ip)
                        && port == host.port && protocol.equals(host.protocol) && extend.equals(host.extend);
            }
            return false;
        }
    }

    /**
     * Holds the config host; a port of 0 tells getRequestUrl to leave the port out.
     */
    public static class Address {

        public String ip;
        public int port;

        @Override
        public String toString() {
            StringBuffer buf = new StringBuffer();
            buf.append("ip:").append(ip).append(",port:").append(port);
            return buf.toString();
        }
    }

    /**
     * url and secret have no default and stay null when the oss key is missing or incomplete.
     */
    public static class FileStorage {

        public String url;
        public String secret;

        @Override
        public String toString() {
            StringBuffer buf = new StringBuffer();
            buf.append("url:").append(url).append("\r\n");
            buf.append("secret:").append(secret).append("\r\n");
            return buf.toString();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (obj instanceof FileStorage) {
                FileStorage fs = (FileStorage) obj;
                return url.equals(fs.url) && secret.equals(fs.secret);
            }
            return false;
        }
    }

    /**
     * Filled from the ft object's capitalised keys, e.g. ImageMaxSize into imageMaxSize; fields
     * not reached keep 0 or null.
     */
    public static class FileRestrictions {

        public int imageMaxSize;
        public String imageSuffix;
        public int fileMaxSize;
        public String voiceSuffix;
        public int voiceDuration;
        public String videoSuffix;
        public int videoDuration;

        @Override
        public String toString() {
            StringBuffer buf = new StringBuffer();
            buf.append("imageMaxSize:").append(imageMaxSize).append("\r\n");
            buf.append("imageSuffix:").append(imageSuffix).append("\r\n");
            buf.append("fileMaxSize:").append(fileMaxSize).append("\r\n");
            buf.append("voiceSuffix:").append(voiceSuffix).append("\r\n");
            buf.append("voiceDuration:").append(voiceDuration).append("\r\n");
            buf.append("videoSuffix:").append(videoSuffix).append("\r\n");
            buf.append("videoDuration:").append(videoDuration).append("\r\n");
            return buf.toString();
        }
    }
}
