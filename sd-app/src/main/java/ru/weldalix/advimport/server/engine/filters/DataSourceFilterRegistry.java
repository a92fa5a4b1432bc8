package ru.weldalix.advimport.server.engine.filters;

import java.util.Iterator;

import ru.weldalix.advimport.server.ValidationContext;
import ru.weldalix.advimport.server.engine.ImportContext;
import ru.weldalix.advimport.server.engine.Item;
import ru.weldalix.advimport.shared.config.filters.AbstractFilter;

/**
 * Интерфейс сервиса, локирующего фильтры.
 */
public interface DataSourceFilterRegistry
{
    /**
     * Возвращает итератор, отфильтрованный указанным фильтром.
     *
     * @param ctx - контекст импорта
     * @param filter - фильтр
     * @param in - исходный итератор
     * @return фильтрованный итератор
     */
    public Iterator<Item> get(ImportContext ctx, AbstractFilter filter, Iterator<Item> in);
    
    /**
     * Валидация конфигурации
     * @param vctx - контекст валидации
     * @param ctx - контекст импорта
     * @param filter - фильтр
     */
    public void validate(ValidationContext vctx, ImportContext ctx, AbstractFilter filter);
}
