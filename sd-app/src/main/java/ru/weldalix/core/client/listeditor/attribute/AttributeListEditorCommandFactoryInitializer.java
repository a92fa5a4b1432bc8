/*
 * Registers the presentation command provider in the shared command factory. The GIN module binds
 * this class as an eager singleton, so registration happens when the injector is built.
 */
package ru.weldalix.core.client.listeditor.attribute;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.ui.ListEditor;

/**
 * Регистрация команд для фабрики
 *
 */
public class AttributeListEditorCommandFactoryInitializer
{
    /**
     * Конструктор
     *
     * @param factory
     * @param presentation
     */
    @Inject
    public AttributeListEditorCommandFactoryInitializer(CommandFactory factory,
            CommandFactory.CommandProvider<AttributeListPresentationCommand, CommandParam<ListEditor<Attribute>, Void>> presentation)
    {
        // The key is the command code that COLUMN_COMMANDS pairs with the presentation column.
        factory.register(AttributeListEditorCommandCode.PRESENTATION, presentation);
    }
}
