/*
 * Sign-in takes three calls in a fixed order. getAuthorizationUrl stores a fresh code_verifier and
 * state, getTwitterQueryParameter checks the returned state and yields the code, and
 * getAccessToken sends that code with the stored verifier. saveTokens writes the single
 * twitter_oauth row before marking the account as linked, and refresh and sendTweet read the first
 * stored row back. Calling getAuthorizationUrl again overwrites both stored values, so the return
 * from an earlier page no longer matches.
 */
package jp.co.talrira.android.talrira_android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Base64;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Twitter（X）連携：OAuth 2.0（PKCE）で認可を受け、トークンを twitter_oauth に保存してツイートを投稿する。
 * 連携状態と認可途中の code_verifier はプリファレンス "TwitterOauth" に持つ。
 * ネットワークとDBの処理はメインスレッドを避けて別スレッドで行い、その完了を待つ。
 */
public class TwitterApiUtil {
    private static final String CLIENT_ID = "YOUR_TWITTER_CLIENT_ID";
    private static final String REDIRECT_URI = "talrira-app://app/twitter";

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final SharedPreferences prefs;
    private final OkHttpClient client = new OkHttpClient();

    public TwitterApiUtil(Context context) {
        prefs = context.getSharedPreferences("TwitterOauth", Context.MODE_PRIVATE);
    }

    /** 連携済みなら true */
    public boolean getTwitterOauthStatus() {
        return prefs.getBoolean("linked", false);
    }

    /** 認可画面のURL。code_verifier と state はここで作って保存する */
    public String getAuthorizationUrl() {
        // The verifier and the state are each 32 random bytes, or 43 characters in URL-safe
        // Base64. Only the SHA-256 challenge of the verifier goes into the URL; the verifier
        // itself is sent later with the code.
        String verifier = random();
        String state = random();
        prefs.edit().putString("code_verifier", verifier).putString("state", state).apply();
        return Uri.parse(authorizeUrl()).buildUpon()
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("client_id", CLIENT_ID)
                .appendQueryParameter("redirect_uri", REDIRECT_URI)
                .appendQueryParameter("scope", "tweet.read tweet.write users.read offline.access")
                .appendQueryParameter("state", state)
                .appendQueryParameter("code_challenge", challenge(verifier))
                .appendQueryParameter("code_challenge_method", "S256")
                .build().toString();
    }

    /** 認可画面から戻ったURLの認可コード。state が違えば null */
    public String getTwitterQueryParameter(Uri uri) {
        // A URI with no state parameter never equals the stored text, so that return also yields
        // null.
        if (!String.valueOf(prefs.getString("state", null)).equals(uri.getQueryParameter("state"))) {
            return null;
        }
        return uri.getQueryParameter("code");
    }

    /** 認可コードをトークンに替えて保存する。失敗すると例外 */
    public void getAccessToken(String code) throws Exception {
        // A null code, which getTwitterQueryParameter returns on a state mismatch, fails here
        // before any request is sent. Network and HTTP failures reach the caller wrapped in the
        // ExecutionException from background.
        if (code == null) throw new IllegalArgumentException("no authorization code");
        saveTokens(token(new FormBody.Builder()
                .add("code", code)
                .add("grant_type", "authorization_code")
                .add("client_id", CLIENT_ID)
                .add("redirect_uri", REDIRECT_URI)
                .add("code_verifier", String.valueOf(prefs.getString("code_verifier", "")))
                .build()));
    }

    /** リフレッシュトークンでトークンを更新する。成功すれば true */
    public boolean refresh() {
        try {
            // The refresh token is read from the secret_token column, where saveTokens writes it.
            // With no stored row there is nothing to refresh.
            List<TwitterOauth> stored = background(() -> DatabaseStore.Shared.INSTANCE.fetchTwitterOauth());
            if (stored.isEmpty()) return false;
            saveTokens(token(new FormBody.Builder()
                    .add("refresh_token", stored.get(0).getSecretToken())
                    .add("grant_type", "refresh_token")
                    .add("client_id", CLIENT_ID)
                    .build()));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** ツイートを投稿する。成功すれば true */
    public boolean sendTweet(String text) {
        try {
            List<TwitterOauth> stored = background(() -> DatabaseStore.Shared.INSTANCE.fetchTwitterOauth());
            if (stored.isEmpty()) return false;
            // The body is JSON such as {"text":"hello"}. It is built on the calling thread, and
            // only its execution runs in the background.
            RequestBody body = RequestBody.create(new JSONObject().put("text", text).toString(),
                    MediaType.get("application/json"));
            Request request = new Request.Builder().url(apiUrl() + "/tweets")
                    .header("Authorization", "Bearer " + stored.get(0).getAccessToken())
                    .post(body).build();
            // Returns true only for a 2xx status, and try-with-resources closes the response
            // either way.
            return background(() -> {
                try (Response response = client.newCall(request).execute()) {
                    return response.isSuccessful();
                }
            });
        } catch (Exception e) {
            return false;
        }
    }

    private JSONObject token(FormBody form) throws Exception {
        Request request = new Request.Builder().url(apiUrl() + "/oauth2/token").post(form).build();
        return background(() -> {
            try (Response response = client.newCall(request).execute()) {
                // A non-2xx status or a missing body becomes an IllegalStateException with the
                // status code, for example "token request failed: 400".
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IllegalStateException("token request failed: " + response.code());
                }
                return new JSONObject(response.body().string());
            }
        });
    }

    private void saveTokens(JSONObject json) throws Exception {
        // If the response has no refresh_token, an empty string is stored, because optString
        // returns one for a missing key. A missing access_token throws instead.
        TwitterOauth oauth = new TwitterOauth(1, json.getString("access_token"), json.optString("refresh_token"));
        background(() -> {
            DatabaseStore.Shared.INSTANCE.insertTwitterOauth(oauth);
            return null;
        });
        // The flag is set only after the row has been written, so a failed insert leaves it as it
        // was.
        prefs.edit().putBoolean("linked", true).apply();
    }

    // Twitter のホストはシステムプロパティ twitter.host（例：stubs/shopapi の代替サーバーのURL）で差し替えられる。呼ぶたびに読む
    private static String authorizeUrl() {
        return System.getProperty("twitter.host", "https://twitter.com") + "/i/oauth2/authorize";
    }

    private static String apiUrl() {
        // When twitter.host is set, authorization and API calls share that host: a value h gives
        // h/2/tweets and h/i/oauth2/authorize.
        return System.getProperty("twitter.host", "https://api.twitter.com") + "/2";
    }

    private static <T> T background(Callable<T> task) throws Exception {
        // The calling thread blocks until the task ends. An exception thrown inside the task
        // arrives wrapped in an ExecutionException.
        return EXECUTOR.submit(task).get();
    }

    private static String random() {
        byte[] bytes = new byte[32];
        new SecureRandom().nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    private static String challenge(String verifier) {
        try {
            // Hashes the verifier's ASCII bytes and encodes the 32-byte digest as random() does,
            // which gives a 43-character challenge for method S256.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes("US-ASCII"));
            return Base64.encodeToString(digest, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
