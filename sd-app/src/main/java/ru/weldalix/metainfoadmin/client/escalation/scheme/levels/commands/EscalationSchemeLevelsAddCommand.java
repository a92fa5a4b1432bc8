/*
 * Opens the form for adding a level to an escalation scheme. The no-argument execute() binds a
 * form that is built once per command, execute(context) does nothing, and isPossible always
 * returns true.
 */
package ru.weldalix.metainfoadmin.client.escalation.scheme.levels.commands;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.metainfoadmin.client.escalation.scheme.EscalationSchemeContext;
import ru.weldalix.metainfoadmin.client.escalation.scheme.levels.forms.AddEscalationSchemeLevelForm;
import ru.weldalix.metainfoadmin.client.escalation.scheme.levels.forms.EscalationSchemeLevelFormsGinjector;

public class EscalationSchemeLevelsAddCommand implements ClosureCommand<EscalationSchemeContext>
{
    private final AddEscalationSchemeLevelForm addForm;

    @Inject
    public EscalationSchemeLevelsAddCommand(@Assisted EscalationSchemeContext context,
        EscalationSchemeLevelFormsGinjector.EscalationSchemeLevelFormFactory<AddEscalationSchemeLevelForm> formFactory)
    {
        // Every later execute() reuses this one form instance. Its onBind replaces the value maps
        // with fresh defaults, so each opening starts from the add defaults.
        addForm = formFactory.create(context.getLocalEventBus(), context.getEscalationScheme());
    }

    @Override
    public void execute()
    {
        addForm.bind();
    }

    @Override
    public void execute(EscalationSchemeContext object)
    {
        // Nothing to do
    }

    @Override
    public boolean isPossible(Object object)
    {
        return true;
    }
}
