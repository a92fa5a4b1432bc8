/*
 * Registers the add, copy and edit escalation value-map item commands with the shared command
 * factory. Each is registered under a string code from EscalationVMapCommandGinModule. All of the
 * work happens in the constructor, and the GIN module binds the class as an eager singleton, so
 * the registrations run when the injector is created.
 */
package ru.weldalix.metainfoadmin.client.escalation.vmap.command;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.catalog.command.CatalogItemCommandParam;

/**
 * Класс для регистрации команд элементов таблиц соответствий эскалации.
 * 
 */
public class EscalationVMapCommandFactoryInitializer
{
    @Inject
    public EscalationVMapCommandFactoryInitializer(CommandFactory factory,
            CommandFactory.CommandProvider<AddEscalationVMapItemCommand, CatalogItemCommandParam<DtObject>> addItemProvider,
            CommandFactory.CommandProvider<CopyEscalationVMapItemCommand, CatalogItemCommandParam<DtObject>> copyCatalogProvider,
            CommandFactory.CommandProvider<EditEscalationVMapItemCommand, CatalogItemCommandParam<DtObject>> editItemProvider)
    {
        // Each provider is an assisted-inject factory generated in the GIN module, and it builds a
        // new command from a CatalogItemCommandParam<DtObject>.
        factory.register(EscalationVMapCommandGinModule.EscalationVMapItemCommandCode.ADD_ESCALATION_VMAP_ITEM, addItemProvider);
        factory.register(EscalationVMapCommandGinModule.EscalationVMapItemCommandCode.COPY_ESCALATION_VMAP_ITEM, copyCatalogProvider);
        factory.register(EscalationVMapCommandGinModule.EscalationVMapItemCommandCode.EDIT_ESCALATION_VMAP_ITEM, editItemProvider);
    }
}
