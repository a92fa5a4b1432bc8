package ru.weldalix.core.server.script.api.accesskeys;

/**
 * Ключ доступа к системе, доступный в скриптах
 */
public interface IAccessKeyWrapper
{
    /**
     * @return идентификатор ключа доступа
     */
    String getUuid();
}
