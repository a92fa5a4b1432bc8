/*
 * String conversion for text handlers: null becomes "", anything else its toString().
 */
package ru.weldalix.guic.server.tablelist.filter.handler.impl;

import ru.weldalix.guic.server.tablelist.filter.handler.TableListFilterHandler;

public abstract class StringFilterHandlerBase implements TableListFilterHandler
{
    @Override
    public String convert(Object value)
    {
        return value != null? value.toString() : "";
    }
}
