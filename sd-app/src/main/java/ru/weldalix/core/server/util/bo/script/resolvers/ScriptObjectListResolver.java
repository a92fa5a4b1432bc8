package ru.weldalix.core.server.util.bo.script.resolvers;

import java.util.List;

import ru.weldalix.core.server.possblevalues.PossibleValuesContext;
import ru.weldalix.core.server.util.bo.script.ListItemData;
import ru.weldalix.core.shared.dispatch.GetPossibleValuesForAttributeAction;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Интерфейс для расчёта {@link ListItemData} с помощью фильтров и скриптов
 */
public interface ScriptObjectListResolver
{
    /**
     * Функция расчёта списка {@link ListItemData} с помощью фильтров и скриптов
     * 
     * @param action
     *            параметры запроса
     * @param pvContext
     *            объект c параметрами расчёта КЗ
     * @param attribute
     *            атрибут для которого считаются возможные значения
     * @param rawObjects
     *            массив uuid ранее полученных объектов
     * @return {@link ListItemData} объект, содержащий массив возможных значений
     */
    ListItemData<?> getScriptFiltedDtObjectList(GetPossibleValuesForAttributeAction action,
            PossibleValuesContext pvContext, Attribute attribute, List<?> rawObjects);
}
