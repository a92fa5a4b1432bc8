/*
 * Adds a search box to the shared navigation tree presenter. On bind it becomes the search
 * presenter's handler, puts the search display in the tree's inner panel and registers search as a
 * child presenter. Each new search string is then passed to every sub-tree presenter.
 */
package ru.weldalix.admin.client.navtree;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.admin.client.navtree.search.NavigationTreeSearchHandler;
import ru.weldalix.admin.client.navtree.search.NavigationTreeSearchPresenter;
import ru.weldalix.core.client.menu.NavigationTreeDisplay;
import ru.weldalix.core.client.menu.NavigationTreePresenter;
import ru.weldalix.core.client.menu.subtree.SubNavigationTreePresenter;

public class AdminNavigationTreePresenter extends NavigationTreePresenter implements NavigationTreeSearchHandler
{
    @Inject
    private NavigationTreeSearchPresenter search;

    @Inject
    public AdminNavigationTreePresenter(NavigationTreeDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }


    /**
     * Moves input focus to the search field.
     */
    public void focus()
    {
        search.focus();
    }

    @Override
    public void onSearchStringChange(String searchString)
    {
        // subTreePresenters is inherited. If it is empty, a search change does nothing.
        for (SubNavigationTreePresenter<?> subPresenter : subTreePresenters)
        {
            subPresenter.setSearchString(searchString);
        }
    }

    @Override
    protected void onBind()
    {
        // The search handler, its display and the child registration are all set up before
        // super.onBind() runs.
        search.registerSearchHandler(this);
        display.getInnerPanel().add(search.getDisplay());
        registerChildPresenter(search);
        super.onBind();
    }

}
