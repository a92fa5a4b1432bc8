/*
 * Header tab-group logic: a tab is visible only if the header `TabBar` has the "ViewObjectCard"
 * permission and the base checks pass. The `&&` skips the base checks when permission is missing,
 * so no tab shows.
 */
package ru.weldalix.dynaform.client.content;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.mvp.EmptyDisplay;
import ru.weldalix.core.shared.ui.ITab;
import ru.weldalix.metainfo.shared.ui.TabBar;

public class TitledTabBarContentPresenterLogic extends TabBarContentBasePresenterLogic
{
    @Inject
    public TitledTabBarContentPresenterLogic(EmptyDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    protected boolean haveViewPermission()
    {
        TabBar content = (TabBar)component;
        return context.hasPermission(content, "ViewObjectCard");
    }

    @Override
    protected boolean isVisible(ITab tab)
    {
        return haveViewPermission() && super.isVisible(tab);
    }
}
