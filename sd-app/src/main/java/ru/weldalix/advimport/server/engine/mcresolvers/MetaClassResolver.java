/*
 * Contract for class resolvers: init stores settings taken from the import context and a typed
 * config object, resolv maps each imported item to a class, and validate checks the stored setup.
 */
package ru.weldalix.advimport.server.engine.mcresolvers;

import ru.weldalix.advimport.server.ValidationContext;
import ru.weldalix.advimport.server.engine.ImportContext;
import ru.weldalix.advimport.server.engine.Item;
import ru.weldalix.advimport.shared.config.mcresolver.AbstractMetaClassResolver;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Интерфейс резолвера метаклассов
 */
public interface MetaClassResolver<T extends AbstractMetaClassResolver>
{
    /**
     * Implementations read all their settings here; resolv and validate only use what this call
     * stored.
     */
    void init(ImportContext ctx, T config);

    /**
     * Возвращает метакласс из элемента импорта
     */
    ClassFqn resolv(Item item);

    /**
     * Проверяет корректность конфигурации
     */
    void validate(ValidationContext ctx);
}
