package ru.weldalix.metainfo.shared.elements;

import java.util.List;

import ru.weldalix.core.shared.ScriptInfo;

/**
 * Элемент, значение которого может вычисляться по скрипту на форме редактирования
 */
public interface HasComputableOnForm
{
    /**
     * @return коды атрибутов, используемых в скрипте вычисления на форме
     */
    List<String> getAttrsUsedInCompOnFormScript();

    /**
     * @return скрипт вычисления значения на форме редактирования
     */
    String getComputableOnFormScript();

    /**
     * @return информация о скрипте вычисления значения на форме
     */
    ScriptInfo getComputableOnFormScriptInfo();

    /**
     * @return <code>true</code>, если значение вычисляется на форме по скрипту
     */
    Boolean isComputableOnForm();
}
