package ru.weldalix.commons.server.utils;

import java.util.UUID;

/**
 * Генерация глобально уникальных идентификаторов.
 */
public final class UUIDImpl
{
    /**
     * @return новый случайный GUID в строковом виде
     */
    public static String nextGuidString()
    {
        // Random (version 4) UUID, 36 characters with hyphens.
        return UUID.randomUUID().toString();
    }

    private UUIDImpl()
    {
    }
}
