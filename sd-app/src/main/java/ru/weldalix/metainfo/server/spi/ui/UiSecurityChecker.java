/*
 * Contract for checking content security against a UI context and reporting content visibility.
 */
package ru.weldalix.metainfo.server.spi.ui;

import ru.weldalix.metainfo.shared.ui.Content;

public interface UiSecurityChecker
{
    UiSecurityContext check(Content content, UiSecurityContext context);

    boolean isVisible(Content content, UiSecurityContext context);
}
