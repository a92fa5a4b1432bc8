package ru.weldalix.advimport.client.admin.config.commands;

import com.google.gwt.event.shared.EventBus;

import ru.weldalix.advimport.shared.ImportConfigContainer;
import ru.weldalix.common.client.utils.ClosureCommand;

/**
 * Базовый класс команды, выполняемой над объектом конфигурации импорта в списке конфигураций или карточке
 * конфигурации.
 * 
 */
public abstract class AdvImportConfigCommand implements ClosureCommand<ImportConfigContainer>
{

    /**
     * Базовые параметры команды
     * 
     * @param presenterEventBus
     *            - шина событий презентера, к которой привязана эта команда
     */
    protected AdvImportConfigCommand(EventBus presenterEventBus)
    {
        this.presenterEventBus = presenterEventBus;
    }

    /**
     * Commands here always need a configuration; the no-argument form is not supported.
     */
    @Override
    public void execute()
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Does nothing by default; subclasses override it to act on the given configuration.
     */
    @Override
    public void execute(ImportConfigContainer conf)
    {
    }

    /**
     * Every command is allowed for any object unless a subclass says otherwise.
     */
    @Override
    public boolean isPossible(Object object)
    {
        return true;
    }

    /** Шина событий, к которой привязана эта команда */
    final protected EventBus presenterEventBus;
}
