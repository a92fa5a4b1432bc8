/*
 * Extends the base list mode logic so that, once bound, object list action events on the
 * presenter's event bus go to the injected action handler.
 */
package ru.weldalix.objectlist.client.mode.active;

import com.google.inject.Provider;

import javax.inject.Inject;

import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.ObjectListPrs;
import ru.weldalix.objectlist.client.actionhandler.ObjectListActionEvent;
import ru.weldalix.objectlist.client.actionhandler.ObjectListActionHandler;
import ru.weldalix.objectlist.client.mode.ListPresenterModeLogicImpl;

/**
 * Реализация логики режима списка объектов
 */
public class ListPresenterModeLogicActiveImpl<C extends ObjectListBase, R extends ObjectListContext,
        M extends ObjectListActive, P extends ObjectListPrs> extends ListPresenterModeLogicImpl<C, R, M, P>
{

    /**
     * A provider rather than an instance: get() is called only when onBind runs.
     */
    @Inject
    private Provider<ObjectListActionHandler> actionHandler;

    @Override
    protected void onBind()
    {
        super.onBind();
        // super.onBind runs first, and registerHandler keeps this subscription with the
        // presenter's other registered handlers.
        registerHandler(eventBus.addHandler(ObjectListActionEvent.getType(), actionHandler.get()));
    }
}
