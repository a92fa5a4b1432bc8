/*
 * View of one sort element: a title that shows the attribute name and also takes clicks, two
 * clickable sort images, and setSort to show the current direction.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.sort;

import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.user.client.ui.HasDirectionalText;
import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.mvp.Display;

/**
 * Отображение сортируемого элемента.
 */
@ImplementedBy(ListSortElementDisplayImpl.class)
public interface ListSortElementDisplay extends Display
{
    HasClickHandlers getAscSortImage();

    HasClickHandlers getDescSortImage();

    HasClickHandlers getTitleClicker();

    HasDirectionalText getTitleLabel();

    void setSort(boolean ascending);
}
