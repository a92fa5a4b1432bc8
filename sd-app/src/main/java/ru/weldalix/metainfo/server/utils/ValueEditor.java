package ru.weldalix.metainfo.server.utils;

import java.util.List;

import ru.weldalix.core.shared.IUUIDIdentifiable;

/**
 * Интерфейс для валидации параметров и присваивания значения аттрибуту
 */
public interface ValueEditor
{
    /**
     * Присвоить параметру целевого объекта значение
     *
     * @param initialObject
     *            начальный объект, содержащий данный атрибут
     * @param targetObjects
     *            целевые объекты
     * @param context
     *            контекст валидации
     */
    void edit(IUUIDIdentifiable initialObject, List<IUUIDIdentifiable> targetObjects, ValidationContext context);

    /**
     * Валидация параметров присваивания значения аттрибуту
     *
     * @param ctx
     *            контекст валидации
     */
    void validate(ValidationContext ctx);
}
