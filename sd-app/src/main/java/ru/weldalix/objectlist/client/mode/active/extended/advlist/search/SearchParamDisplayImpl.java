/*
 * UiBinder-built widget implementing SearchParamDisplay: the template supplies the panels, labels
 * and links bound to the @UiField fields, and the getters hand them to the presenter as narrow
 * interfaces. Child rows go into the inner container panel, and the change link is disabled while
 * processing runs.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.search;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HasText;
import com.google.gwt.user.client.ui.HasVisibility;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

import ru.weldalix.core.client.mvp.Display;

public class SearchParamDisplayImpl extends Composite implements SearchParamDisplay
{
    interface SearchParamDisplayImplUiBinder extends UiBinder<FlowPanel, SearchParamDisplayImpl>
    {
    }

    private static SearchParamDisplayImplUiBinder uiBinder = GWT.create(SearchParamDisplayImplUiBinder.class);

    @UiField
    FlowPanel panel;

    @UiField
    FlowPanel normalPanel;

    @UiField
    FlowPanel emptyPanel;

    @UiField
    Label searchClass;

    @UiField
    Label emptyMsg;

    @UiField
    Label dots;

    /**
     * Inner panel for the child row displays; add, clear and getContainer all act on it rather
     * than on the outer panel.
     */
    @UiField
    FlowPanel container;

    @UiField
    Anchor change;

    @UiField
    Anchor extendedSearch;

    protected SearchParamDisplayImpl()
    {
        // Must run before any field is used: createAndBindUi builds the template and fills the
        // fields, and initWidget makes the built panel the root of this composite.
        initWidget(uiBinder.createAndBindUi(this));
    }

    @Override
    public void add(Display display)
    {
        container.add(display);
    }

    @Override
    public void clear()
    {
        container.clear();
    }

    @Override
    public void destroy()
    {
        // Only detaches the widget from its parent panel.
        removeFromParent();
    }

    @Override
    public HasClickHandlers getChange()
    {
        return change;
    }

    @Override
    public HasWidgets.ForIsWidget getContainer()
    {
        return container;
    }

    @Override
    public HasVisibility getEmptyPanel()
    {
        return emptyPanel;
    }

    @Override
    public HasClickHandlers getExtendedSearch()
    {
        return extendedSearch;
    }

    @Override
    public HasVisibility getNormalPanel()
    {
        return normalPanel;
    }

    @Override
    public HasText getSearchClass()
    {
        return searchClass;
    }

    @Override
    public void refresh()
    {
    }

    @Override
    public void startProcessing()
    {
        // Disables the change link so the edit form cannot be opened again while processing runs;
        // stopProcessing enables it again.
        change.setEnabled(false);
    }

    @Override
    public void stopProcessing()
    {
        change.setEnabled(true);
    }
}
