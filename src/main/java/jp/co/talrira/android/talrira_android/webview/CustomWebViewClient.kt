/*
 * Routes WebView navigation and page events for the app's web screens. Page start and finish show
 * and hide a loading dialog. Each finished page's cookies are searched for the "atn" and "rtn"
 * tokens, which are stored as an Oauth record. talrira-app links, receipt links and payment
 * cashier links become Intents, each with an action from TalriraAppSchemeAction and extras keyed
 * by TalriraAppSchemeDataKey. Those Intents go to the optional onHandleTalriraAppScheme callback;
 * if it is null they are built and dropped. The loaded flag, set in onPageFinished, decides
 * whether http/https links load in the WebView or go to onTapLink.
 */
package jp.co.talrira.android.talrira_android.webview

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.webkit.CookieManager
import android.webkit.HttpAuthHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import java.net.URLDecoder

import jp.co.talrira.android.talrira_android.utils.ApplicationStore
import jp.co.talrira.android.talrira_android.utils.DatabaseStore
import jp.co.talrira.android.talrira_android.utils.Oauth
import jp.co.talrira.android.talrira_android.utils.TwitterApiUtil
import jp.co.talrira.android.talrira_android.utils.showLoadingDialog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * loaded starts false unless passed true, so the first page and its redirects load inside the
 * WebView. Once any page finishes, every later http/https navigation is handed to onTapLink
 * instead.
 */
class CustomWebViewClient(private val activity: FragmentActivity, val onTapLink: (String)->Unit, private var loaded: Boolean = false, private val onHandleTalriraAppScheme: ((intent: Intent) -> Unit)? = null): WebViewClient() {

  companion object {
    /**
     * Cookie names matched by saveToken after trimming spaces; a cookie must match exactly to be
     * picked up.
     */
    private const val accessTokenCookieKey = "atn"
    private const val refreshTokenCookieKey = "rtn"
  }

  /**
   * Action strings set on the Intents passed to onHandleTalriraAppScheme; the callback can tell
   * requests apart only by these.
   */
  class TalriraAppSchemeAction {
    companion object {
      const val ENCRYPT_LOGIN = "ENCRYPT_LOGIN"
      const val CLOSE_SCREEN = "CLOSE_SCREEN"
      const val SELECT_BS_BUY = "SELECT_BS_BUY"
      const val CHOOSE_APP = "CHOOSE_APP"
      const val OPEN_BROWSER = "OPEN_BROWSER"
      const val SHOW_APP_REVIEW = "SHOW_APP_REVIEW"
      const val OPEN_LOGIN = "OPEN_LOGIN"
      const val SET_MINOGASHI = "SET_MINOGASHI"
      const val MINOGASHI_SHARE = "MINOGASHI_SHARE"
      const val TWEET_TEXT = "TWEET_TEXT"
      const val VIEW_PROGRAM = "VIEW_PROGRAM"
      const val STORE_OPEN = "STORE_OPEN"
      const val DOWNLOAD_PDF = "DOWNLOAD_PDF"
      const val TWITTER = "TWITTER"
      const val PAYPAY_CALLBACK = "PAYPAY_CALLBACK"
    }
  }

  class TalriraAppSchemeDataKey {
    companion object {
      const val MAIL = "MAIL"
      const val PASS = "PASS"
      const val ACTTYPE = "ACTTYPE"
      const val MEDIA_ID = "MEDIA_ID"
      const val APP = "APP"
      const val SNS = "SNS"
      const val TITLE = "TITLE"
      const val TAG = "TAG"
      const val TYPE = "TYPE"
      const val URL = "URL"
      const val PID = "PID"
      const val TEXT = "TEXT"
      const val OAUTHVERIFIER = "OAUTHVERIFIER"
    }
  }

