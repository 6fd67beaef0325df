/*
 * Hashes the string's UTF-8 bytes with MD5 and returns the digest as 32 lowercase hex characters,
 * or an empty string if MD5 is unavailable.
 */
package a.tlib.utils.encrypt

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object MD5Util {
    @JvmStatic
    fun encode(text: String): String {
        return try {
            MessageDigest.getInstance("MD5")
                .digest(text.toByteArray())
                .fold(StringBuffer()) { str, it ->
                    str.apply {
                        // Masking turns a negative byte like -1 into 255, giving "ff" instead of a
                        // sign-extended "ffffffff".
                        val hex = Integer.toHexString(0xFF and it.toInt())
                        append(if (hex.length < 2) "0$hex" else hex)
                    }
                }
                .toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            ""
        }
    }
}
