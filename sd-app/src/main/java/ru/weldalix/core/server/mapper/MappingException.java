/*
 * Signals mapping failures, such as a class pair with no mapper.
 */
package ru.weldalix.core.server.mapper;

import ru.weldalix.commons.shared.FxException;

public class MappingException extends FxException
{

    public MappingException(String msg)
    {
        super(msg);
    }

}
