package org.jsoup.parser;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.DocumentWrapper;

/**
 * Parser for HTML document input.<br><br>
 *
 * Parse errors are not tracked. The parsed Document instance is decorated by a DocumentWrapper instance.
 */
public class HtmlParser {
    /**
     * Parses html string into text representation.
     *
     * @param html html string to be parsed
     * @return {@link DocumentWrapper} instance that holds Document instance, which contains all parsed data
     */
    public static DocumentWrapper parse(String html){
        TreeBuilder treeBuilder = new HtmlTreeBuilder();
        // Empty base URI and no error tracking: parse errors are discarded and relative links are
        // not resolved.
        Document doc = new Parser(treeBuilder).parseInput(html, "");

        return new DocumentWrapper(doc);
    }
}
