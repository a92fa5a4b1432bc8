package ru.weldalix.core.server.modules;

import java.util.Set;

/**
 * Сервис проверки доступности модулей ядра.
 */
public interface ModulesService
{
    /**
     * Список хэшей всех доступных модулей 
     */
    Set<String> getModuleHashes();

    /**
     * Список всех доступных модулей.
     */
    Set<String> getModules();

    /**
     * Проверяет наличие модуля по его коду.
     * @param module - код модуля.
     * @return true - модуль установлен, иначе false
     */
    boolean isInstalled(String module);

}
