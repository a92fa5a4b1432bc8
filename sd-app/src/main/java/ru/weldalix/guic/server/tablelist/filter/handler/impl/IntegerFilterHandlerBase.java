package ru.weldalix.guic.server.tablelist.filter.handler.impl;

import javax.annotation.CheckForNull;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.guic.server.tablelist.filter.handler.TableListFilterHandler;
import ru.weldalix.guic.shared.components.tablelist.TableListFilter;

/**
 * Базовый обработчик фильтров по целым числам. Значения, которые нельзя привести к числу,
 * считаются пустыми (null).
 */
public abstract class IntegerFilterHandlerBase implements TableListFilterHandler
{
    /**
     * Numbers are truncated to long, so 2.9 gives 2. Text is trimmed, so " 42 " gives 42. Null,
     * blank or non-numeric text such as "12a" yields null instead of an exception.
     */
    @Override
    @CheckForNull
    public Long convert(@CheckForNull Object value)
    {
        if (value instanceof Number)
        {
            return ((Number)value).longValue();
        }
        if (null == value)
        {
            return null;
        }
        String str = value.toString().trim();
        if (str.isEmpty())
        {
            return null;
        }
        try
        {
            return Long.valueOf(str);
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }

    /**
     * @return значение свойства объекта, по которому выполняется фильтрация, в виде числа
     */
    @CheckForNull
    protected Long getValue(DtObject dto, TableListFilter filter)
    {
        // A missing property defaults to null and therefore reads as an empty value.
        return convert(dto.getProperty(filter.getName(), null));
    }
}
