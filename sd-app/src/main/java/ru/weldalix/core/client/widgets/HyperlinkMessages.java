/*
 * Supplies the URL and text labels for the hyperlink widget. GWT generates the lookup, and Russian
 * is used when no other locale matches.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;
import com.google.inject.Singleton;

// -----------------------------------------------------------------------------
/**
 * Локаль надписей для виджета гиперссылки
 */
@LocalizableResource.DefaultLocale("ru")
@Singleton
public interface HyperlinkMessages 
	extends
		Messages 
{
	String url();

	String text();
}
// -----------------------------------------------------------------------------
