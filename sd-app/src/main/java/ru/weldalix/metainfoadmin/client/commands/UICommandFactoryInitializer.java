/*
 * Registers the reset and edit command providers in the shared CommandFactory from its
 * constructor. The commands can be created by code as soon as Gin builds this object, which
 * UICommandGinModule does eagerly.
 */
package ru.weldalix.metainfoadmin.client.commands;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandFactory;

public class UICommandFactoryInitializer
{
    @Inject
    public UICommandFactoryInitializer(CommandFactory factory,
                                       CommandFactory.CommandProvider<ResetUICommand, UICommandParam> resetUIProvider,
                                       CommandFactory.CommandProvider<EditUICommand, UICommandParam> editUIProvider)
    {
        factory.register(UICommandCode.RESET_UI, resetUIProvider);
        factory.register(UICommandCode.EDIT_UI, editUIProvider);
    }
}
