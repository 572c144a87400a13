/*
 * Hosts a web page inside the app and connects it to native screens and services. onCreateView
 * configures the WebView, including its media, full-screen and file-upload hooks, and routes page
 * requests to handleTalriraAppScheme. File uploads go through openFileChooser, then an optional
 * permission request, then openFileChooserNoPara, and are answered in onActivityResult or
 * onRequestPermissionsResult. These steps share the companion fields uploadMessage and
 * mCameraPhotoPath, which belong to the class rather than to one instance. Tapped links open as
 * new WebViewFragment overlays stacked in the same container.
 */
package jp.co.talrira.android.talrira_android.webview

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.CookieManager
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.BSMainActivity
import jp.co.talrira.android.talrira_android.ECMainActivity
import jp.co.talrira.android.talrira_android.MyPageActivity
import jp.co.talrira.android.talrira_android.PaypayResultActivity
import jp.co.talrira.android.talrira_android.tweetFromPage
import jp.co.talrira.android.talrira_android.ui.minogashi.BSMinogashiFragment
import jp.co.talrira.android.talrira_android.ui.parts.ProgramDetailFromWebFragment
import jp.co.talrira.android.talrira_android.utils.showAppReview
import jp.co.talrira.android.talrira_android.ui.broadcasting.BSActivityViewModel
import jp.co.talrira.android.talrira_android.ui.broadcasting.BSMediaPlayerControl
import jp.co.talrira.android.talrira_android.ui.broadcasting.BroadcastingBSPlayerViewModel
import jp.co.talrira.android.talrira_android.utils.DatabaseStore
import jp.co.talrira.android.talrira_android.utils.TalriraUrlBuilder
import jp.co.talrira.android.talrira_android.utils.TabHistory
import jp.co.talrira.android.talrira_android.utils.receiver.broadcast.ApplicationBroadcastReceiver

import kotlinx.coroutines.launch

import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * ウェブビューフラグメント
 */
class WebViewFragment : Fragment(), SimpleCallback, ScrollDirectionCallback {

    /**
     * Page to show. loadUrl and newInstance store it, and onCreateView loads it once the WebView
     * exists.
     */
    private var linkUrl: String? = null

    /**
     * Read only once in onCreateView, so changing it after the view is created has no effect on
     * the SwipeRefreshLayout.
     */
    private var isRefreshEnabled: Boolean = true

    private var scope: LifecycleCoroutineScope? = null

    /**
     * The JVM setter is renamed because the explicit setOnTapLink method below would otherwise
     * have the same JVM signature.
     */
    @set:JvmName("assignOnTapLink")
    var onTapLink: (String) -> Boolean = { true }

    fun setOnTapLink(onTapLink: (String) -> Boolean) {
        this.onTapLink = onTapLink
    }

    /**
     * Receives the isTop flag that the WebView reports through onScroll.
     */
    var onScrollTo: (Boolean) -> Unit = {}

    /** ファイル選択で受け付けるMIMEタイプ */
    private var mAcceptType: String? = null

    /**
     * Assigned at the end of onCreateView. Until then only linkUrl holds the requested page.
     */
    private lateinit var webView: CustomWebView

