/*
 * Handles the reply after an existing scheme is saved. The base callback unbinds the form, and
 * then a refresh command goes out on the form's local event bus.
 */
package ru.weldalix.metainfoadmin.client.escalation.schemes.forms;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.mvp.PresenterCommandEvent;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.escalation.EscalationScheme;

/**
 * Колбек при редактировании эскалации
 */
public class EditEscalationSchemeFormApplyCallback extends
        EscalationSchemeFormApplyCallback<ObjectFormEdit>
{
    /**
     * Конструктор
     */
    @Inject
    public EditEscalationSchemeFormApplyCallback(@Assisted EscalationSchemeForm<ObjectFormEdit> form)
    {
        super(form);
    }

    @Override
    protected void handleSuccess(SimpleResult<EscalationScheme> response)
    {
        super.handleSuccess(response);
        // The event goes out on the local bus given to the form when it was created, so the
        // listeners on that bus can reload the changed scheme.
        form.getLocalEventBus().fireEvent(new PresenterCommandEvent("refresh"));
    }
}
