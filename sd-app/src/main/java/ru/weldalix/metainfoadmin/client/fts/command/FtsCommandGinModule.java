/*
 * Gin module for the full-text search commands. It creates the registration class eagerly and
 * generates an assisted-inject factory that builds EditAttributeSearchableCommand from a
 * CommandParam.
 */
package ru.weldalix.metainfoadmin.client.fts.command;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.metainfo.shared.elements.SearchSetting;

public class FtsCommandGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        // This must be eager, because nothing injects the initializer and its constructor is where
        // the command is registered.
        bind(FtsCommandFactoryInitializer.class).asEagerSingleton();

        //Фабрика для комманды редактирования поисковых свойств атрибута
        install(new GinFactoryModuleBuilder()
                .implement(ClosureCommand.class, EditAttributeSearchableCommand.class)
                .build(new TypeLiteral<CommandFactory.CommandProvider<EditAttributeSearchableCommand,
                       CommandParam<SearchSetting, SearchSetting>>>(){}));
    }
}
