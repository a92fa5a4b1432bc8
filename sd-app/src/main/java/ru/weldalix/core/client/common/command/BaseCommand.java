package ru.weldalix.core.client.common.command;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.common.client.utils.HasIcon;
import ru.weldalix.common.client.utils.HasMultiIcon;

/** Интерфейс Команды */
public interface BaseCommand<T, C> extends ClosureCommand<T>, HasIcon, HasMultiIcon<T>
{
    /**
     * Выполняет действие
     *
     * @param param
     *            обязательные параметры команды (см @CommandParam)
     */
    void execute(CommandParam<T, C> param);

    /**
     * Parameters the command was made with; other code reads the value and callback from here.
     */
    ICommandParam<T, C> getParam();
}
