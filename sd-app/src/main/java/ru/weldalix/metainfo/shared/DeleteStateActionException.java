/*
 * Exception for a failed state deletion that can hold one error message per state code. getMessage
 * joins those messages when the map is present. Otherwise it falls back to the ordinary exception
 * message.
 */
package ru.weldalix.metainfo.shared;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.customware.gwt.dispatch.shared.ActionException;

import ru.weldalix.commons.shared.IReadableException;

/**
 * Исключение, выбрасываемое при удалении состояния.
 */
@SuppressWarnings("serial")
public class DeleteStateActionException extends ActionException implements IReadableException
{
    /**
     * Stays null unless the map constructor is used. The methods below check for null before using
     * it.
     */
    Map<String, String> actionErrors;
    
    public DeleteStateActionException(Map<String, String> errors)
    {
        super();
        // Copies the map, so later changes to the caller's map do not affect this exception.
        actionErrors = new HashMap<>(errors);
    }

    public DeleteStateActionException(String message)
    {
        super(message);
    }

    public DeleteStateActionException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public DeleteStateActionException(Throwable cause)
    {
        super(cause);
    }

    protected DeleteStateActionException()
    {
        super();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getMessage()
    {
        if (actionErrors != null && !actionErrors.isEmpty())
        {
            StringBuilder sb = new StringBuilder();
            // The order of the joined messages follows HashMap iteration order, which is not
            // defined. Separators go only between messages, so there is no trailing newline.
            for(Iterator<String> i = actionErrors.values().iterator(); i.hasNext();)
            {
                String errMessage = i.next();
                sb.append(errMessage);
                if (i.hasNext())
                    sb.append('\n'); // CHECKSTYLE:OFF
            }
            return sb.toString();
        }
        return super.getMessage();
    }
    
    public String getMessage(String stateCode)
    {
        // Returns null when no map was given or the state code has no entry.
        return actionErrors != null ? actionErrors.get(stateCode) : null;
    }
    
    public Collection<String> getStateCodes()
    {
        // Returns the map's own key set, not a copy.
        if (actionErrors != null)
            return actionErrors.keySet();
        else
            return Collections.emptySet();
    }

    /**
     * Всегда возвращает null
     */
    @Override
    public String getUiMessage()
    {
        return null;
    }

    /**
     * Всегда возвращает true.
     */
    @Override
    public boolean isReadable()
    {
        return true;
    }
}
