package ru.weldalix.core.client.common.command;

import ru.weldalix.common.client.utils.ClosureCommand;

/**
 * Компонент, которому поставлена в соответствие команда
 * 
 * 
 * @param <C>
 *            тип параметра команды {@link ClosureCommand}
 */
public interface HasCommand<C>
{
    /**
     * Предоставляет команду, поставленную в соответствие
     * 
     * @return команда
     */
    public ClosureCommand<C> getCommand();

    /**
     * Replaces the command bound to the component.
     */
    public void setCommand(ClosureCommand<C> command);
    
}
