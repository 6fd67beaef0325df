package a.tlib.utils.encrypt

object TranscodeUtil {
    @JvmStatic
    fun unicodeToCn(unicode: String): String {
        val split = unicode.split("\\\\u".toRegex()).dropLastWhile {
            it.isEmpty()
        }.toTypedArray()
        // The part before the first "\u" is skipped
        return split.indices.fold("") { s, i ->
            if (i > 0) split[i]
                .toInt(16)
                .toChar()
                .toString()
                .run {
                    s + this
                }
            else s
        }
    }

    @JvmStatic
    fun cnToUnicode(cn: String): String {
        val chars = cn.toCharArray()
        return chars.indices.fold("") { str, i ->
            str + "\\u" + Integer.toString(chars[i].code, 16)
        }
    }
}
