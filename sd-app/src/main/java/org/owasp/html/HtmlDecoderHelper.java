package org.owasp.html;

/**
 * Html escape sequence decoder.
 */
public class HtmlDecoderHelper {
    /**
     * Decodes html escape sequence.
     *
     * @param html string with html escape sequences, like: &reg;&#x26;&#182;
     * @return HTML-decoded string
     */
    public static String decode(String html){
        // Delegates to the package's Encoding helper.
        return Encoding.decodeHtml(html);
    }
}
