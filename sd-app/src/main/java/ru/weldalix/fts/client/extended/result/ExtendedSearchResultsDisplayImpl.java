/*
 * Builds the search results form from a UiBinder template and gives the presenter its parts: an
 * attention box, an error box, a content panel that holds one list at a time, and a back link
 * injected from outside. The presenter writes messages and swaps the list through the display
 * interface. Starting and stopping processing has no visible effect here.
 */
package ru.weldalix.fts.client.extended.result;

import com.google.gwt.core.client.GWT;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Widget;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.widgets.AbstractAttentionWidget;
import ru.weldalix.core.client.widgets.PrevPageLink;

/**
 * Класс формы для расширенного поиска
 *
 */
public class ExtendedSearchResultsDisplayImpl extends Composite implements
        ExtendedSearchResultsDisplay
{
    private static ExtendedSearchResultsDisplayUiBinder uiBinder = GWT.create(ExtendedSearchResultsDisplayUiBinder.class);
    @Inject
    CommonMessages                                      messages;
    @UiField
    AbstractAttentionWidget                             attention;
    @UiField
    AbstractAttentionWidget                             errorMessage;
    @UiField
    FlowPanel                                           panel;
    @UiField
    FlowPanel                                           contentPanel;
    private PrevPageLink                      prevPageLink;

    interface ExtendedSearchResultsDisplayUiBinder extends UiBinder<FlowPanel, ExtendedSearchResultsDisplayImpl>
    {
    }

    @Inject
    public ExtendedSearchResultsDisplayImpl(ExtendedSearchResultsResources resources,
            PrevPageLink prevPageLink)
    {
        this.prevPageLink = prevPageLink;
        // Binding fills the @UiField widgets, so none of them may be used before this call.
        initWidget((Widget) uiBinder.createAndBindUi(this));
        // Injects the form's CSS into the page; later calls for the same resource do not inject it
        // again.
        resources.style().ensureInjected();
    }

    @Override
    public void addAttentionMessage(SafeHtml message)
    {
        // Each call replaces the previous attention text rather than appending to it, and also
        // sets the widget title.
        attention.setTitle(messages.attention());
        attention.setHTML(message.asString());
    }

    @Override
    public void addDisplay(Display display)
    {
        // Clearing first keeps exactly one list in the panel, so a second call replaces the first
        // list instead of stacking under it.
        contentPanel.clear();
        contentPanel.add(display);
    }

    @Override
    public void addErrorMessage(SafeHtml message)
    {
        // Only the HTML is set; unlike the attention box, no title is applied to the error widget.
        errorMessage.setHTML(message.asString());
    }

    @Override
    public void destroy()
    {
        removeFromParent();
    }

    @Override
    public PrevPageLink getPrevPageLink()
    {
        return prevPageLink;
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
