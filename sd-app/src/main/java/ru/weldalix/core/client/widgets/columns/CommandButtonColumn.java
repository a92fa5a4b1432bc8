package ru.weldalix.core.client.widgets.columns;

import com.google.common.base.Preconditions;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import ru.weldalix.common.client.utils.ClosureCommand;

/**
 * колока кнопка с быстрым выполнением команды
 *
 */
public class CommandButtonColumn<T> extends ButtonColumn<T>
{
    private ClosureCommand<T> command;

    /**
     * constructor
     * 
     * @param cell - ячейка, которая отображает кнопку
     * @param title - текст кнопки 
     * @param command - команда, которая вызывается при нажатии на кнопку
     */
    @AssistedInject
    public CommandButtonColumn(ButtonCell cell, @Assisted("title") String title, @Assisted ClosureCommand<T> command)
    {
        super(cell, title);
        // The command is required because both visibility and the click action go through it.
        this.command = Preconditions.checkNotNull(command, "Command can't be null");
    }
    
    //**@category Column implementation */
    @Override
    protected void executeAction(T object)
    {
        command.execute(object);
    }

    @Override
    protected boolean isVisible(T object)
    {
        // The button is drawn only in rows where the command is possible.
        return command.isPossible(object);
    }

}
