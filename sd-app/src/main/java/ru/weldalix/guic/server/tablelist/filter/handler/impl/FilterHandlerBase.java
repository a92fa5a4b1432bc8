/*
 * Base handler whose convert returns the value unchanged.
 */
package ru.weldalix.guic.server.tablelist.filter.handler.impl;

import ru.weldalix.guic.server.tablelist.filter.handler.TableListFilterHandler;

public abstract class FilterHandlerBase implements TableListFilterHandler
{
    @Override
    public Object convert(Object value)
    {
        return value;
    }
}
