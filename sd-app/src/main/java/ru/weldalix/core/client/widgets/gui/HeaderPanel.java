/*
 * Page header composite bound from a UiBinder template that holds the logo, the header tools and
 * the search panel. The constructor binds the template, then injects the header stylesheet into
 * the page. Other code reaches each part through its getter and swaps the logo image with
 * updateLogo.
 */
package ru.weldalix.core.client.widgets.gui;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.safehtml.shared.SafeUri;
import com.google.gwt.safehtml.shared.UriUtils;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HTMLPanel;
import com.google.gwt.user.client.ui.Hyperlink;
import com.google.gwt.user.client.ui.Widget;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.widgets.gui.logo.Logo;
import ru.weldalix.core.client.widgets.gui.search.SearchPanel;

/**
 * Панель "шапка".
 * 
 * Объединяет логотип системы, строку поиска и панель управляющих ссылок.
 */
public class HeaderPanel extends Composite
{
    interface HeaderPanelUiBinder extends UiBinder<HTMLPanel, HeaderPanel>
    {
    }

    private static HeaderPanelUiBinder uiBinder = GWT.create(HeaderPanelUiBinder.class);
    private static HeaderResources resources = GWT.create(HeaderResources.class);
    @UiField
    HTMLPanel panel;
    @UiField
    Logo logo;
    @UiField
    HeaderTools headerTools;
    @UiField
    SearchPanel searchPanel;

    @Inject
    public HeaderPanel()
    {
        initWidget(uiBinder.createAndBindUi(this));
        resources.css().ensureInjected();
    }

    /**
     * Панель управления ссылками и режимами приложения.
     */
    public HeaderTools getHeaderTools()
    {
        return headerTools;
    }

    /**
     * Ссылка "домой".
     */
    public Hyperlink getHomeLink()
    {
        // Returns the same Logo instance as getHomePageTool, typed here as a hyperlink.
        return logo;
    }

    public HasClickHandlers getHomePageTool()
    {
        return logo;
    }

    /**
     * Панель.
     */
    public HTMLPanel getPanel()
    {
        return panel;
    }

    /**
     * Строка поиска.
     */
    public SearchPanel getSearchPanel()
    {
        return searchPanel;
    }

    public void updateLogo(String logoUuid)
    {
        // An empty uuid gives a null URI, which Logo replaces with the default bundled logo;
        // otherwise the image loads from the relative images/logo path with the uuid as a query
        // parameter, e.g. uuid abc gives ./images/logo?uuid=abc.
        SafeUri logoUri = StringUtilities.isEmpty(logoUuid)
                ? null
                : UriUtils.fromString("./images/logo?uuid=" + logoUuid);
        logo.setImageUrl(logoUri);
    }
}
