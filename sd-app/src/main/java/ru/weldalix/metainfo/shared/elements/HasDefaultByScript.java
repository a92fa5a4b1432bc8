package ru.weldalix.metainfo.shared.elements;

import ru.weldalix.core.shared.ScriptInfo;

/**
 * Элемент, значение по умолчанию которого может вычисляться по скрипту
 */
public interface HasDefaultByScript
{
    /**
     * @return скрипт вычисления значения по умолчанию
     */
    String getScriptForDefault();

    /**
     * @return информация о скрипте вычисления значения по умолчанию
     */
    ScriptInfo getScriptForDefaultInfo();

    /**
     * @return <code>true</code>, если значение по умолчанию вычисляется по скрипту
     */
    Boolean isDefaultByScript();
}
