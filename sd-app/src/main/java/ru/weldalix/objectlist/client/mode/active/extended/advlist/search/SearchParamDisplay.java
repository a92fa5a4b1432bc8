/*
 * View contract for the block showing the current search parameters: the presenter listens to the
 * change and extended search links, fills the class label, adds rows to the container, and keeps
 * exactly one of the empty and normal panels visible.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.search;

import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.user.client.ui.HasText;
import com.google.gwt.user.client.ui.HasVisibility;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.content.toolbar.display.AbstractContainerContentDisplay;

@ImplementedBy(SearchParamDisplayImpl.class)
public interface SearchParamDisplay extends AbstractContainerContentDisplay
{
    HasClickHandlers getChange();

    HasWidgets.ForIsWidget getContainer();

    HasVisibility getEmptyPanel();

    HasClickHandlers getExtendedSearch();

    HasVisibility getNormalPanel();

    HasText getSearchClass();

    @Override
    void setVisible(boolean visible);
}
