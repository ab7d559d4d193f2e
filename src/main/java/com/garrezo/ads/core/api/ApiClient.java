/*
 * Turns each SDK request into a form-encoded HTTP POST and decodes its answer. Each endpoint
 * method only names its path, answer type and extra fields, and post adds the common fields to
 * those and returns a Call without sending anything. The request goes out only on enqueue: execute
 * runs on the shared single-thread executor, and the decoded answer or error is posted back to the
 * main looper. One lazily created client, with its Gson and executor, serves the whole process.
 */
package com.garrezo.ads.core.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garrezo.ads.BuildVersion;
import com.garrezo.ads.core.AppConfig;
import com.garrezo.ads.core.AppContext;
import com.garrezo.ads.core.loader.AdSlotConfig;
import com.garrezo.ads.user.UniqueUser;
import com.garrezo.ads.user.UserService;
import com.garrezo.ads.util.DeviceInfo;
import com.garrezo.ads.util.MetaDataReader;
import com.garrezo.ads.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP client of the SDK's server. Every request is a form POST to the base URL from the
 * HK_API_BASE_URL meta-data plus its path, carrying the app's id and key, the SDK version, the
 * current uid, the IMEI and the Android id; the answer is JSON {"code":0,"msg":"...","data":...},
 * where a code other than 0 is an error.
 */
public class ApiClient {

    /**
     * Created on the first getInstance call and reused after that.
     */
    public static ApiClient instance;

    public final Gson gson = new Gson();
    /**
     * A single thread runs requests one at a time, in the order they were enqueued. A slow call,
     * which can take up to 10 s to connect and another 10 s to read, delays every call queued
     * behind it.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * synchronized stops two threads from each creating a client, and each getting its own
     * executor.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * Posts to the activate path with the given source field. Since the type is Void, no data is
     * decoded from the answer.
     */
    public Call<Void> request(String source) {
        return post("activate", Void.class, "source", source);
    }

    /**
     * The orientation is sent as a decimal string, so 1 arrives at the server as "1". The answer's
     * data is decoded into an AdSlotConfig.
     */
    public Call<AdSlotConfig> requestSlot(String adType, int orientation) {
        return post("slot", AdSlotConfig.class, "ad_type", adType, "orientation", orientation);
    }

    public Call<Void> requestAd(String adType) {
        return post("ad/request", Void.class, "ad_type", adType);
    }

    public Call<Void> reportShow(int adwordsId, String adType) {
        return post("ad/show", Void.class, "adwords_id", adwordsId, "ad_type", adType);
    }

    /**
     * reward_index travels alongside the adwords id and ad type, so the server can tell which
     * reward the game granted.
     */
    public Call<Void> reportReward(int adwordsId, String adType, int rewardIndex) {
        return post("ad/reward", Void.class,
                "adwords_id", adwordsId, "ad_type", adType, "reward_index", rewardIndex);
    }

    public Call<Void> reportClose(int adwordsId, String adType) {
        return post("ad/close", Void.class, "adwords_id", adwordsId, "ad_type", adType);
    }

    public Call<UniqueUser> autoLogin(String uid) {
        // Its uid pair replaces the common uid field, as explained in post.
        return post("user/login", UniqueUser.class, "uid", uid);
    }

    public Call<UniqueUser> fetchUser(String brand, String model) {
        return post("user/fetch", UniqueUser.class, "brand", brand, "model", model);
    }

    /**
     * The duration is sent in milliseconds under duration_ms.
     */
    public Call<Void> reportPlayDuration(long durationMillis) {
        return post("stats/duration", Void.class, "duration_ms", durationMillis);
    }

    /**
     * The common parameters are read here, on the calling thread; pairs after them override them.
     */
    private <T> Call<T> post(String path, Class<T> type, Object... pairs) {
        Context context = AppContext.getContext();
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("app_id", AppConfig.getAppId());
        params.put("app_key", AppConfig.getAppKey());
        params.put("sdk_version", BuildVersion.getVersionName());
        params.put("uid", UserService.getCurrentUid());
        params.put("imei", DeviceInfo.getImeiOrDefault(context));
        params.put("android_id", DeviceInfo.getAndroidId(context));
        for (int i = 0; i < pairs.length; i += 2) {
            params.put((String) pairs[i], pairs[i + 1]);
        }
        // The base URL may be null at this point. That failure only surfaces in execute and
        // reaches the callback as onFailure.
        String baseUrl = MetaDataReader.getString(context, AppConfig.API_BASE_URL_KEY);
        return new Call<>(baseUrl, path, params, type);
    }

