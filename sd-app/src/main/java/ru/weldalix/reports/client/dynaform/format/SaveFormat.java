/*
 * Immutable pair of a report save format's code and its user-facing title, exposed through the
 * code and title interfaces and fixed in the constructor.
 */
package ru.weldalix.reports.client.dynaform.format;

import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.ITitled;

/**
 * Формат сохранения отчета: код формата и его название для пользователя
 */
public class SaveFormat implements HasCode, ITitled
{
    private final String code;
    private final String title;

    public SaveFormat(String code, String title)
    {
        this.code = code;
        this.title = title;
    }

    @Override
    public String getCode()
    {
        return code;
    }

    @Override
    public String getTitle()
    {
        return title;
    }
}
