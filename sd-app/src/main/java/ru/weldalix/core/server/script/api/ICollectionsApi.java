package ru.weldalix.core.server.script.api;

import java.util.Map;

import ru.weldalix.core.server.script.ScriptApi;

/**
 * Скриптовое API для работы с коллекциями
 */
public interface ICollectionsApi extends ScriptApi
{
    /**
     * Объединяет несколько карт в одну
     */
    <K, V> Map<K, V> joinMaps(Map<K, V>... maps);
}
