package ru.weldalix.metainfo.server.spi.listeners;

import ru.weldalix.metainfo.server.AbstractCancelMessage;

/**
 * Событие, посылаемое после загрузки файла для импорта метаинформации.
 */
public class AfterLoadMetainfoImportEvent extends AbstractCancelMessage
{
    public AfterLoadMetainfoImportEvent()
    {
        // Starts uncancelled; listeners may cancel the import after the file loads.
        super(Boolean.FALSE);
    }

    private static final long serialVersionUID = 748622980212046784L;
}
