/*
 * Configures the GIN injector for the navigation-settings commands. It makes the factory
 * initializer an eager singleton, installs a provider binding for each command through
 * Gin.install, and maps MultiImageFactory to MultiImageFactoryImpl for the four value types the
 * commands work on. The provider types installed here are exactly the ones the initializer's
 * constructor requests, so a command added to one file must be added to the other.
 */
package ru.weldalix.metainfoadmin.client.interfaze.navigation.command;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.TypeLiteral;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.client.common.command.CommandFactory.CommandProvider;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.content.toolbar.display.factories.MultiImageFactory;
import ru.weldalix.core.client.content.toolbar.display.factories.MultiImageFactoryImpl;
import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.core.shared.navigationsettings.Crumb;
import ru.weldalix.core.shared.navigationsettings.CrumbRelationAttribute;
import ru.weldalix.core.shared.navigationsettings.MenuItem;
import ru.weldalix.core.shared.navigationsettings.NavigationSettings;

/**
 * Модуль для регистрации комманд
 */
public class NavigationSettingsCommandGinModule extends AbstractGinModule
{

    @Override
    protected void configure()
    {
        // Eager binding creates the initializer when the injector starts, so the commands are
        // registered in the factory even though nothing asks for the initializer itself.
        bind(NavigationSettingsCommandFactoryInitializer.class).asEagerSingleton();

        // Each install takes three type literals: the provider type, a ClosureCommand over the
        // command's value type, and the concrete command. The empty anonymous subclasses keep the
        // generic arguments that erasure would otherwise drop. This command's parameter type is
        // CommandParam<NavigationSettings, NavigationSettings>, which matches the initializer's
        // constructor rather than NavigationSettingsCommandParam.
        install(Gin.install(new TypeLiteral<CommandProvider<EditNavigationSettingsCommand, CommandParam<NavigationSettings, NavigationSettings>>>()
        {}, new TypeLiteral<ClosureCommand<NavigationSettings>>()
        {}, new TypeLiteral<EditNavigationSettingsCommand>()
        {}));

        // The menu item commands here and below use NavigationSettingsCommandParam and
        // ClosureCommand<MenuItem>, matching their MenuItem value type.
        install(Gin.install(new TypeLiteral<CommandProvider<MoveMenuItemUpCommand, NavigationSettingsCommandParam>>()
        {}, new TypeLiteral<ClosureCommand<MenuItem>>()
        {}, new TypeLiteral<MoveMenuItemUpCommand>()
        {}));

        install(Gin.install(new TypeLiteral<CommandProvider<MoveMenuItemDownCommand, NavigationSettingsCommandParam>>()
        {}, new TypeLiteral<ClosureCommand<MenuItem>>()
        {}, new TypeLiteral<MoveMenuItemDownCommand>()
        {}));

        install(Gin.install(new TypeLiteral<CommandProvider<AddMenuItemCommand, NavigationSettingsCommandParam>>()
        {}, new TypeLiteral<ClosureCommand<MenuItem>>()
        {}, new TypeLiteral<AddMenuItemCommand>()
        {}));

        install(Gin.install(new TypeLiteral<CommandProvider<EditMenuItemCommand, NavigationSettingsCommandParam>>()
        {}, new TypeLiteral<ClosureCommand<MenuItem>>()
        {}, new TypeLiteral<EditMenuItemCommand>()
        {}));

        install(Gin.install(new TypeLiteral<CommandProvider<DeleteMenuItemCommand, NavigationSettingsCommandParam>>()
        {}, new TypeLiteral<ClosureCommand<MenuItem>>()
        {}, new TypeLiteral<DeleteMenuItemCommand>()
        {}));

        install(Gin.install(new TypeLiteral<CommandProvider<EnableMenuItemCommand, NavigationSettingsCommandParam>>()
        {}, new TypeLiteral<ClosureCommand<MenuItem>>()
        {}, new TypeLiteral<EnableMenuItemCommand>()
        {}));

        install(Gin.install(new TypeLiteral<CommandProvider<DisableMenuItemCommand, NavigationSettingsCommandParam>>()
        {}, new TypeLiteral<ClosureCommand<MenuItem>>()
        {}, new TypeLiteral<DisableMenuItemCommand>()
        {}));

        // There is one MultiImageFactory binding per value type, since the generic keys for
        // NavigationSettings, MenuItem, Crumb and CrumbRelationAttribute are distinct and one
        // binding does not cover another.
        install(Gin.bind(new TypeLiteral<MultiImageFactory<NavigationSettings>>()
        {}, new TypeLiteral<MultiImageFactoryImpl<NavigationSettings>>()
        {}));
        
        install(Gin.bind(new TypeLiteral<MultiImageFactory<MenuItem>>()
        {}, new TypeLiteral<MultiImageFactoryImpl<MenuItem>>()
        {}));
        
        install(Gin.bind(new TypeLiteral<MultiImageFactory<Crumb>>()
        {}, new TypeLiteral<MultiImageFactoryImpl<Crumb>>()
        {}));
        
        install(Gin.bind(new TypeLiteral<MultiImageFactory<CrumbRelationAttribute>>()
        {}, new TypeLiteral<MultiImageFactoryImpl<CrumbRelationAttribute>>()
        {}));


        // The crumb commands take BreadCrumbCommandParam with Crumb values, as the initializer's
        // matching constructor parameters do.
        install(Gin.install(new TypeLiteral<CommandProvider<AddCrumbCommand, BreadCrumbCommandParam>>()
        {}, new TypeLiteral<ClosureCommand<Crumb>>()
        {}, new TypeLiteral<AddCrumbCommand>()
        {}));
        
        install(Gin.install(new TypeLiteral<CommandProvider<EditCrumbCommand, BreadCrumbCommandParam>>()
        {}, new TypeLiteral<ClosureCommand<Crumb>>()
        {}, new TypeLiteral<EditCrumbCommand>()
        {}));

        install(Gin.install(new TypeLiteral<CommandProvider<DeleteCrumbCommand, BreadCrumbCommandParam>>()
        {}, new TypeLiteral<ClosureCommand<Crumb>>()
        {}, new TypeLiteral<DeleteCrumbCommand>()
        {}));
        
        // The relation attribute move commands take BreadCrumbRelationAttributeCommandParam. Their
        // ClosureCommand is over CrumbRelationAttribute, the only input type their isPossible
        // accepts.
        install(Gin.install(new TypeLiteral<CommandProvider<MoveCrumbRelationAttributeUpComand, BreadCrumbRelationAttributeCommandParam>>()
        {}, new TypeLiteral<ClosureCommand<CrumbRelationAttribute>>()
        {}, new TypeLiteral<MoveCrumbRelationAttributeUpComand>()
        {}));
        
        install(Gin.install(new TypeLiteral<CommandProvider<MoveCrumbRelationAttributeDownComand, BreadCrumbRelationAttributeCommandParam>>()
        {}, new TypeLiteral<ClosureCommand<CrumbRelationAttribute>>()
        {}, new TypeLiteral<MoveCrumbRelationAttributeDownComand>()
        {}));
    }

}
