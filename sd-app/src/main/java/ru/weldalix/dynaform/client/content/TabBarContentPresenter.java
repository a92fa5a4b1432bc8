package ru.weldalix.dynaform.client.content;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

/**
 * Представляет группу вкладок на форме объекта без возможности скрытия вкладок.
 */
public class TabBarContentPresenter extends TabBarContentBasePresenter<TabBarContentDisplay>
{
    @Inject
    public TabBarContentPresenter(TabBarContentDisplay display, EventBus eventBus,
            TabBarContentPresenterLogic presenterLogic)
    {
        // "TabBar" is the name this presenter registers with its base class.
        super(display, eventBus, "TabBar", presenterLogic);
    }
}
