package ru.weldalix.metainfoadmin.client.attributes.commands;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandFactory;

/**
 * Инициализатор {@link CommandFactory}
 */
public class AttributeCommandFactoryInitializer
{
    /**
     * Конструктор.
     *
     * @param factory - фабрика
     * @param deleteProvider - фабрика провайдеров команд удаления
     * @param editProvider - фабрика провайдеров команд редактирования
     */
    @Inject
    public AttributeCommandFactoryInitializer(CommandFactory factory,
        CommandFactory.CommandProvider<DelCommand, AttributeCommandParam> deleteProvider,
        CommandFactory.CommandProvider<EditCommand, AttributeCommandParam> editProvider)
    {
        // Each code is bound to its own provider. Registration happens once, at construction,
        // because the module binds this class as an eager singleton.
        factory.register(AttributeCommandCode.EDIT, editProvider);
        factory.register(AttributeCommandCode.DELETE, deleteProvider);
    }
}
