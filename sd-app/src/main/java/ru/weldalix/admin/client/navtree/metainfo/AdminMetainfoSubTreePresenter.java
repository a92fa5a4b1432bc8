/*
 * Base presenter for metainfo sub-trees. It adds an injected asynchronous metainfo service, which
 * subclasses such as the catalog presenter use to load their items.
 */
package ru.weldalix.admin.client.navtree.metainfo;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;

import ru.weldalix.admin.client.navtree.AdminSubNavigationTreePresenter;
import ru.weldalix.core.client.menu.subtree.SubNavigationTreeDisplay;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;

public class AdminMetainfoSubTreePresenter<T extends MetainfoSubNTree> extends AdminSubNavigationTreePresenter<T>
{
    @Inject
    protected AdminMetainfoServiceAsync metainfoService;

    @Inject
    public AdminMetainfoSubTreePresenter(SubNavigationTreeDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }
}