    /**
     * An inner, non-static class, so enqueue reaches the owning client's executor and Gson.
     */
    public class Call<T> {
        public final String baseUrl;
        public final String path;
        public final Map<String, Object> params;
        public final Class<T> type;

        Call(String baseUrl, String path, Map<String, Object> params, Class<T> type) {
            this.baseUrl = baseUrl;
            this.path = path;
            this.params = params;
            this.type = type;
        }

        /**
         * Sends the request on the client's worker thread and answers on the main thread.
         */
        public void enqueue(final ApiCallback<T> callback) {
            // The Handler is bound to the main looper explicitly, so enqueue may be called from
            // any thread.
            final Handler main = new Handler(Looper.getMainLooper());
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    T data = null;
                    String error;
                    try {
                        // Every failure lands in the catch below, whether it is an unset base URL,
                        // a connection error, a non-200 status, malformed JSON or a missing code
                        // field.
                        JsonObject answer = gson.fromJson(execute(), JsonObject.class);
                        // For example, {"code":3,"msg":"unknown app"} yields the error "unknown
                        // app", while code 0 yields no error.
                        error = answer.get("code").getAsInt() == 0 ? null
                                : answer.get("msg").getAsString();
                        // Void answers skip decoding, so their onSuccess always receives null. A
                        // non-Void answer without a data field is also delivered as null.
                        if (error == null && type != Void.class) {
                            data = gson.fromJson(answer.get("data"), type);
                        }
                    } catch (Exception e) {
                        // Some exceptions carry no message. For those, toString gives at least the
                        // exception's class name.
                        error = e.getMessage() != null ? e.getMessage() : e.toString();
                    }
                    final T result = data;
                    final String message = error;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // Exactly one of the two callbacks runs for each enqueue, and always
                            // on the main thread.
                            if (message == null) {
                                callback.onSuccess(result);
                            } else {
                                callback.onFailure(message);
                            }
                        }
                    });
                }
            });
        }

        private String execute() throws Exception {
            // Checked before any connection is opened; the key's name becomes part of the error
            // text.
            if (StringUtils.isEmpty(baseUrl)) {
                throw new IllegalStateException(AppConfig.API_BASE_URL_KEY + " meta-data not configured");
            }
            StringBuilder body = new StringBuilder();
            // Fields with a null value are left out entirely. Keys go in as they are, and only
            // values are URL-encoded in UTF-8. For example, app_id=a1, uid=null and
            // ad_type=rewardVideo become "app_id=a1&ad_type=rewardVideo".
            for (Map.Entry<String, Object> param : params.entrySet()) {
                if (param.getValue() != null) {
                    body.append(body.length() == 0 ? "" : "&")
                            .append(param.getKey()).append('=')
                            .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
                }
            }
            // Inserts exactly one slash between the base and the path: a base ending in "/v1" or
            // in "/v1/" both lead to ".../v1/slot".
            URL url = new URL(baseUrl.endsWith("/") ? baseUrl + path : baseUrl + "/" + path);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                connection.setRequestMethod("POST");
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(body.toString().getBytes("UTF-8"));
                out.close();
                int status = connection.getResponseCode();
                // Any status other than 200 counts as a failure, including other 2xx codes, and
                // the body is then not read.
                if (status != HttpURLConnection.HTTP_OK) {
                    throw new IllegalStateException("HTTP " + status + " from " + path);
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream. With a non-empty buffer it never
                // returns 0, so the > 0 test ends the loop only at the end.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    answer.write(buffer, 0, n);
                }
                in.close();
                return answer.toString("UTF-8");
            } finally {
                // Runs on success and on every exception, so each request releases its connection.
                connection.disconnect();
            }
        }
    }
}
