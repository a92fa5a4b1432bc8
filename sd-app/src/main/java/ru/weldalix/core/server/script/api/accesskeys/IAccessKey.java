package ru.weldalix.core.server.script.api.accesskeys;

/**
 * Ключ доступа к системе
 */
public interface IAccessKey
{
}
