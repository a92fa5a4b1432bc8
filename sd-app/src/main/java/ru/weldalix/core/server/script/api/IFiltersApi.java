package ru.weldalix.core.server.script.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import ru.weldalix.core.server.script.ScriptApi;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.filters.IFilter;
import ru.weldalix.metainfo.shared.IAttrReference;
import ru.weldalix.metainfo.shared.IAttributeFqn;
import ru.weldalix.metainfo.shared.IClassFqn;

/**
 * Скриптовое API для построения фильтров запросов
 */
public interface IFiltersApi extends ScriptApi
{
    /**
     * Фильтр: название значения агрегирующего атрибута не содержит строку
     */
    IFilter aggregateAttrTitleNotContains(String name, String value, boolean ignoreCase);

    /**
     * Фильтр, которому удовлетворяют все объекты
     */
    IFilter all();

    /**
     * Фильтр-конъюнкция
     */
    IFilter and(IFilter... filters);

    /**
     * Фильтр: значение атрибута содержит значение
     */
    IFilter attrContains(String name, Object value, boolean ignoreCase, boolean revert);

    /**
     * Фильтр: сравнение значений двух атрибутов
     */
    IFilter attrsInequality(String name1, String op, String name2);

    /**
     * Фильтр: значение атрибута равно значению
     */
    IFilter attrValueEq(String name, Object value);

    /**
     * Фильтр: значение атрибута входит в коллекцию
     */
    IFilter attrValueIn(String name, Collection<Object> value, boolean not);

    /**
     * Фильтр по обратной ссылке: содержит объекты
     */
    IFilter backLinkAttrContains(String directLinkAttrCode, String objectId, ArrayList<String> dtObjects,
            boolean contains);

    /**
     * Фильтр по обратной ссылке: название содержит строку
     */
    IFilter backLinkAttrTitleContains(String directLinkAttrCode, String objectId, String titleValue, boolean contains);

    /**
     * Фильтр вложенных объектов
     */
    IFilter children();

    /**
     * Фильтр: значение атрибута-даты в интервале
     */
    IFilter dateAttrInInterval(String name, Date sdate, Date edate, boolean compareAsLong);

    /**
     * Фильтр: объекты метакласса с указанными значениями атрибутов
     */
    IFilter eq(IClassFqn fqn, Map<String, Object> attributes);

    /**
     * Фильтр: объекты метакласса с указанными значениями атрибутов
     */
    IFilter eq(String fqn, Map<String, Object> attributes);

    /**
     * Фильтр, исключающий объект
     */
    IFilter except(IUUIDIdentifiable object);

    /**
     * Фильтр, исключающий объект
     */
    IFilter except(String uuid);

    /**
     * Фильтр: значение атрибута-метакласса является потомком метакласса
     */
    IFilter fqnAttrIsDescendantOf(String name, IClassFqn ancestorClassFqn, boolean includeAncestor);

    /**
     * Фильтр: у атрибута есть хотя бы один файл
     */
    IFilter hasAnyFile(IAttributeFqn attributeFqn);

    /**
     * Фильтр по цепочке атрибутов: объекты в цепочке
     */
    IFilter inAttributesChainAreObjects(List<IAttrReference> attrChain);

    /**
     * Фильтр по цепочке атрибутов: объекты из цепочки
     */
    IFilter inAttributesChainOfObjects(List<IAttrReference> attrChain);

    /**
     * Фильтр: объекты из значения атрибута объекта
     */
    IFilter inAttrValueOf(String objectId, String attribute, boolean not);

    /**
     * Фильтр по типам
     */
    IFilter inCases(String... caseIds);

    /**
     * Фильтр по прямой и обратной ссылке
     */
    IFilter inDirectAndBackLink(String objectId, String attrCode, boolean showRelatedWithNested,
            IAttributeFqn linkAttrFqn, String hierarchyAttrFqn);

    /**
     * Фильтр: объекты в статусах разрыва связи
     */
    IFilter inDisconnectingStates(IClassFqn masterSlaveFqn);

    /**
     * Фильтр: сравнение значения атрибута со значением
     */
    IFilter inequality(String name, String sign, Object value);

    /**
     * Фильтр: значение атрибута-даты за последние дни
     */
    IFilter lastNDays(String name, long days);

    /**
     * Фильтр, которому не удовлетворяет ни один объект
     */
    IFilter none();

    /**
     * Фильтр-отрицание
     */
    IFilter not(IFilter filter);

    /**
     * Фильтр-дизъюнкция
     */
    IFilter or(IFilter... filters);

    /**
     * Фильтр: строка содержится в атрибутах, доступных для поиска
     */
    IFilter searchableAttributesContainString(String searchString, IClassFqn fqn);

    /**
     * Фильтр: название статуса равно строке
     */
    IFilter stateTitleEq(Iterable<IClassFqn> fqns, String stateTitle);

    /**
     * Фильтр: строковое значение атрибута равно значению
     */
    IFilter stringAttrValueEq(String name, Object value, boolean ignoreCase);
}
