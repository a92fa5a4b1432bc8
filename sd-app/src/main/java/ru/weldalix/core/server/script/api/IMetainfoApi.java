package ru.weldalix.core.server.script.api;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import ru.weldalix.core.server.script.ScriptApi;
import ru.weldalix.core.server.script.api.metainfo.IAttributeTypeWrapper;
import ru.weldalix.core.server.script.api.metainfo.IMetaClassWrapper;
import ru.weldalix.core.server.script.api.metainfo.MetaClassWrapper;
import ru.weldalix.core.server.script.spi.IScriptDtObject;
import ru.weldalix.metainfo.shared.IClassFqn;

/**
 * Скриптовое API для работы с метаинформацией
 */
public interface IMetainfoApi extends ScriptApi
{
    /**
     * Анализирует скрипты и возвращает отчет
     */
    String analyzeScripts();

    /**
     * Корректны ли скрипты
     */
    boolean areScriptsValid();

    /**
     * Проверяет наличие атрибута у метакласса
     */
    String checkAttributeExisting(Object fqn, String attrCode);

    /**
     * Проверяет тип атрибута метакласса
     */
    String checkAttributeType(Object fqn, String attrCode, List<String> availableTypes);

    /**
     * Проверяет наличие атрибутов у метакласса
     */
    String checkAttrsExisting(Object fqn, List<String> attrsCodes);

    /**
     * Проверяет типы атрибутов метакласса
     */
    String checkAttrsType(Object fqn, Map<String, List<String>> attrsTypes);

    /**
     *
     * @deprecated вызывать {@code server.utils.checkRestrictions} вместо
     */
    boolean checkRestrictions(IScriptDtObject object, boolean skipRequired, boolean skipUnique);

    /**
     * Сравнивает целевые классы типов атрибутов-ссылок
     */
    boolean compareTargetClassForObjectAttrTypes(IAttributeTypeWrapper attr1, IAttributeTypeWrapper attr2);

    /**
     * Исправляет пустые поля в настройках поиска
     */
    String fixEmptyFieldsInSearchSettings();

    /**
     * Возвращает тип запроса по умолчанию
     */
    IClassFqn getDefaultServiceCallCase(@Nullable String parentUuid);

    /**
     * Получает метакласс по фулквалифаером
     */
    MetaClassWrapper getMetaClass(Object fqn);

    /**
     * Возвращает типы метакласса
     */
    Collection<IMetaClassWrapper> getTypes(IClassFqn fqn);

    /**
     * Возвращает типы метакласса
     */
    Collection<MetaClassWrapper> getTypes(String fqn);

    /**
     * Возвращает метакласс
     */
    MetaClassWrapper metaClass(Object fqn);

    /**
     * Существует ли метакласс
     */
    boolean metaClassExists(Object fqn);
}
