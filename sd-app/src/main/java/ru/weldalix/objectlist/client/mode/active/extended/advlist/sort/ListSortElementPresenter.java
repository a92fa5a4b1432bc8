/*
 * Presenter for one ListSortElement. refreshDisplay writes the attribute title and the direction
 * into the view. One shared click handler on the title and on both images flips the element's
 * direction, redraws, and announces the change with ComplexSortChangedEvent on the context's event
 * bus. The direction is stored on the content object itself, so any holder of that same object
 * sees the new value.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.sort;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.content.AbstractContentPresenter;
import ru.weldalix.metainfo.shared.ui.ListSortElement;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.sort.ComplexSortChangedEvent;

public class ListSortElementPresenter<R extends ObjectListContext> extends
        AbstractContentPresenter<ListSortElementDisplay, ListSortElement, R>
{
    class SortClickHandler implements ClickHandler
    {
        @Override
        public void onClick(ClickEvent event)
        {
            // The handler toggles rather than sets: clicking the asc image while the element is
            // already ascending turns true into false, so the element becomes descending.
            getContent().setAscending(!getContent().isAscending());
            refreshDisplay();
            getContext().getEventBus().fireEvent(new ComplexSortChangedEvent());
        }
    }

    private final ListSortElementPresenter<R>.SortClickHandler sortClickHandler = new SortClickHandler();

    @Inject
    public ListSortElementPresenter(ListSortElementDisplay display, EventBus eventBus)
    {
        super(display, eventBus, "ListSortElement");
    }

    @Override
    public void refreshDisplay()
    {
        getDisplay().getTitleLabel().setText(getContent().getAttrTitle());
        getDisplay().setSort(getContent().isAscending());
    }

    @Override
    protected void onBind()
    {
        // The same handler instance serves all three widgets, so any of them triggers the same
        // toggle.
        registerHandler(getDisplay().getTitleClicker().addClickHandler(sortClickHandler));
        registerHandler(getDisplay().getAscSortImage().addClickHandler(sortClickHandler));
        registerHandler(getDisplay().getDescSortImage().addClickHandler(sortClickHandler));
    }
}
