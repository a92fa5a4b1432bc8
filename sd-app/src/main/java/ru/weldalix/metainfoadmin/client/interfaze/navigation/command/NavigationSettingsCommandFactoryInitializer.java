/*
 * Fills the command factory with a provider for each navigation-settings command when it is
 * constructed; it keeps no state and has no other methods. Each provider is registered under a
 * string key, taken from the command's ID constant where one exists and written as a literal
 * otherwise, and later lookups in the factory must use the same key. The Gin module binds this
 * class as an eager singleton, so registration runs when the injector is created.
 */
package ru.weldalix.metainfoadmin.client.interfaze.navigation.command;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandFactory.CommandProvider;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.shared.navigationsettings.NavigationSettings;

/**
 * Инициализатор фабрики комманд, работающих с настройками меню.
 */
public class NavigationSettingsCommandFactoryInitializer
{
    /**
     * Конструктор
     * 
     * @param factory
     * Фабрика комманд панели инструментов.
     * @param editNavigationSettingsCommandProvider
     * Провайдер комманды.
     * @param moveMenuItemUpCommandProvider
     * Провайдер комманды.
     * @param moveMenuItemDownCommandProvider
     * Провайдер комманды.
     * @param addMenuItemCommandProvider
     * Провайдер комманды.
     * @param editMenuItemCommandProvider
     * Провайдер комманды.
     * @param deleteMenuItemCommandProvider
     * Провайдер комманды.
     */
    @Inject
    public NavigationSettingsCommandFactoryInitializer(CommandFactory factory,
            CommandProvider<EditNavigationSettingsCommand, CommandParam<NavigationSettings, NavigationSettings>> 
                editNavigationSettingsCommandProvider,
            CommandProvider<MoveMenuItemUpCommand, NavigationSettingsCommandParam> moveMenuItemUpCommandProvider,
            CommandProvider<MoveCrumbRelationAttributeUpComand, BreadCrumbRelationAttributeCommandParam> moveCrumbRelAttrUpCmd,
            CommandProvider<MoveMenuItemDownCommand, NavigationSettingsCommandParam> moveMenuItemDownCommandProvider,
            CommandProvider<MoveCrumbRelationAttributeDownComand, BreadCrumbRelationAttributeCommandParam> moveCrumbRelAttrDownCmd,
            CommandProvider<AddMenuItemCommand, NavigationSettingsCommandParam> addMenuItemCommandProvider,
            CommandProvider<AddCrumbCommand, BreadCrumbCommandParam> addCrumbCommandProvider,
            CommandProvider<EditCrumbCommand, BreadCrumbCommandParam> editCrumbCommandProvider,
            CommandProvider<DeleteCrumbCommand, BreadCrumbCommandParam> deleteCrumbCommandProvider,
            CommandProvider<EditMenuItemCommand, NavigationSettingsCommandParam> editMenuItemCommandProvider,
            CommandProvider<DeleteMenuItemCommand, NavigationSettingsCommandParam> deleteMenuItemCommandProvider,
            CommandProvider<EnableMenuItemCommand, NavigationSettingsCommandParam> enableMenuItemCommandProvider,
            CommandProvider<DisableMenuItemCommand, NavigationSettingsCommandParam> disableMenuItemCommandProvider)
    {
        // The order of constructor parameters does not matter for injection, because each provider
        // is matched by its full generic type. This literal key starts with a capital letter,
        // unlike the other literals, and must be looked up with exactly that spelling.
        factory.register("EditNavigationSettingsCommand", editNavigationSettingsCommandProvider);
        factory.register(MoveMenuItemUpCommand.ID, moveMenuItemUpCommandProvider);
        // The crumb relation attribute IDs are their class simple names, so renaming those classes
        // changes the keys they are registered under.
        factory.register(MoveCrumbRelationAttributeUpComand.ID, moveCrumbRelAttrUpCmd);
        factory.register(MoveMenuItemDownCommand.ID, moveMenuItemDownCommandProvider);
        factory.register(MoveCrumbRelationAttributeDownComand.ID, moveCrumbRelAttrDownCmd);
        // Literal keys are not tied to any constant, so a change here has to be matched wherever
        // the factory is asked for this command.
        factory.register("addMenuItemCommand", addMenuItemCommandProvider);
        factory.register("addCrumbCommand", addCrumbCommandProvider);
        factory.register(EditCrumbCommand.ID, editCrumbCommandProvider);
        factory.register("deleteCrumbCommand", deleteCrumbCommandProvider);
        factory.register("editMenuItemCommand", editMenuItemCommandProvider);
        factory.register("deleteMenuItemCommand", deleteMenuItemCommandProvider);
        // EnableMenuItemCommand.ID is the string enableMenuItemCommand, in the same style as the
        // neighbouring literal disableMenuItemCommand key.
        factory.register(EnableMenuItemCommand.ID, enableMenuItemCommandProvider);
        factory.register("disableMenuItemCommand", disableMenuItemCommandProvider);
    }
}
