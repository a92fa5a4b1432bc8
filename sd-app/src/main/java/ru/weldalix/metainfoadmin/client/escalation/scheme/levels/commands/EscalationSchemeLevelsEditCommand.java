/*
 * Opens the edit form for one existing level of an escalation scheme. The form is built once per
 * command from the context's local event bus and scheme. Each execute(level) loads that level into
 * the form and binds it, while the no-argument execute() does nothing.
 */
package ru.weldalix.metainfoadmin.client.escalation.scheme.levels.commands;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.shared.escalation.EscalationSchemeLevel;
import ru.weldalix.metainfoadmin.client.escalation.scheme.EscalationSchemeContext;
import ru.weldalix.metainfoadmin.client.escalation.scheme.levels.forms.EditEscalationSchemeLevelForm;
import ru.weldalix.metainfoadmin.client.escalation.scheme.levels.forms.EscalationSchemeLevelFormsGinjector;

/**
 * Редактирование уровня схемы эскалации.
 */
public class EscalationSchemeLevelsEditCommand implements ClosureCommand<EscalationSchemeLevel>
{
    private final EditEscalationSchemeLevelForm editForm;

    @Inject
    public EscalationSchemeLevelsEditCommand(@Assisted EscalationSchemeContext context,
        EscalationSchemeLevelFormsGinjector.EscalationSchemeLevelFormFactory<EditEscalationSchemeLevelForm> formFactory)
    {
        editForm = formFactory.create(context.getLocalEventBus(), context.getEscalationScheme());
    }

    @Override
    public void execute()
    {
        // Nothing to do.
    }

    @Override
    public void execute(EscalationSchemeLevel object)
    {
        // setLevel must come first. onBind hands the form's current value maps to the property
        // container, so binding earlier would show the previous level's values.
        editForm.setLevel(object);
        editForm.bind();
    }

    @Override
    public boolean isPossible(Object object)
    {
        return true;
    }
}
