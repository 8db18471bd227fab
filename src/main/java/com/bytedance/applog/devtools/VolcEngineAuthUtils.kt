/*
 * Builds an HMAC-SHA256 authorization value and closes streams without letting an IOException
 * escape. sign joins method, URL and body with newlines and hands that text and the secret key to
 * hmacSha256Hex, which returns a lowercase hex digest. The object holds no state, so its calls can
 * run in any order.
 */
package com.bytedance.applog.devtools

import android.util.Log
import java.io.Closeable
import java.io.IOException
import javax.crypto.Mac
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

object VolcEngineAuthUtils {

    /**
     * 关闭流
     */
    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        try {
            // A null closeable does nothing. Only IOException is swallowed; any other exception
            // from close still propagates.
            closeable?.close()
        } catch (ignore: IOException) {
            // ignore
        }
    }

    /**
     * Authorization header value for a request: the access key and the HmacSHA256 of
     * "METHOD\nURL\nBODY" keyed with the secret key.
     */
    @JvmStatic
    fun sign(ak: String, sk: String, method: String, url: String, body: String): String =
        "HMAC-SHA256 Credential=$ak, Signature=" + hmacSha256Hex("$method\n$url\n$body", sk)

    /**
     * 计算 HmacSHA256 十六进制摘要
     */
    @JvmStatic
    fun hmacSha256Hex(value: String, key: String): String {
        var result: String
        try {
            val sha256_HMAC = Mac.getInstance("HmacSHA256")
            val secretKey: SecretKey = SecretKeySpec(key.toByteArray(), "HmacSHA256")
            sha256_HMAC.init(secretKey)
            val encode: ByteArray = sha256_HMAC.doFinal(value.toByteArray())
            val hexString = StringBuilder()
            for (b in encode) {
                // The mask maps a negative byte into 0..255, so byte -1 gives ff rather than
                // ffffffff. Byte 10 gives a, which the line below pads to 0a. Every byte therefore
                // takes two characters, and the digest is 64 characters long.
                val hex = Integer.toHexString(b.toInt() and 0xFF)
                if (hex.length == 1) hexString.append('0') // 补充 0
                hexString.append(hex)
            }
            result = hexString.toString().lowercase()
        } catch (t: Throwable) {
            Log.e("VolcEngineAuthUtils", "sha256Hmac failed", t)
            // On any failure the result is an empty string, and sign then ends in Signature= with
            // nothing after it.
            result = ""
        }
        return result
    }
}
