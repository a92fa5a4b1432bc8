package ru.weldalix.core.client.common.command;

import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.Command;

/**
 * Класс, который запускает выполнение команды при нажатии на UI
 *
 * @param <T>
 *            - тип команды
 */
public abstract class AbstractCommandClickHandler<T extends Command> implements ClickHandler
{
    /**
     * The command the click acts on; subclasses call it from onClick.
     */
    protected T command;

    public AbstractCommandClickHandler(T command)
    {
        this.command = command;
    }
}
