/*
 * Builds the search desktop content from a UiBinder template. The constructor binds the template,
 * which fills panel, searchBox and extendedSearchLink, then injects the stylesheet and assigns
 * debug ids. Callers use the two getters to attach their own behaviour to the text box and the
 * extended-search link.
 */
package ru.weldalix.core.client.widgets.gui.search;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Widget;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.TextButtonBox;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;

/**
 * Содержимое рабочего стола поиска
 */
public class SearchPanel extends Composite
{
    private static SearchPanelUiBinder uiBinder = GWT.create(SearchPanelUiBinder.class);
    private static SearchResources resources = GWT.create(SearchResources.class);
    interface SearchPanelUiBinder extends UiBinder<FlowPanel, SearchPanel>
    {
        // nothing
    }

    @UiField
    FlowPanel panel;

    @UiField
    TextButtonBox searchBox;

    @UiField
    Anchor extendedSearchLink;

    @Inject
    public SearchPanel()
    {
        // This must run first: createAndBindUi fills the @UiField members that the later lines
        // use.
        initWidget((Widget)uiBinder.createAndBindUi(this));
        // Until this runs, the CSS class names used by the template have no styles on the page.
        resources.css().ensureInjected();
        ensureDebugId("SearchPanel");

        DebugIdBuilder.ensureDebugId(extendedSearchLink, "extendedSearchLink");
    }

    public Anchor getExtendedLink()
    {
        return extendedSearchLink;
    }

    public TextButtonBox getSearchBox()
    {
        return searchBox;
    }
}
