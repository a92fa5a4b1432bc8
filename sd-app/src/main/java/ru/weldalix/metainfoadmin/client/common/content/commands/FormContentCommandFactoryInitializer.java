package ru.weldalix.metainfoadmin.client.common.content.commands;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.metainfo.shared.ui.FlowContent;

/**
 * Класс, который предоставляет фабрике команд классы команд операций над деревом верстки
 */
public class FormContentCommandFactoryInitializer
{
    /**
     * Registered on creation; the GIN module binds this class as an eager singleton so
     * registration happens at startup.
     */
    @Inject
    public FormContentCommandFactoryInitializer(CommandFactory factory,
            CommandFactory.CommandProvider<RenameFormContentCommand, ContentCommandParam<FlowContent, Void>> renameFormProvider)
    {
        //Регистрируем код команды переименования контента формы и провайдер реализации команды
        factory.register(FormContentCommandCode.RENAME_FORM_CONTENT, renameFormProvider);
    }
}
