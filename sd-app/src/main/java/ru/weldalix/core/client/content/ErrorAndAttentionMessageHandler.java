/*
 * Receives escaped HTML messages, sorted into attention and error kinds.
 */
package ru.weldalix.core.client.content;

import com.google.gwt.safehtml.shared.SafeHtml;

public interface ErrorAndAttentionMessageHandler
{
    void addAttentionMessage(SafeHtml message);
    
    void addErrorMessage(SafeHtml message);
}
