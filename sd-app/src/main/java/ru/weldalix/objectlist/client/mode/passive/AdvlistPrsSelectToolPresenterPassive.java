/*
 * Passive variant of the advanced list's "Parameters" tool: it binds like the base presenter, then
 * disables its display and subscribes itself to RefreshContentEvent on the list's event bus.
 */
package ru.weldalix.objectlist.client.mode.passive;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.content.RefreshContentEvent;
import ru.weldalix.core.client.content.toolbar.display.AdvlistPrsSelectToolDisplay;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.toolbar.AdvlistPrsSelectToolPresenterBase;

public class AdvlistPrsSelectToolPresenterPassive<R extends ObjectListContext>
        extends AdvlistPrsSelectToolPresenterBase<R>
{
    /**
     * Конструктор
     *
     * @param display
     * @param eventBus
     */
    @Inject
    public AdvlistPrsSelectToolPresenterPassive(AdvlistPrsSelectToolDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        // Disabling comes after super.onBind(), so it overrides whatever state the base binding
        // left on the display.
        getDisplay().setDisabled();

        registerHandler(getContext().getEventBus().addHandler(RefreshContentEvent.getType(), this));
    }

}
