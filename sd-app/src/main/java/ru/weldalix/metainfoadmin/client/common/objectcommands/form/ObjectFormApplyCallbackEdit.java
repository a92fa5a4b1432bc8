/*
 * On a successful edit, unbinds the form and fires AdminObjectLoadedEvent on the event bus with
 * the value the server returned.
 */
package ru.weldalix.metainfoadmin.client.common.objectcommands.form;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfoadmin.client.AdminObjectLoadedEvent;

public class ObjectFormApplyCallbackEdit<V>
    extends ObjectFormApplyCallback<ObjectFormEdit, V>
{

    @Inject
    EventBus eventBus;

    @Inject
    public ObjectFormApplyCallbackEdit(@Assisted ObjectFormPresenter<ObjectFormEdit, V> formPresenter)
    {
        super(formPresenter);
    }

    @Override
    protected void handleSuccess(SimpleResult<V> response)
    {
        // The event is fired only after the presenter has been unbound.
        super.handleSuccess(response);
        eventBus.fireEvent(new AdminObjectLoadedEvent(response.get()));
    }
}
