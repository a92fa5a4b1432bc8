package org.jsoup.nodes;

import org.jsoup.select.NodeTraversor;
import org.jsoup.select.NodeVisitor;

/**
 * Wrapper class to decorate a Document instance with additional helper methods.
 */
public class DocumentWrapper {
    private Document doc;
    private boolean newLineIsLastSymbol = false;
    private Element parent;

    /**
     * Constructor.
     *
     * @param doc - a Document instance
     */
    public DocumentWrapper(Document doc){
        this.doc = doc;
    }
    
    /**
     * Extracts the text from the whole Document, inserting new lines before block and "br" elements.
     * 
     * @return - a text representation of the html document
     */
    public String text(){
        // Text collects in document order; head() runs before a node's children, so a block
        // element's newline lands before its text.
        final StringBuilder accum = new StringBuilder();
        NodeTraversor.traverse(new NodeVisitor() {
            public void head(Node node, int depth) {
                if (node instanceof TextNode){
                    final TextNode textNode = (TextNode) node;
                    // A text node made of exactly one whitespace character is dropped; longer
                    // whitespace runs are still appended.
                    if (isWhitespace(textNode.getWholeText())){
                        return;
                    }
                    
                    appendNormalisedText(accum, textNode);
                }
                else if (node instanceof Element) {
                    final Element element = (Element) node;
                    // No newline is added before the first output, so the result never starts with
                    // a line break from a leading block.
                    if (accum.length() > 0) {
                        if(newLineRequired(element) || element.tag().getName().equals("br")) {
                            accum.append('\n');
                        }
                    }
                }
            }
    
            public void tail(Node node, int depth) {
            }
        }, doc);
        // Trim removes a trailing newline left by a final block or br element.
        return accum.toString().trim();
    }
    
    private void appendNormalisedText(StringBuilder accum, TextNode textNode) {
        String text = textNode.getWholeText();

        // Outside whitespace-preserving parents, leading whitespace is cut when the buffer already
        // ends in whitespace, so runs do not double up.
        if (!Element.preserveWhitespace(textNode.parent()) && TextNode.lastCharIsWhitespace(accum)) {
            text = TextNode.stripLeadingWhitespace(text);
        }

        accum.append(text);
        // Any real text resets the flag, letting the next block element start a new line.
        newLineIsLastSymbol = false;
    }
    
    private boolean isWhitespace(String str){
        return (str.length() == 1) && (" ".equals(str) || "\t".equals(str) || "\n".equals(str) || "\f".equals(str) || "\r".equals(str));
    }
    
    /**
     * Checks, if a new line should be inserted before the element text.
     * New line is added in case if the previous symbol is not a new line and element is block
     *
     * @param el - element which content must be wrapped with new line
     * @return true if a new line must be inserted
     */
    private boolean newLineRequired(Element el){
        // While the last output is a newline, nested blocks add no second newline; only the
        // tracked parent is updated.
        if(newLineIsLastSymbol){
            if(!el.parent().equals(parent))
                parent = el.parent();
        }else if(el.isBlock()){
            // Marks that a newline was just written and remembers this block as the current
            // parent.
            newLineIsLastSymbol = true;
            parent = el;
            return true;
        }

        return false;
    }
}
