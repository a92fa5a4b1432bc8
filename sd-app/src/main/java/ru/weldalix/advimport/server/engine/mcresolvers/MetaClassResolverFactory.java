package ru.weldalix.advimport.server.engine.mcresolvers;

import ru.weldalix.advimport.server.engine.ImportContext;
import ru.weldalix.advimport.shared.config.mcresolver.AbstractMetaClassResolver;

/**
 * Фабрика резолверов метаклассов
 */
public interface MetaClassResolverFactory
{
    /**
     * Возвращает проинициализированный бин резолвера метаклассов по конфигурации
     */
    <T extends AbstractMetaClassResolver> MetaClassResolver<T> get(ImportContext ctx, T config);
}
