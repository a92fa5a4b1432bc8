/*
 * View contract for the sort panel: a container for element displays, change and reset anchors
 * whose click handlers ListSortPresenter registers, and explicit visibility switching used on hide
 * and reveal.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.sort;

import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.content.toolbar.display.AbstractContainerContentDisplay;

/**
 * Отображение сортировки.
 */
@ImplementedBy(ListSortDisplayImpl.class)
public interface ListSortDisplay extends AbstractContainerContentDisplay
{
    HasClickHandlers getChangeAnchor();

    HasWidgets.ForIsWidget getContainer();

    HasClickHandlers getResetAnchor();

    @Override
    void setVisible(boolean visible);
}
