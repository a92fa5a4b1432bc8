/*
 * Presenter for a tab that adds no content of its own. When bound, it only refreshes its tab
 * display and registers no handlers.
 */
package ru.weldalix.dynaform.client.content;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.TabDisplay;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.mvp.BasicPresenter;

public class NoPermissionPresenter extends BasicPresenter<TabDisplay>
{
    @Inject
    CommonMessages messages;

    @Inject
    public NoPermissionPresenter(TabDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    protected void onBind()
    {
        refreshDisplay();
    }
}
