package ru.weldalix.core.server.cluster;

import java.util.List;

import ru.weldalix.core.server.script.ScriptApi;

/**
 * API расширеной информации в кластере
 *
 */
public interface IClusterApi extends ScriptApi
{
    /**
     * Получить список доступных сейчас узлов
     *
     * @return список доступных узлов
     */
    List<String> getVisibleNodes();
}
