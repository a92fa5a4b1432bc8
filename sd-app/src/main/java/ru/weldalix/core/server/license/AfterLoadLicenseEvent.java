package ru.weldalix.core.server.license;

import org.springframework.context.ApplicationEvent;

/**
 * Событие, которое отправляется после загрузки лицензии
 *
 */
public class AfterLoadLicenseEvent extends ApplicationEvent
{
    private static final long serialVersionUID = -5715589773868579082L;

    /**
     * Конструирует событие с пустыми параметрами
     */
    public AfterLoadLicenseEvent()
    {
        // Spring events need a non-null source, so a placeholder Boolean.FALSE stands in when no
        // sender is given.
        super(Boolean.FALSE);
    }

    public AfterLoadLicenseEvent(Object source)
    {
        super(source);
    }
}