  override fun onReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler?, host: String?, realm: String?) {
    // Only this host is answered with fixed credentials. Any other host falls to WebViewClient's
    // default, which cancels the auth request.
    if (host == "www.store.example") {
      handler?.proceed("YOUR_AUTH_USER", "YOUR_AUTH_PASSWORD")
    } else {
      super.onReceivedHttpAuthRequest(view, handler, host, realm)
    }
  }

  override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
    showLoadingDialog(activity, true)
    // The 3000 ms timer hides the dialog even if onPageFinished never arrives. Each page start
    // posts a new timer and none is cancelled, so an older timer can hide a dialog shown for a
    // newer load.
    Handler(Looper.getMainLooper()).postDelayed({
      showLoadingDialog(activity, false)
    }, 3000)

    super.onPageStarted(view, url, favicon)
  }

  override fun onPageFinished(view: WebView?, url: String?) {
    super.onPageFinished(view, url)
    showLoadingDialog(activity, false)
    // Set before token and scheme handling; from here on, shouldOverrideUrlLoading diverts
    // http/https links to onTapLink.
    loaded = true

    // token系をローカルDBに保存
    saveToken(url)

    // japanetアプリスキーム処理
    Uri.parse(url).let { uri ->
      when (uri.scheme) {
        "talrira-app" -> {
          // Only the paypay-callback host is acted on when such a page finishes; other talrira-app
          // hosts reaching here are ignored.
          when (uri.host) {
            "paypay-callback" -> { // paypay支払ステータスコールアウト処理
              // 入力値の潰し込み
              val payload = url!!.split("url=")[1]

              // japanetアプリスキームに対する処理を別途行う
              val newIntent = Intent(TalriraAppSchemeAction.PAYPAY_CALLBACK)
              newIntent.putExtra(TalriraAppSchemeDataKey.URL, payload)
              onHandleTalriraAppScheme?.let {
                it(newIntent)
              }
            }
          }
        }
      }
    }
  }

  /**
   * Returning true stops the WebView from loading the request; returning false lets it load.
   * Checks run in order: payment cashier, receipt, then scheme.
   */
  override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
    request?.let {

      // The domain test is a substring match on the whole URL, while the path must equal
      // /app/cashier exactly.
      if (request.url.toString().contains("paypay.ne.jp") && request.url.path == "/app/cashier") {
        // PayPayのアプリがインストールされていたら戻り処理
        if (ApplicationStore.Shared.context.packageManager.getLaunchIntentForPackage("jp.ne.paypay.android.app") != null) {
          // The "code" parameter goes under the URL key with TYPE "web". When the payment app is
          // not installed, false lets the cashier page load in the WebView.
          val payload = request.url.getQueryParameter("code")
          val newIntent = Intent(TalriraAppSchemeAction.PAYPAY_CALLBACK)
          newIntent.putExtra(TalriraAppSchemeDataKey.URL, payload)
          newIntent.putExtra(TalriraAppSchemeDataKey.TYPE, "web")
          onHandleTalriraAppScheme?.let {
            it(newIntent)
          }
          return true
        } else {
          return false
        }

      } else if (request.url.toString().contains("/reports/Receipt")) {
        // The dialog is shown but not hidden on this path; it stays until the callback or a later
        // page event hides it.
        showLoadingDialog(activity, true)
        // japanetアプリスキームに対する処理を別途行う
        val newIntent = Intent(TalriraAppSchemeAction.DOWNLOAD_PDF)
        newIntent.putExtra(TalriraAppSchemeDataKey.URL, request.url.toString())
        onHandleTalriraAppScheme?.let {
          it(newIntent)
        }
        return true
      } else {
        when (request.url.scheme) {
          "talrira-app" -> {
            // japanetアプリスキームに対する処理を別途行う
            val newIntent: Intent

            // スキーム処理=>クエリーパラメータがurlのもの（paypay-callback はパスではなくホスト）
            when (if (request.url.host == "paypay-callback") request.url.host else request.url.path) {
              "paypay-callback" -> {
                // Same raw split as in onPageFinished: the text after the first "url=", undecoded.
                val payload = request.url.toString().split("url=")[1]
                newIntent = Intent(TalriraAppSchemeAction.PAYPAY_CALLBACK)
                newIntent.putExtra(TalriraAppSchemeDataKey.URL, payload)
              }

              "/view_program" -> {
                val actType = request.url.getQueryParameter("actType")
                val pid = request.url.getQueryParameter("pid")
                newIntent = Intent(TalriraAppSchemeAction.VIEW_PROGRAM)
                newIntent.putExtra(TalriraAppSchemeDataKey.ACTTYPE, actType)
                newIntent.putExtra(TalriraAppSchemeDataKey.PID, pid)
              }

              "/store_open" -> {
                // スキーム処理=>クエリーパラメータがないもの
                newIntent = Intent(TalriraAppSchemeAction.STORE_OPEN)
              }

              "/select_bs_buy" -> {
                // スキーム処理=>クエリーパラメータがないもの
                newIntent = Intent(TalriraAppSchemeAction.SELECT_BS_BUY)
              }

              "/tweet_text" -> {
                // The '#' starts the URL fragment, so getQueryParameter returns only the text
                // before the first tag. The split rebuilds the tags: for text=hello%20#a%20#b,
                // queryParam is "hello ", the pieces after the first are "a" and "b", and the
                // result is "hello  #a #b".
                var queryParam = request.url.getQueryParameter("text")
                val urlString = request.url.toString()
                val array = urlString.split("%20#").toMutableList()
                array.removeAt(0)
                array.forEach {
                  queryParam += " #$it"
                }
                newIntent = Intent(TalriraAppSchemeAction.TWEET_TEXT)
                newIntent.putExtra(TalriraAppSchemeDataKey.TEXT, queryParam)
              }

              "/close_screen" -> {
                val actType = request.url.getQueryParameter("actType")
                newIntent = Intent(TalriraAppSchemeAction.CLOSE_SCREEN)
                newIntent.putExtra(TalriraAppSchemeDataKey.ACTTYPE, actType)
              }

              "/choise_app" -> {
                val app = request.url.getQueryParameter("app")
                newIntent = Intent(TalriraAppSchemeAction.CHOOSE_APP)
                newIntent.putExtra(TalriraAppSchemeDataKey.APP, app)
              }

              "/action/open_browser" -> {
                val urlString = request.url.getQueryParameter("url")
                newIntent = Intent(TalriraAppSchemeAction.OPEN_BROWSER)
                newIntent.putExtra(TalriraAppSchemeDataKey.URL, urlString)
              }

              "/open_login" -> {
                newIntent = Intent(TalriraAppSchemeAction.OPEN_LOGIN)
              }

              "/show_app_review" -> {
                newIntent = Intent(TalriraAppSchemeAction.SHOW_APP_REVIEW)
              }


              "/minogashi_set" -> {
                val mediaId = request.url.getQueryParameter("mediaId")
                newIntent = Intent(TalriraAppSchemeAction.SET_MINOGASHI)
                newIntent.putExtra(TalriraAppSchemeDataKey.MEDIA_ID, mediaId)
              }

              "/minogashi_share" -> {
                val sns = request.url.getQueryParameter("snsName")
                val title = request.url.getQueryParameter("title")
                val tag = request.url.getQueryParameter("tag")
                val urlString = request.url.getQueryParameter("url")
                newIntent = Intent(TalriraAppSchemeAction.MINOGASHI_SHARE)
                newIntent.putExtra(TalriraAppSchemeDataKey.SNS, sns)
                newIntent.putExtra(TalriraAppSchemeDataKey.TITLE, title)
                newIntent.putExtra(TalriraAppSchemeDataKey.TAG, tag)
                newIntent.putExtra(TalriraAppSchemeDataKey.URL, urlString)
              }

              "/encrypt_login" -> {
                // Both values are forwarded as decoded query strings; either is null if the
                // parameter is absent.
                val mail = request.url.getQueryParameter("mail")
                val pass = request.url.getQueryParameter("pass")
                newIntent = Intent(TalriraAppSchemeAction.ENCRYPT_LOGIN)
                newIntent.putExtra(TalriraAppSchemeDataKey.MAIL, mail)
                newIntent.putExtra(TalriraAppSchemeDataKey.PASS, pass)
              }

              "/twitter" -> {
                // A new helper is made for each request with the application context; it extracts
                // the OAuth verifier from the callback URL.
                val twitterApiUtil = TwitterApiUtil(ApplicationStore.Shared.context)
                val oauthVerifier = twitterApiUtil.getTwitterQueryParameter(request.url)
                newIntent = Intent(TalriraAppSchemeAction.TWITTER)
                newIntent.putExtra(TalriraAppSchemeDataKey.OAUTHVERIFIER, oauthVerifier)
              }

              else -> {
                // Unknown talrira-app paths are consumed: true stops the load and the callback is
                // not called.
                return true // otherは徒に処理しない
              }
            }

            onHandleTalriraAppScheme?.let {
              it(newIntent)
            }
            return true
          }
          "intent" -> {
            // 外部リソース遷移の処理
            if (request.url.host == "payment") {
              // PayPayのアプリがインストールされていたら戻り処理
              if (ApplicationStore.Shared.context.packageManager.getLaunchIntentForPackage("jp.ne.paypay.android.app") != null) {
                val viewIntent = Intent(Intent.ACTION_VIEW, Uri.parse(request.url.toString()))
                // japanetアプリスキームに対する処理を別途行う
                val newIntent = Intent(TalriraAppSchemeAction.PAYPAY_CALLBACK)
                newIntent.putExtra(TalriraAppSchemeDataKey.URL, viewIntent)
                newIntent.putExtra(TalriraAppSchemeDataKey.TYPE, "web")
                onHandleTalriraAppScheme?.let {
                  it(newIntent)
                }
              } else {
                Toast.makeText(ApplicationStore.Shared.context, "アプリがインストールされていません。", Toast.LENGTH_LONG).show()
              }
              return true
            }
            // intent: URLs with any other host return false and are left to the WebView.
            return false
          }
          "http", "https" -> {
            // Until the first page finishes, initial loads and redirects stay in the WebView
            // instead of reaching onTapLink.
            return if (loaded) {
              onTapLink(request.url.toString())
              true
            } else {
              // 読み込み完了前はfalse判定とする => WebView内で進める
              false
            }
          }
          else -> {
            // Any other scheme, such as file or about, is left to the WebView.
            return false  // otherは徒に処理しない
          }
        }
      }
    }
    // Reached only when request is null.
    return false
  }

  /**
   * Called on every onPageFinished. Flushing first makes cookies set by the just-finished page
   * visible to getCookie, which returns a "name=value; name2=value2" string or null.
   */
  private fun saveToken(url: String?) {
    // null, default の場合 DB保存処理行わず
    if (!(url != null && url != "about:blank")) {return}
    // DB保存処理
    CookieManager.getInstance().flush()
    val perseCookie = CookieManager.getInstance().getCookie(url)

    // Both values are URL-decoded as UTF-8 before storing. The insert runs on Dispatchers.Default
    // in a fresh scope, so it stays off the main thread and is not tied to the activity's
    // lifecycle.
    fun saveTokenToDb(accessToken: String, refreshToken: String) {
      val oauth = Oauth(1, URLDecoder.decode(accessToken, "UTF-8"), URLDecoder.decode(refreshToken, "UTF-8"), "")
      CoroutineScope(Dispatchers.Default).launch {
        DatabaseStore.Shared.insertOauth(oauth)
      }
    }

    var tmpAccessToken = ""
    var tmpRefreshToken = ""

    // Each cookie is split on "="; only the name and the piece after the first "=" are used. For
    // example, "atn=a%3Db" yields "a%3Db", which is decoded later.
    perseCookie?.split(";")?.map {
      it.split("=")
    }?.forEach { xs ->
      when (xs[0].trim()) {
        accessTokenCookieKey -> tmpAccessToken = xs[1]
        refreshTokenCookieKey -> tmpRefreshToken = xs[1]
        else -> {
          // nothing
        }
      }
    }

    // A record is written only when both tokens are found and non-blank. If a name repeats, the
    // later cookie's value wins.
    if (!(tmpAccessToken.isBlank() || tmpRefreshToken.isBlank())) {
      saveTokenToDb(tmpAccessToken, tmpRefreshToken)
    }
  }
}
