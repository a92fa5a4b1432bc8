/*
 * Maps a command code to one of four injected factories and returns a command bound to the
 * caller's event bus. The four codes are delete from list, delete from card, edit and run, and an
 * unknown code raises an exception.
 */
package ru.weldalix.advimport.client.admin.config.commands;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.advimport.shared.ImportConfigContainer;
import ru.weldalix.common.client.utils.ClosureCommand;

/**
 * Фабрика команды
 * 
 */
public class AdvImportConfigCommandFactoryImpl implements AdvImportConfigCommandFactory
{

    @Override
    public ClosureCommand<ImportConfigContainer> create(String code, EventBus presenterEventBus)
    {
        // Comparisons call equals on the constant, so a null code matches no branch and ends in
        // the exception at the bottom instead of a NullPointerException.
        if (AdvImportConfigCommandCode.DELETE_FROM_LIST.equals(code))
        {
            // For example, "deleteFromList" yields a DelConfigFromListCommand that sends "refresh"
            // on the given bus after deletion.
            return delFromListCommandFactory.create(presenterEventBus);
        }
        if (AdvImportConfigCommandCode.DELETE_FROM_CARD.equals(code))
        {
            // The card variant sends "close" instead, so the card closes after its configuration
            // is removed.
            return delFromCardCommandFactory.create(presenterEventBus);
        }
        if (AdvImportConfigCommandCode.EDIT.equals(code))
        {
            return editCommandFactory.create(presenterEventBus);
        }
        if (AdvImportConfigCommandCode.RUN.equals(code))
        {
            // The run command either starts the import at once or opens a parameter presenter,
            // depending on the configuration's parameters.
            return runImportCommandFactory.create(presenterEventBus);
        }
        // Reached for any code not among the four above, including null.
        throw new IllegalArgumentException("AdvImport config factory with code" + code + " is not registered!");
    }

    /**
     * Инъектируемая фабрика команды удаления конфигурации из карточки
     */
    @Inject
    AdvImportConfigCommandFactoryInj<DelConfigFromCardCommand> delFromCardCommandFactory;

    /**
     * Инъектируемая фабрика команды удаления конфигурации из списка
     */
    @Inject
    AdvImportConfigCommandFactoryInj<DelConfigFromListCommand> delFromListCommandFactory;

    /**
     * Инъектируемая фабрика команды редактирования конфигурации
     */
    @Inject
    AdvImportConfigCommandFactoryInj<EditCommand> editCommandFactory;

    /**
     * Инъектируемая фабрика команды выполнения импорта
     */
    @Inject
    AdvImportConfigCommandFactoryInj<RunImportCommand> runImportCommandFactory;
}
