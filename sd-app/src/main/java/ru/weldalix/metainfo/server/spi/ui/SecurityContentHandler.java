/*
 * Contract for a handler that tells whether it applies to a content and processes that content.
 */
package ru.weldalix.metainfo.server.spi.ui;

import ru.weldalix.metainfo.shared.ui.Content;

public interface SecurityContentHandler<T extends Content>
{
    boolean isPossible(Content content, UiSecurityContext context);

    void process(T content, UiSecurityContext context);
}