    /**
     * Before onCreateView the WebView does not exist yet, so the URL is only stored and
     * onCreateView loads it. Both paths pass it through TalriraUrlBuilder first.
     */
    fun loadUrl(url: String) {
        // The check avoids touching the lateinit field before the view exists.
        if (::webView.isInitialized) {
            webView.loadUrl(TalriraUrlBuilder(url).actualUrl)
        }
        // Stored even when loaded now, so a recreated view reloads the latest requested URL.
        linkUrl = url
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_web_view, container, false)
        // This local shadows the webView field until the field is assigned.
        val webView = view.findViewById<CustomWebView>(R.id.web_view)
        webView.enterCallback = this
        webView.scrollDirectionCallback = this
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView,true)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // Appended to the default agent, so pages can tell the request comes from this app.
        webView.settings.userAgentString += " Talrira-App Android"
        webView.webChromeClient = object : WebChromeClient() {
            // Only the protected-media resource is granted, by itself, when it is among those
            // requested. Any request without it is passed to the default handling.
            override fun onPermissionRequest(request: PermissionRequest?) {
                val requestResources = request?.resources
                if (requestResources != null) {
                    for (resource in requestResources) {
                        if (PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID == resource) {
                            request?.grant(arrayOf(PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID))
                            return
                        }
                    }
                }
                super.onPermissionRequest(request)
            }

            // A 1×1 bitmap is returned in place of the default poster, so a video element shows no
            // poster image before playback.
            override fun getDefaultVideoPoster(): Bitmap? {
                return Bitmap.createBitmap(
                    1,
                    1,
                    Bitmap.Config.ARGB_8888
                )
            }

            override fun onShowFileChooser(
                mWebView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams
            ): Boolean {
                val acceptTypes = fileChooserParams.acceptTypes
                mAcceptType =
                    if (acceptTypes.isNotEmpty() && !TextUtils.isEmpty(acceptTypes[0])) acceptTypes[0] else ""
                if (TextUtils.isEmpty(mAcceptType)) mAcceptType = "*/*"
                var uploadMsg = filePathCallback
                // Returning true tells the WebView that the callback will be answered later, from
                // onActivityResult or onRequestPermissionsResult.
                openFileChooser(uploadMsg)
                return true
            }

            // Full-screen video: the orientation listener is enabled, the BS player is paused if
            // it was playing, and the full-screen view is handed to BSMainActivity when that is
            // the host.
            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                super.onShowCustomView(view, callback)
                viewModelBs.setOrientationListener(true)
                viewModelBs.changeOrientation()
                if (viewModelBsPlayer.playerControl.value == BSMediaPlayerControl.Play) {
                    viewModelBsPlayer.setControl(BSMediaPlayerControl.Pause)
                }
                (requireActivity() as? BSMainActivity)?.addFullscreenWebView(view)
            }

            // Undoes onShowCustomView and pins the screen to portrait.
            override fun onHideCustomView() {
                super.onHideCustomView()
                viewModelBs.setOrientationListener(false)
                requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                (requireActivity() as? BSMainActivity)?.removeFullscreenWebView()
            }
        }

        // A link is opened as a new overlay only when onTapLink returns true. The overlay has
        // refresh disabled and accepts all links, so further taps stack more overlays.
        val wc: (String) -> Unit = { url ->
            if (onTapLink(url)) {
                try {
                    addOverlay(newInstance(url, false) { true })
                } catch (e: java.lang.Exception) {
                }
            }
        }
        // App-scheme requests from the page are sent to handleTalriraAppScheme together with this
        // WebView.
        val customWebViewClient = CustomWebViewClient(
            requireActivity(),
            onTapLink = wc,
            onHandleTalriraAppScheme = { handleTalriraAppScheme(it, webView) }
        )
        webView.webViewClient = customWebViewClient
        // This is a static WebView setting, so it applies to every WebView in the process.
        WebView.setWebContentsDebuggingEnabled(false)
        webView.settings.javaScriptEnabled = true
        linkUrl?.let {
            webView.loadUrl(TalriraUrlBuilder(it).actualUrl)
        }
        this.webView = webView
        val swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        swipeRefreshLayout.isEnabled = isRefreshEnabled
        // The spinner is cleared right after reload() is called, without waiting for the page to
        // finish loading.
        swipeRefreshLayout.setOnRefreshListener {
            this.webView.reload()
            swipeRefreshLayout.isRefreshing = false
        }
        return view
    }

    /**
     * ページからアプリへの要求（talrira-app スキーム・領収書・PayPay）を処理する
     */
    private fun handleTalriraAppScheme(intent: Intent, view: CustomWebView) {
        // Dispatches on the intent action. Each branch reads its own extras under the keys defined
        // by CustomWebViewClient, and actions not listed are ignored.
        val action = CustomWebViewClient.TalriraAppSchemeAction
        val key = CustomWebViewClient.TalriraAppSchemeDataKey
        val activity = requireActivity()
        when (intent.action) {
            action.VIEW_PROGRAM -> addOverlay(ProgramDetailFromWebFragment.newInstance().apply {
                arguments = Bundle().apply { putString("pid", intent.getStringExtra(key.PID)) }
            })
            action.STORE_OPEN -> startActivity(Intent(activity, ECMainActivity::class.java))
            // Brings an existing BSMainActivity to the front instead of stacking a new one, then
            // asks it by local broadcast to switch tab.
            action.SELECT_BS_BUY -> {
                startActivity(Intent(activity, BSMainActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
                LocalBroadcastManager.getInstance(activity).sendBroadcast(
                    Intent("INTENT_ACTION_MOVE_TO_TAB").putExtra("INTENT_EXTRA_TAB_TYPE", 6))
            }
            // Any value other than "ec", including a missing extra, opens BSMainActivity.
            action.CHOOSE_APP -> startActivity(Intent(activity,
                if (intent.getStringExtra(key.APP) == "ec") ECMainActivity::class.java else BSMainActivity::class.java))
            // バナーの Twitter トグルがオンのときだけ投稿する
            action.TWEET_TEXT -> (activity as? BSMainActivity)?.tweetFromPage(intent.getStringExtra(key.TEXT))
            // Pops the latest back-stack entry, such as an overlay added by addOverlay.
            action.CLOSE_SCREEN -> parentFragmentManager.popBackStack()
            action.OPEN_BROWSER -> intent.getStringExtra(key.URL)?.let {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
            }
            action.SHOW_APP_REVIEW -> showAppReview(requireContext(), activity)
            action.OPEN_LOGIN -> startActivity(Intent(activity, MyPageActivity::class.java))
            action.SET_MINOGASHI -> LocalBroadcastManager.getInstance(activity).sendBroadcast(
                Intent(BSMinogashiFragment.INTENT_ACTION_MEDIA_CHANGE)
                    .putExtra(BSMinogashiFragment.INTENT_EXTRA_MEDIA_ID, intent.getStringExtra(key.MEDIA_ID)))
            // The share text joins only the extras that are present, with spaces. The SNS extra
            // becomes the chooser title.
            action.MINOGASHI_SHARE -> startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, listOfNotNull(intent.getStringExtra(key.TITLE),
                    intent.getStringExtra(key.TAG), intent.getStringExtra(key.URL)).joinToString(" "))
            }, intent.getStringExtra(key.SNS)))
            // A missing verifier is passed as an empty string.
            action.TWITTER -> completeTwitterLogin(intent.getStringExtra(key.OAUTHVERIFIER) ?: "", view)
            action.DOWNLOAD_PDF -> {
                // Without a URL, nothing is downloaded.
                val url = intent.getStringExtra(key.URL) ?: return
                // The WebView's cookies for this URL are attached through an interceptor so the
                // request carries the page's session. The response is handled asynchronously by
                // ReceiptDownloadCallback.
                OkHttpClient.Builder()
                    .addInterceptor(AuthCookieInterceptor(CookieManager.getInstance().getCookie(url) ?: ""))
                    .build()
                    .newCall(Request.Builder().url(url).build())
                    .enqueue(ReceiptDownloadCallback(view, this))
            }
            action.PAYPAY_CALLBACK -> {
                // Webから来た場合はPayPayアプリを開き、コールバックは結果画面で表示する
                val payload = intent.extras?.get(key.URL)
                when {
                    // An Intent payload is started as is.
                    payload is Intent -> startActivity(payload)
                    // For type "web", the external app is launched only if the package manager
                    // finds a launch intent for it.
                    intent.getStringExtra(key.TYPE) == "web" -> activity.packageManager
                        .getLaunchIntentForPackage("jp.ne.paypay.android.app")?.let { startActivity(it) }
                    else -> startActivity(Intent(activity, PaypayResultActivity::class.java)
                        .setData(Uri.parse("talrira-app://paypay-callback?url=$payload")))
                }
            }
        }
    }

    /**
     * add keeps the current fragment underneath, and addToBackStack lets Back or CLOSE_SCREEN
     * remove the overlay with the fade animations reversed.
     */
    private fun addOverlay(fragment: Fragment) {
        parentFragmentManager.beginTransaction().apply {
            setCustomAnimations(
                R.anim.fragment_fade_in,
                R.anim.fragment_fade_out,
                R.anim.fragment_fade_in,
                R.anim.fragment_fade_out
            )
            add(R.id.web_top_container, fragment, "FRAGMENT_TAG_WEB_VIEW")
            addToBackStack(null)
        }.commit()
    }

    /**
     * Called by CustomWebView through enterCallback, and closes the soft keyboard over the
     * WebView.
     */
    override fun doCallback() {
        val inputManager = this.getActivity()?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(webView.windowToken, 0)
    }

    override fun onScroll(isTop: Boolean) {
        onScrollTo(isTop)
    }

    private fun openFileChooser(uploadMsg: ValueCallback<Array<Uri>>?) {
        // The callback is kept in the shared companion field until a result or a denial answers
        // it.
        uploadMessage = uploadMsg
        if (!checkPermission()) {
            toRequestCameraPermission()
        } else {
            openFileChooserNoPara()
        }
    }

    private fun toRequestCameraPermission() {
        // This broadcast is sent before the permission is checked again.
        ApplicationBroadcastReceiver.sendRequestPermissionIntent(requireContext())

        if (!checkPermission()) {
            // From Android 13 the granular media permissions are requested, and earlier versions
            // request storage read access. Request code 9 is the value onRequestPermissionsResult
            // checks for.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VIDEO
                    ), 9
                )
            } else {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ), 9
                )
            }
        } else {
            // アプリの詳細設定画面を開く
            val permissionIntent =
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            permissionIntent.addCategory(Intent.CATEGORY_DEFAULT)
            permissionIntent.data = Uri.parse("package:" + requireContext().packageName)
            requireActivity().startActivityForResult(permissionIntent, 3)
        }
    }

    private fun openFileChooserNoPara() {
        // This broadcast is sent before the chooser is launched.
        ApplicationBroadcastReceiver.sendLaunchExternalServiceIntent(requireContext())
        val i = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (mAcceptType != null) {
            if (mAcceptType!!.contains("image") || mAcceptType!!.contains("video")) {
                @SuppressLint("SimpleDateFormat") val simpleDateFormat =
                    SimpleDateFormat("yyyyMMdd_HHmmss", Locale.JAPAN)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // From Android Q the photo target is a new MediaStore row, and
                    // mCameraPhotoPath holds its content URI string rather than a file path.
                    var fileName = Environment.getExternalStorageDirectory().toString()
                    fileName = "$fileName/dummy.jpg"
                    val values = ContentValues()
                    values.put(MediaStore.Images.Media.TITLE, fileName)
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                    val uri = requireActivity().contentResolver.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        values
                    )
                    mCameraPhotoPath = uri.toString()
                    i.putExtra("PhotoPath", "file:$mCameraPhotoPath")
                    i.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                } else {
                    // Before Q the photo target is a temp file in the app's external "pictures"
                    // directory, and mCameraPhotoPath holds its absolute path.
                    val fileName = "PIC_" + simpleDateFormat.format(Date()) + "_"
                    val storageDir = requireActivity().getExternalFilesDir("pictures")
                    val f = File(storageDir?.path)
                    if (!f.exists()) {
                        f.mkdirs()
                    }
                    val photoFile = File.createTempFile(fileName, ".jpg", f)
                    if (photoFile != null) {
                        mCameraPhotoPath = photoFile.absolutePath
                        i.putExtra("PhotoPath", "file:$mCameraPhotoPath")
                        i.putExtra(
                            MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(photoFile)
                        )
                    }
                }
            }
        }

        val contentIntent = Intent(Intent.ACTION_GET_CONTENT)
        contentIntent.addCategory(Intent.CATEGORY_OPENABLE)
        // The EXTRA_MIME_TYPES array widens the single type so the picker offers both images and
        // videos.
        contentIntent.type = "video/*"
        contentIntent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
        val chooserIntent = Intent.createChooser(contentIntent, null)
        // The camera appears in the chooser only if a capture target was set above.
        if (i.hasExtra(MediaStore.EXTRA_OUTPUT)) {
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(i))
        }
        requireActivity().startActivityForResult(chooserIntent, 1)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
            openFileChooserNoPara()
        } else {
            if (uploadMessage == null) {
                return
            }
            // results stays null on cancel or when no URI can be found, and null is still
            // delivered to the page.
            var results: Array<Uri>? = null
            if (resultCode == Activity.RESULT_OK) {
                // With no returned URI, the result is taken to be the camera capture saved at
                // mCameraPhotoPath.
                if (data == null || data.data == null) {
                    if (mCameraPhotoPath != null) {
                        // On Q and later the stored value is already a content URI. Earlier
                        // versions need the file: scheme added to the path.
                        results = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            arrayOf(Uri.parse(mCameraPhotoPath))
                        } else {
                            arrayOf(Uri.parse("file:$mCameraPhotoPath"))
                        }
                    }
                } else {
                    val dataUri = data.data
                    if (dataUri != null) {
                        results = arrayOf(dataUri)
                    }
                }
            } else {
                // When the result is not OK, the prepared capture file or MediaStore entry is removed.
                if (!TextUtils.isEmpty(mCameraPhotoPath)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        requireActivity().contentResolver.delete(Uri.parse(mCameraPhotoPath), null, null)
                    } else {
                        File(mCameraPhotoPath).delete()
                    }
                }
            }
            // The callback is answered and then cleared, so each chooser request is answered once.
            uploadMessage!!.onReceiveValue(results)
            uploadMessage = null
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results for other request codes are ignored here.
        if (requestCode != 9) return
        if (checkPermission()) {
            openFileChooserNoPara()
        } else {
            // On denial the page's file input is answered with null, so it does not wait for a
            // result.
            uploadMessage?.onReceiveValue(null)
            uploadMessage = null
        }
    }

    private fun checkPermission(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val imagesPermission = ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.READ_MEDIA_IMAGES
            )
            val videoPermission = ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.READ_MEDIA_VIDEO
            )
            // On Android 13 and later, either media permission alone counts as granted.
            imagesPermission == PackageManager.PERMISSION_GRANTED || videoPermission == PackageManager.PERMISSION_GRANTED
        } else {
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    /** BSアクティビティビューモデル */
    private val viewModelBs: BSActivityViewModel by activityViewModels()

    /** ブロードキャスト再生プレーヤービューモデル */
    internal val viewModelBsPlayer: BroadcastingBSPlayerViewModel by activityViewModels()

    companion object {
        // These companion fields are shared by every WebViewFragment. A chooser opened by one
        // instance is answered through them whichever instance receives the result.
        var uploadMessage: ValueCallback<Array<Uri>>? = null
        var mCameraPhotoPath: String? = null

        // The fields are set before the view exists, and onCreateView reads linkUrl and
        // isRefreshEnabled from them.
        fun newInstance(
            linkUrl: String,
            isRefreshEnabled: Boolean = true,
            scope: LifecycleCoroutineScope? = null,
            onTapLink: (String) -> Boolean
        ): WebViewFragment {
            val fragment = WebViewFragment()
            fragment.linkUrl = linkUrl
            fragment.onTapLink = onTapLink
            fragment.isRefreshEnabled = isRefreshEnabled
            fragment.scope = scope
            return fragment
        }
    }
}
