package ru.weldalix.common.shared.utils;

import java.util.Date;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * Дата без времени: значение атрибута или параметра типа "дата" (в отличие от "дата/время").
 */
public class DateWithoutTimeDto extends Date implements IsSerializable
{
    private static final long serialVersionUID = 1L;

    public DateWithoutTimeDto()
    {
    }

    /**
     * Copies the millisecond value as is. The time of day is not cleared here.
     */
    public DateWithoutTimeDto(Date date)
    {
        super(date.getTime());
    }
}
