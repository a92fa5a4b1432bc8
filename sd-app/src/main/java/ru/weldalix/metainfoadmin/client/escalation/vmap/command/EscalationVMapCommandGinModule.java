/*
 * Wires the escalation value-map item commands into GIN. It generates one assisted-inject provider
 * per command class and makes the factory initializer an eager singleton, so the providers get
 * registered. It also holds the string codes that link toolbar buttons to commands.
 * EscalationVMapItemInfoPresenter uses the edit and copy codes when it adds its tools.
 */
package ru.weldalix.metainfoadmin.client.escalation.vmap.command;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.catalog.command.CatalogItemCommandParam;

/**
 * ГИН-модуль с описанием команд эскалаций
 * 
 */
public class EscalationVMapCommandGinModule extends AbstractGinModule
{
    protected void configure()
    {
        // Eager binding builds the initializer when the injector is created, and building it
        // performs the registrations; with a lazy binding the codes stay unregistered until
        // something injects the initializer.
        bind(EscalationVMapCommandFactoryInitializer.class).asEagerSingleton();

        // Maps ClosureCommand to the concrete command, so the generated provider creates that
        // class and fills its @Assisted constructor parameter from the factory call's argument.
        install(new GinFactoryModuleBuilder()
                .implement(ClosureCommand.class, AddEscalationVMapItemCommand.class)
                .build(new TypeLiteral<CommandFactory.CommandProvider<AddEscalationVMapItemCommand, CatalogItemCommandParam<DtObject>>>() {}));
        install(new GinFactoryModuleBuilder()
                .implement(ClosureCommand.class, CopyEscalationVMapItemCommand.class)
                .build(new TypeLiteral<CommandFactory.CommandProvider<CopyEscalationVMapItemCommand, CatalogItemCommandParam<DtObject>>>() {}));
        install(new GinFactoryModuleBuilder()
                .implement(ClosureCommand.class, EditEscalationVMapItemCommand.class)
                .build(new TypeLiteral<CommandFactory.CommandProvider<EditEscalationVMapItemCommand, CatalogItemCommandParam<DtObject>>>() {}));

    }

    /**
     * Кодовые обозначения команд 
     * 
     */
    public interface EscalationVMapItemCommandCode
    {
        /**
         * The initializer registers under these values and the info presenter's toolbar uses them,
         * so renaming one changes both ends together.
         */
        String ADD_ESCALATION_VMAP_ITEM = "addEscalationVMapItem";
        String COPY_ESCALATION_VMAP_ITEM = "copyEscalationVMapItem";
        String EDIT_ESCALATION_VMAP_ITEM = "editEscalationVMapItem";
    }
}
