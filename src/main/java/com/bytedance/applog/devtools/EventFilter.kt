/*
 * Gathers independent helpers for the DevTools screens: AES-CBC decryption, turning a throwable
 * chain into text, and a status bar height lookup. It also has DevTools appId checks, a clipboard
 * copy with an optional toast, and a class presence test. None needs setup or keeps mutable state;
 * the appId helpers share getDevtoolsAppId.
 */
package com.bytedance.applog.devtools

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.core.content.ContextCompat
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject

object EventFilter {
    val sensitiveKeys = listOf(
        "mc", "access", "openudid", "oaid", "cdid",
        "serial_number", "sim_serial_number", "udid", "udid_list",
        "carrier", "mcc_mnc", "google_aid"
    )

    /**
     * Any failure returns null instead of throwing. Examples are a key that is not 16, 24 or 32
     * bytes, an IV that is not 16 bytes, or bad padding.
     */
    fun decryptAes(cipherText: ByteArray, key: String, iv: String): ByteArray? {
        return try {
            val cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING")
            // 每个字符直接截断为一个字节
            val keySpec = SecretKeySpec(ByteArray(key.length) { key[it].code.toByte() }, "AES")
            val ivSpec = IvParameterSpec(ByteArray(iv.length) { iv[it].code.toByte() })
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
            cipher.doFinal(cipherText)
        } catch (e: Throwable) {
            null
        }
    }

    fun stackTraceToString(e: Throwable): String {
        val sb = StringBuilder()
        var cause: Throwable? = e
        // Walks the cause chain. For each throwable it appends its toString and then one
        // tab-indented "at" line per stack frame.
        while (cause != null) {
            sb.append(cause.toString())
            cause.stackTrace.forEach {
                sb.append("\n\tat ").append(it)
            }
            cause = cause.cause
        }
        return sb.toString()
    }

    @SuppressLint("InternalInsetResource")
    fun getStatusBarHeight(context: Context): Int {
        val res = context.resources
        // Finds the platform's status_bar_height dimen by name; getIdentifier returns 0 when it is
        // not found, and the height is then 0.
        val resourceId = res.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) res.getDimensionPixelSize(resourceId) else 0
    }

    fun getDevtoolsAppId(): String = "YOUR_DEVTOOLS_APP_ID"

    // 判断一条事件是否来自 DevTools 自身的 appId
    fun isDevtoolsApp(json: JSONObject): Boolean = json.optString("appId") == getDevtoolsAppId()

    // 读取事件中的 appId，缺省为空串
    fun readAppId(json: JSONObject): String = json.optString("appId", "")

    // 复制到剪贴板; tips 为提示语(传 null 则不弹 Toast)
    fun copyToClipboard(context: Context, data: String, tips: String?) {
        // If the service is unavailable nothing is copied, yet the Toast still shows when tips is
        // given.
        val clipboardManager = ContextCompat.getSystemService(context, ClipboardManager::class.java)
        val clipData = ClipData.newPlainText("data", data)
        clipboardManager?.setPrimaryClip(clipData)
        if (tips != null) {
            Toast.makeText(context, tips, Toast.LENGTH_SHORT).show()
        }
    }

    fun isClassPresent(clz: String): Boolean {
        return try {
            // Class.forName also initializes the class, so any error there, including one in a
            // static initializer, is reported as absent.
            Class.forName(clz)
            true
        } catch (t: Throwable) {
            false
        }
    }
}
