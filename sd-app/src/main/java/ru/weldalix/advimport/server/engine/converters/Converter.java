package ru.weldalix.advimport.server.engine.converters;

import javax.annotation.CheckForNull;

import ru.weldalix.advimport.server.ValidationContext;
import ru.weldalix.advimport.server.engine.ImportContext;
import ru.weldalix.advimport.server.engine.Item;
import ru.weldalix.advimport.shared.config.Attribute;
import ru.weldalix.advimport.shared.config.converters.ConverterConfig;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.shared.elements.AttributeType;

/**
 * Конвертер значений
 * @param <T> результирующий тип
 */
public interface Converter<T>
{
    /**
     * Фабрика конвертеров
     * @param <T> результирующий тип
     */
    public interface Factory<T>
    {
        /**
         * @param type атрибут
         * @return true - может сконверировать указанный атрибут
         */
        boolean canConvert(AttributeType type);

        /**
         * @param conf конфигурация конвертера
         * @return true - может сконверировать указанный атрибут
         */
        boolean canConvert(ConverterConfig conf);

        /**
         * Создает конвертер для атрибута
         * @param type атрибут
         * @return конвертер
         */
        Converter<T> create(AttributeType type);

        /**
         * Создает конвертер для конфигурации
         * @param conf конфигурация конвертера
         * @return конвертер
         */
        Converter<T> create(ConverterConfig conf);
    }

    /**
     * Конвертирует значение
     * @param value зачение
     * @param item обрабатываемая запись
     * @return конвертированное значение
     */
    @CheckForNull
    T convert(Object value, Item item);

    /**
     * Конвертирует значение
     * @param value зачение
     * @param item обрабатываемая запись
     * @param obj объект для которого происходит конвертация
     * @param attr аттрибут для которого происходит конвертация
     * @return конвертированное значение
     */
    @CheckForNull
    T convert(Object value, Item item, IUUIDIdentifiable obj, Attribute attr);

    /**
     * Инициализация конвертора
     * @param ctx контекст
     */
    void init(ImportContext ctx);

    /**
     * Валидация конвертера
     * @param ctx контекст валидации
     * @param importCtx контекст
     */
    void validate(ValidationContext ctx, ImportContext importCtx);
}
