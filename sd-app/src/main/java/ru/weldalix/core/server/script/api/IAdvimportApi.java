package ru.weldalix.core.server.script.api;

import java.util.Map;

import ru.weldalix.core.server.script.ScriptApi;

/**
 * Скриптовое API для работы с модулем расширенного импорта
 */
public interface IAdvimportApi extends ScriptApi
{
    /**
     * Включает или выключает отображение хода расширенного импорта
     */
    void showStatusBar(boolean statusbar);

    /**
     * Запускает расширенный импорт по конфигурации с указанными параметрами
     */
    void start(String advimportConfigCode, Map<String, Object> parameters);

    /**
     * Останавливает расширенный импорт по коду конфигурации
     */
    String stop(String code);
}
