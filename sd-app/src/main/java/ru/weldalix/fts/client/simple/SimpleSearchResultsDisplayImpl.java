/*
 * Builds the simple search results view from a UiBinder template without extending Composite.
 * asWidget returns the outer panel and destroy detaches that same panel. Result links go into a
 * horizontal panel that getLinks exposes separately, and the activity places that panel in the
 * page header. Tables are appended to the outer panel in the order they are added. The attention
 * and error widgets show the messages as HTML.
 */
package ru.weldalix.fts.client.simple;

import com.google.gwt.core.client.GWT;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Widget;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.widgets.AbstractAttentionWidget;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.id.HasHtmlTagId;
import ru.weldalix.metainfo.shared.elements.MetaClass;

public class SimpleSearchResultsDisplayImpl implements SimpleSearchResultsDisplay, HasHtmlTagId
{
    interface SimpleSearchResultsDisplayImplUiBinder extends
            UiBinder<FlowPanel, SimpleSearchResultsDisplayImpl>
    {}

    private static final SimpleSearchResultsDisplayImplUiBinder uiBinder = GWT.create(SimpleSearchResultsDisplayImplUiBinder.class);

    @Inject CommonMessages messages;
    @UiField FlowPanel outer;
    @UiField HorizontalPanel links;
    @UiField AbstractAttentionWidget attention;
    @UiField AbstractAttentionWidget errorMessage;

    WidgetResources widgetResources;

    @Inject
    public SimpleSearchResultsDisplayImpl(WidgetResources widgetResources)
    {
        this.widgetResources = widgetResources;
        // The returned root is not kept; all later work goes through the bound @UiField members.
        uiBinder.createAndBindUi(this);
        links.addStyleName(widgetResources.additional().searchResultsLinks());
        links.ensureDebugId("searchResultsLinks");
        outer.addStyleName(widgetResources.additional().searchResults());

        attention.addStyleName(widgetResources.attentionWidgetStyle().inlineForm());
        errorMessage.addStyleName(widgetResources.errorMessageWidgetStyle().inlineForm());
        // Goes through this class's ensureDebugId, which tags the outer panel through
        // DebugIdBuilder.
        ensureDebugId("SimpleSearchResults");
    }

    @Override
    public void addAttentionMessage(SafeHtml message)
    {
        // Each call sets the title again and replaces the widget's HTML, so only the latest
        // attention message is shown.
        attention.setTitle(messages.attention());
        attention.setHTML(message.asString());
    }

    @Override
    public void addErrorMessage(SafeHtml message)
    {
        // Replaces any earlier error text rather than appending to it.
        errorMessage.setHTML(message.asString());
    }

    @Override
    public void addResultLink(String text, String href, MetaClass mcls)
    {
        Anchor link = new Anchor(SafeHtmlUtils.htmlEscape(text));
        link.addStyleName(widgetResources.additional().searchResultsSingleLink());
        link.setHref(href);
        // The debug id is the class code, so each class's link can be told apart.
        link.ensureDebugId(mcls.getCode());
        links.add(link);
    }

    @Override
    public void addTable(Display d)
    {
        // Appends after whatever the outer panel already holds, so tables keep the order of the
        // calls.
        outer.add(d);
    }

    @Override
    public Widget asWidget()
    {
        return outer;
    }

    @Override
    public void destroy()
    {
        outer.removeFromParent();
    }

    @Override
    public void ensureDebugId(String id)
    {
        DebugIdBuilder.ensureDebugId(this.asWidget(), id);
    }

    @Override
    public Widget getLinks()
    {
        return links;
    }

    @Override
    public void startProcessing()
    {
    }

    @Override
    public void stopProcessing()
    {
    }

}
