package ru.weldalix.core.server.script.api.accesskeys;

/**
 * Тип ключа доступа
 */
public enum AccessKeyType
{
    /** многоразовый ключ */
    REUSABLE,
    /** одноразовый ключ */
    DISPOSABLE
}
