/*
 * Exposes Apache Commons Lang escaping and plain string replacement to page scripts. Each method
 * returns its string directly, without ScriptBridge's result wrapping.
 */
package com.garreno.teltalio.scripting;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.apache.commons.lang3.StringEscapeUtils;

public class StringUtilsBridge extends ScriptBridge {

    public StringUtilsBridge(Context context, WebView webViewAct) {
        super(context, webViewAct);
    }

    @JavascriptInterface
    public String escapeECMAScript(final String input) {
        // escapeECMAScript and unescapeECMAScript use the same StringEscapeUtils calls that DialogBridge applies
        // to results and messages.
        return StringEscapeUtils.escapeEcmaScript(input);
    }

    @JavascriptInterface
    public String escapeHtml4(final String input) {
        return StringEscapeUtils.escapeHtml4(input);
    }

    @JavascriptInterface
    public String replaceString(final String input, final String searchValue, final String replacement) {
        // String.replace matches searchValue literally, not as a regex, and replaces every
        // occurrence; "a.a" with "." replaced by "-" gives "a-a".
        return input.replace(searchValue, replacement);
    }

    @JavascriptInterface
    public String replaceUtfDeclarationString(final String input) {
        // Removes both the entity-escaped and the raw form of this one exact declaration. Any
        // other spelling, encoding or spacing stays in the text.
        final String DECLARATION_ENCODED = "&lt;?xml version=\"1.0\" encoding=\"UTF-16\" standalone=\"no\"?&gt;";
        final String DECLARATION_STRING = "<?xml version=\"1.0\" encoding=\"UTF-16\" standalone=\"no\"?>";
        return input.replace(DECLARATION_ENCODED, "").replace(DECLARATION_STRING, "");
    }

    @JavascriptInterface
    public String unescapeECMAScript(final String input) {
        return StringEscapeUtils.unescapeEcmaScript(input);
    }

    @JavascriptInterface
    public String unescapeHtml4(final String input) {
        return StringEscapeUtils.unescapeHtml4(input);
    }
}
