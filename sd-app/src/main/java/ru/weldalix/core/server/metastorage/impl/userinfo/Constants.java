package ru.weldalix.core.server.metastorage.impl.userinfo;

/**
 * Константы для работы с хранилищем пользовательских настроек списков
 *
 */
public interface Constants
{
    /**
     * Тип записи настроек списков
     */
    String ADVLIST_SETTINGS = "advlist";


}
