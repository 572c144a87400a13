package jp.co.talrira.android.talrira_android.utils

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

// TEMPORARY: the String.encrypt() of CustomFunctions.kt, which is not in the build yet (it needs
// resources and LoadingDialogFragment). The requests that send the FCM token call it. Delete this
// file when CustomFunctions.kt enters the build.
fun String.encrypt(): String {
    val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
    cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec("YOUR_ENCRYPT_KEY".toByteArray(), "AES"), IvParameterSpec("YOUR_INIT_VECTOR".toByteArray()))
    return Base64.encodeToString(cipher.doFinal(toByteArray()), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
}
