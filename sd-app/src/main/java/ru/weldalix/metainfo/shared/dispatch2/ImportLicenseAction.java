/*
 * Carries the UUID of a license file to the server as a dispatch action, answered with a
 * SimpleResult of String; the protected no-argument constructor exists for serialization.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;

/**
 * Запрос загрузки файла лицензии системы
 */
public class ImportLicenseAction implements Action<SimpleResult<String>>
{

    /**
     * Only the public constructor assigns it; there is no setter.
     */
    private String uuid;

    /**
     * Конструктор
     */
    public ImportLicenseAction(String uuid)
    {
        this.uuid = uuid;
    }

    /**
     * Конструктор (for serialization)
     */
    protected ImportLicenseAction()
    {
    }

    /**
     * Параметры
     */
    public String getUuid()
    {
        return uuid;
    }

}
