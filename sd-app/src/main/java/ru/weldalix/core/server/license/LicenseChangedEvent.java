package ru.weldalix.core.server.license;

import org.springframework.context.ApplicationEvent;

/**
 * Событие, которое отправляется при первой загрузке лицензии и на каждой последующей
 *
 */
public class LicenseChangedEvent extends ApplicationEvent
{
    private static final long serialVersionUID = 9045609187682525819L;

    public LicenseChangedEvent(LicensingService licensingService)
    {
        // The service itself is the event source, and getLicensingService casts it back.
        super(licensingService);
    }

    public LicensingService getLicensingService()
    {
        return (LicensingService)getSource();
    }
}
