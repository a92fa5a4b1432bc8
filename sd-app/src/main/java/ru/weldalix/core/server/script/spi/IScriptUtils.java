package ru.weldalix.core.server.script.spi;

import java.util.Map;

import ru.weldalix.core.server.script.IFormattersWrapper;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.IClassFqn;

/**
 * Утилиты, доступные в скриптах через биндинг utils
 */
public interface IScriptUtils
{
    /**
     * Прикрепляет файл к объекту
     */
    DtObject attachFile(IScriptDtObject source, String fileName, String contentType, String description,
            byte[] content);

    /**
     * Прикрепляет файл к объекту
     */
    DtObject attachFile(IScriptDtObject source, String attribute, String fileName, String contentType,
            String description, byte[] content);

    /**
     * Проверяет ограничения на значения атрибутов объекта
     */
    boolean checkRestrictions(IScriptDtObject object, boolean skipRequired, boolean skipUnique);

    /**
     * Код, под которым утилиты доступны в скриптах
     */
    String code();

    /**
     * Создает объект
     */
    DtObject create(IClassFqn fqn, Map<String, Object> attributes);

    /**
     * Создает объект
     */
    DtObject create(String fqn, Map<String, Object> attributes);

    /**
     * Редактирует объект
     */
    DtObject edit(Object obj, Map<String, Object> attributes);

    /**
     * Возвращает объект
     */
    DtObject get(String uuid);

    /**
     * Возвращает объект
     */
    DtObject get(String fqn, Map<String, Object> attributes);

    /**
     * Возвращает объект
     */
    DtObject get(String fqn, Map<String, Object> attributes, boolean ignoreCase);

    /**
     * Возвращает форматтеры
     */
    IFormattersWrapper getFormatters();

    /**
     * Возвращает последнее событие смены ответственного
     */
    DtObject lastResponsible(IUUIDIdentifiable obj);

    /**
     * Возвращает последнее событие смены статуса
     */
    DtObject lastState(IUUIDIdentifiable obj);
}
