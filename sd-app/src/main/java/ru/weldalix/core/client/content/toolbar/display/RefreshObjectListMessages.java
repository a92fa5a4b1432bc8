/*
 * A GWT Messages interface for the refresh tool's text, with Russian as the default locale.
 */
package ru.weldalix.core.client.content.toolbar.display;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

@LocalizableResource.DefaultLocale("ru")
public interface RefreshObjectListMessages extends Messages
{
    String refreshEvery();
}
