/*
 * Presenter for the collapsed filter. On each refresh it passes the current mode's attributes to
 * the text factory and writes the generated summary into the condition label as SafeHtml. Reveal
 * and hide only toggle the display's visibility.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.content.AbstractContentPresenter;
import ru.weldalix.metainfo.shared.ui.ListFilter;
import ru.weldalix.objectlist.client.ObjectListContext;

public class ListFilterMinimizedPresenter extends
        AbstractContentPresenter<ListFilterMinimizedDisplay, ListFilter, ObjectListContext>
{
    @Inject
    ListFilterConditionTextFactory textFactory;

    @Inject
    public ListFilterMinimizedPresenter(ListFilterMinimizedDisplay display, EventBus eventBus)
    {
        super(display, eventBus, "ListFilterMinimized");
    }

    @Override
    public void onHide()
    {
        getDisplay().setVisible(false);
    }

    @Override
    public void onReveal()
    {
        getDisplay().setVisible(true);
    }

    @Override
    public void refreshDisplay()
    {
        // Must come before create, because without attributes the factory renders a non-empty
        // filter as nothing.
        textFactory.setAttributes(getContext().getMode().getAttributes());
        getDisplay().getConditionLabel().getElement().setInnerSafeHtml(textFactory.create(getContent()));
    }
}
