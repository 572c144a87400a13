package jp.co.talrira.android.talrira_android.webview

import android.os.Environment
import android.util.Log
import android.widget.Toast

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import jp.co.talrira.android.talrira_android.utils.showLoadingDialog

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

// Handle the response from OkHttp Callback
internal class ReceiptDownloadCallback(private val view: CustomWebView, private val fragment: WebViewFragment) : Callback {
    override fun onResponse(call: Call, response: Response) {
        val contentLength = response.headers["Content-Length"]
        val contentDisposition = response.headers["Content-Disposition"]

        try {
            if (!response.isSuccessful) throw IOException("HTTP " + response.code)
            // Example: "attachment; filename=receipt.pdf" yields "receipt", the part between "=" and
            // the first dot.
            val fileName = contentDisposition?.split(";")?.get(1)?.split("=")?.get(1)?.split(".")?.get(0)
            val input = response.body?.byteStream()?.readBytes()
            // createTempFile adds a unique number to the name, so downloads never overwrite each
            // other; a null prefix or one under three characters throws and is reported as
            // failure.
            val tempFile = File.createTempFile(fileName, ".pdf", Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS))
            FileOutputStream(tempFile).use { fos ->
                // Writes Content-Length bytes, or the whole body when the server sends it in chunks
                // without that header; a shorter body throws into the failure branch.
                fos.write(input!!, 0, contentLength?.toInt() ?: input.size)
            }

            finish("領収書ダウンロード完了しました。")
        } catch (e: Exception) {
            finish("領収書ダウンロード失敗しました。")
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        Log.e("Error", e.toString())
        finish("領収書ダウンロード失敗しました。")
    }

    // OkHttp calls back on a worker thread, so the dialog and toast are posted to the main thread;
    // a view already detached has no handler, and nothing is shown.
    private fun finish(message: String) {
        view.handler?.post {
            fragment.activity?.showLoadingDialog(false)
            Toast.makeText(view.context, message, Toast.LENGTH_LONG).show()
        }
    }
}
