/*
 * Registers the add-row command provider with the command factory under ADD_ROW. All the work
 * happens in the constructor, so creating the instance is what performs the registration.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.toolbar.commands;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.ValueMapItemContext;

/**
 * Класс инициализации команд.
 */
public class VMapCommandFactoryInitializer
{

    /**
     * Конструктор.
     */
    @Inject
    public VMapCommandFactoryInitializer(
            CommandFactory factory,
            CommandFactory.CommandProvider<VMapAddRowCommand<ValueMapItemContext>, CommandParam<ValueMapItemContext, Void>> addRowProvider)
    {
        factory.register(VMapCommandCode.ADD_ROW, addRowProvider);
    }
}
