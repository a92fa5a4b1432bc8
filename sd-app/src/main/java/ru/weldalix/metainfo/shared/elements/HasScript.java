package ru.weldalix.metainfo.shared.elements;

import ru.weldalix.core.shared.ScriptInfo;

/**
 * Элемент, имеющий скрипт
 */
public interface HasScript
{
    /**
     * @return скрипт
     */
    String getScript();

    /**
     * @return информация о скрипте
     */
    ScriptInfo getScriptInfo();
}
