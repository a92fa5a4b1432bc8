package ru.weldalix.common.client.settings;

import com.google.inject.ImplementedBy;

/**
 * GIN binds this interface to the implementation below by default.
 */
@ImplementedBy(SharedSettingsClientServiceImpl.class)
public interface SharedSettingsClientService
{
    /** Возвращает наименование сервера приложений */
    String getApplicationServer();

    /**
     * Возвращает наименование корневого объекта
     */
    String getCoreRootTitle();

    /**
     * Возвращает идентификатор корневого объекта
     */
    String getCoreRootUuid();

    /**
     * Возвращает признак того, что в системе установлен модуль "CMDB"
     */
    Boolean isCmdbEnabled();

    /**
     * Возвращает признак того, что в системе установлен модуль "CTI"
     */
    Boolean isCtiEnabled();

    /**
     * Проверяет что модуль установлен
     */
    boolean isModuleInstalled(String moduleCode);
}
