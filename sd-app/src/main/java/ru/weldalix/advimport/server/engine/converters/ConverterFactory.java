package ru.weldalix.advimport.server.engine.converters;

import ru.weldalix.advimport.server.ValidationContext;
import ru.weldalix.advimport.server.engine.ImportContext;
import ru.weldalix.advimport.shared.config.converters.ConverterConfig;
import ru.weldalix.metainfo.shared.elements.AttributeType;

/**
 * Фабрика конвртеров
 */
public interface ConverterFactory
{
    /**
     * Создает конвертер для атрибута
     * @param ctx контекст импорта
     * @param type тип аттрибута
     * @return конвертер
     */
    Converter<?> get(ImportContext ctx, AttributeType type);

    /**
     * Создает конвертер для конфигурации
     * @param ctx контекст импорта
     * @param conf конфигурация конвертера
     * @return конвертер
     */
    Converter<?> get(ImportContext ctx, ConverterConfig conf);

    /**
     * Валидация конвертера
     * @param vctx контекст валидации
     * @param ctx контекст импорта
     * @param conf конфиг
     */
    void validate(ValidationContext vctx, ImportContext ctx, ConverterConfig conf);
}
