package ru.weldalix.advimport.server.engine.filters;

import java.util.Iterator;

import ru.weldalix.advimport.server.ValidationContext;
import ru.weldalix.advimport.server.engine.ImportContext;
import ru.weldalix.advimport.server.engine.Item;
import ru.weldalix.advimport.shared.config.filters.AbstractFilter;

/**
 * Фильтр, позволяющий скрыть из итератора лишние элеметы или добавить недостающие. 
 * По сути - это {@link Iterator}, в который передаётся оригинальный итератор.
 *
 * @param <T> - конфигурация фильтра
 */
public interface DataSourceFilter<T extends AbstractFilter> extends Iterator<Item>
{
    /**
     * Инициализация фильтра
     *
     * @param ctx - контекст импорта
     * @param config - конфигурация фильтра
     * @param in - исходный итератор
     */
    public void init(ImportContext ctx, T config, Iterator<Item> in);
    
    /**
     * Валидация конфигурации
     * @param vctx - контекст валидации
     * @param ctx - контекст импорта
     * @param config - конфигурация фильтра
     */
    public void validate(ValidationContext vctx, ImportContext ctx, T config);
}
