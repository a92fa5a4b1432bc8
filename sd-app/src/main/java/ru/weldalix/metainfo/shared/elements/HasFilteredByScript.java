package ru.weldalix.metainfo.shared.elements;

import java.util.List;

import ru.weldalix.core.shared.ScriptInfo;

/**
 * Элемент, допустимые значения которого могут фильтроваться по скрипту
 */
public interface HasFilteredByScript
{
    /**
     * @return коды атрибутов, используемых в скрипте
     */
    List<String> getAttrsUsedInScript();

    /**
     * @return скрипт фильтрации
     */
    String getScriptForFiltration();

    /**
     * @return информация о скрипте фильтрации
     */
    ScriptInfo getScriptForFiltrationInfo();

    /**
     * @return <code>true</code>, если значения фильтруются по скрипту
     */
    Boolean isFilteredByScript();
}
