/*
 * Opens the edit form for an escalation scheme. The form is created once per command, in the
 * constructor, on the context's local event bus. Each execute hands that same form the chosen
 * scheme and binds it.
 */
package ru.weldalix.metainfoadmin.client.escalation.schemes.commands;

import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import ru.weldalix.core.shared.Container;
import ru.weldalix.core.shared.escalation.EscalationScheme;
import ru.weldalix.metainfoadmin.client.escalation.schemes.forms.EditEscalationSchemeForm;
import ru.weldalix.metainfoadmin.client.escalation.schemes.forms.EscalationSchemesFormsGinModule;

/**
 * Открытие формы редактирования схемы эскалации
 *
 */
public class EditCommand extends EscalationSchemeCommand<EditEscalationSchemeCommandContext>
{
    private final EditEscalationSchemeForm editForm;

    @Inject
    public EditCommand
    (
        @Assisted Container<EditEscalationSchemeCommandContext> contextContainer, 
        EscalationSchemesFormsGinModule.EscalationSchemeFormFactory<EditEscalationSchemeForm> formFactory
    )
    {
        super(contextContainer);
        // The superclass constructor has already filled context, so it can be read here.
        editForm = formFactory.create(context.getLocalEventBus());
    }

    @Override
    public void execute(EscalationScheme object)
    {
        // The scheme is set before bind, and the same form instance serves every later execute.
        editForm.setScheme(object);
        editForm.bind();
    }

}
