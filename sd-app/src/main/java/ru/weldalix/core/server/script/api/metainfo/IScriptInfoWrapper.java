package ru.weldalix.core.server.script.api.metainfo;

import java.util.List;

/**
 * Сведения о скрипте, доступные в скриптах
 */
public interface IScriptInfoWrapper
{
    /**
     * Возвращает описание скрипта
     */
    String getDescription();

    /**
     * Возвращает номер скрипта
     */
    Integer getNumber();

    /**
     * Возвращает коды модулей, используемых скриптом
     */
    List<String> getUsedModules();
}
