/*
 * Base presenter for admin sub-trees that listens on the event bus for two events, registered in
 * onBind after the parent's binding. An ExpandTreeEvent expands the tree down to the item for the
 * event's place, deferred through the ready state. A PlaceChangeEvent selects the item for the new
 * place, but only when the current user is licensed.
 */
package ru.weldalix.admin.client.navtree;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.PlaceChangeEvent;
import com.google.gwt.user.client.ui.ITreeItem;
import com.google.inject.Inject;

import ru.weldalix.admin.client.AdminMessages;
import ru.weldalix.core.client.SecurityHelper;
import ru.weldalix.core.client.menu.subtree.SubNTree;
import ru.weldalix.core.client.menu.subtree.SubNavigationTreeDisplay;
import ru.weldalix.core.client.menu.subtree.SubNavigationTreePresenter;
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.metainfo.client.events.ExpandTreeEvent;
import ru.weldalix.metainfo.client.events.ExpandTreeEventHandler;

public class AdminSubNavigationTreePresenter<T extends SubNTree> extends SubNavigationTreePresenter<T>
        implements ExpandTreeEventHandler, PlaceChangeEvent.Handler
{
    /**
     * Localized texts, such as the menu item titles that subclasses use.
     */
    @Inject
    protected AdminMessages messages;
    @Inject
    protected SecurityHelper securityHelper;

    @Inject
    public AdminSubNavigationTreePresenter(SubNavigationTreeDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public void onNeedExpand(final ExpandTreeEvent event)
    {
        // The lookup runs inside a ready callback on readyState, the same state that catalog
        // loading passes to its service callback. So the lookup waits on that state rather than
        // running immediately.
        readyState.ready(new HasReadyState.ReadyCallback(this)
        {
            @Override
            public void onReady()
            {
                ITreeItem item = getTreeItem(event.getPlace());
                // A place with no item in this sub-tree is ignored.
                if (item != null)
                {
                    expandTreeToItem(item, true);
                }
            }
        });
    }

    @Override
    public void onPlaceChange(PlaceChangeEvent event)
    {
        // For an unlicensed user, place changes leave the tree selection unchanged.
        if (securityHelper.getCurrentUser().isLicensed())
        {
            normalizePlaceAndSelectCurrentItem(event);
        }
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        registerHandler(eventBus.addHandler(PlaceChangeEvent.TYPE, this));
        registerHandler(eventBus.addHandler(ExpandTreeEvent.getType(), this));
    }
}
