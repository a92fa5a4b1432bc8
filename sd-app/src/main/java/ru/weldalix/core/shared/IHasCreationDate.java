package ru.weldalix.core.shared;

import java.util.Date;

/**
 * Флекс объекта, отвечающий за то, что у объекта есть дата создания
 * 
 * <br>
 */
public interface IHasCreationDate
{
    /**
     * возвращает дату создания объекта
     */
    Date getCreationDate();
}
