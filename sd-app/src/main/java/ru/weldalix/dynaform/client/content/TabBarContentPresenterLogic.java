/*
 * Tab-group logic for bars whose tabs cannot be hidden. When no tab is visible, the whole display
 * is hidden. Otherwise the inherited visibility handling applies unchanged.
 */
package ru.weldalix.dynaform.client.content;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.mvp.EmptyDisplay;

public class TabBarContentPresenterLogic extends TabBarContentBasePresenterLogic
{
    @Inject
    public TabBarContentPresenterLogic(EmptyDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    protected void setVisibleByTabsSize()
    {
        if (visibleTabs.isEmpty())
        {
            ((TabBarContentDisplay)tabDisplay).setVisible(false);
        }
        else
        {
            super.setVisibleByTabsSize();
        }
    }
}
