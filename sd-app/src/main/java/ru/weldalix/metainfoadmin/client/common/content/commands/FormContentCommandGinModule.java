/*
 * GIN configuration for the form rename command. It builds an assisted-inject factory that creates
 * RenameFormContentCommand from a ContentCommandParam and exposes it as a CommandProvider. It also
 * creates FormContentCommandFactoryInitializer eagerly, so its constructor registers that provider
 * under RENAME_FORM_CONTENT when the injector starts.
 */
package ru.weldalix.metainfoadmin.client.common.content.commands;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.metainfo.shared.ui.FlowContent;

/**
 * Конфигурационный класс для внедрения зависимостей
 */
public class FormContentCommandGinModule extends AbstractGinModule
{
    /**
     * {@inheritDoc}
     */
    @Override
    protected void configure()
    {
        bind(FormContentCommandFactoryInitializer.class).asEagerSingleton();

        install(new GinFactoryModuleBuilder()
                .implement(ClosureCommand.class, RenameFormContentCommand.class)
                .build(new TypeLiteral<CommandFactory.CommandProvider<RenameFormContentCommand, ContentCommandParam<FlowContent, Void>>>()
                {
                }));

    }
}
