/*
 * Home link that shows a header-styled image followed by a short text label. Both are appended
 * straight into the link's element, so they render inside the anchor. The image URL comes from
 * setImageUrl, which falls back to the bundled default logo.
 */
package ru.weldalix.core.client.widgets.gui.logo;

import com.google.gwt.core.client.GWT;
import com.google.gwt.safehtml.shared.SafeUri;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.InlineLabel;

import javax.annotation.Nullable;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.widgets.NauInlineHyperlink;
import ru.weldalix.core.client.widgets.WidgetMessages;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.gui.HeaderResources;

/**
 * Логотип.
 * 
 * Inline-ссылка на главную.
 */
public class Logo extends NauInlineHyperlink
{
    private static final WidgetResources resources = WidgetResources.INSTANCE;
    private static final HeaderResources headerResources = GWT.create(HeaderResources.class);
    private static final WidgetMessages messages = GWT.create(WidgetMessages.class);
    Image image = new Image();

    public Logo()
    {
        image.setTitle(messages.goToHomePage());
        image.setStyleName(headerResources.css().logo());
        getElement().appendChild(image.getElement());

        InlineLabel altText = new InlineLabel(messages.goToHomePageShort());
        altText.addStyleName("gotoHomePageLabel");
        getElement().appendChild(altText.getElement());

        ensureDebugId("Logo");
    }

    public void setImageUrl(@Nullable SafeUri url)
    {
        // Null or an empty string both select the default logo from WidgetResources, and the
        // link's own title is set again on every call.
        image.setUrl(url == null || StringUtilities.isEmpty(url.asString()) ? resources.bLogo().getSafeUri() : url);
        setTitle(messages.goToHomePage());
    }
}
