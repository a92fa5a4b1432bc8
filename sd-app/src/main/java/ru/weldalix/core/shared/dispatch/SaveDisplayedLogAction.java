/*
 * Dispatch action carrying a list of message strings, answered with a SimpleResult of Long. Its
 * Log annotation lists Dispatch with level OFF under masterClasses.
 */
package ru.weldalix.core.shared.dispatch;

import java.util.ArrayList;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.server.dispatch.Dispatch;
import ru.weldalix.core.server.util.log.ClassLogLevel;
import ru.weldalix.core.server.util.log.Log;
import ru.weldalix.core.server.util.log.LogLevel;

/**
 * Запрос сохранения отображенного лога
 */
@Log(masterClasses = @ClassLogLevel(clazz = Dispatch.class, level = LogLevel.OFF))
public class SaveDisplayedLogAction implements Action<SimpleResult<Long>> // NOSONAR
{
    private ArrayList<String> messages;

    public SaveDisplayedLogAction(ArrayList<String> messages)
    {
        this.messages = messages;
    }

    /**
     * The protected no-argument constructor leaves messages null.
     */
    protected SaveDisplayedLogAction()
    {

    }

    /**
     * Returns the held list itself, so changes made to it reach the action.
     */
    public ArrayList<String> getMessages()
    {
        return messages;
    }

}
