/*
 * Registers the add-row command for escalation value-map items with the shared CommandFactory.
 * Registration happens inside the constructor, so the command becomes available under
 * "escalationVMapAddRow" as soon as the injector creates this initializer.
 */
package ru.weldalix.metainfoadmin.client.escalation.vmap.item.toolbar.command;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.toolbar.commands.VMapAddRowCommand;
import ru.weldalix.metainfoadmin.client.escalation.vmap.item.EscalationValueMapItemContext;

/**
 *  Исполнитель для регистрации команд Value Map правил эскалации на CommandFactory
 *
 */
public class EscalationVMapItemCommandFactoryInitializer
{
    @Inject
    public EscalationVMapItemCommandFactoryInitializer(CommandFactory factory,
            CommandFactory.CommandProvider<VMapAddRowCommand<EscalationValueMapItemContext>,
            CommandParam<EscalationValueMapItemContext, Void>> addCommandProvider)
    {
        // The name must match the command code of the add-row button in
        // EscalationVMapItemContentButtonDescProvider.
        factory.register("escalationVMapAddRow", addCommandProvider);
    }
}
