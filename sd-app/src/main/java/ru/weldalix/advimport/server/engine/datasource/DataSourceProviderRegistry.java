package ru.weldalix.advimport.server.engine.datasource;

import ru.weldalix.advimport.server.ValidationContext;
import ru.weldalix.advimport.server.engine.ImportContext;
import ru.weldalix.advimport.shared.config.datasource.AbstractDataSource;

/**
 * Точка входа для доступа к источнику данных. Каждый тип источника имеет свой
 * провайдер, который может обработать эту конкретную реализацию источника: свои
 * настройки, хранение провайдера, тип данных и операции для доступа к ним.
 */
public interface DataSourceProviderRegistry
{
    /**
     * Возвращает запущенный провайдер источника или выбрасывает
     * исключение, если не удалось запустить провайдера по заданным настройкам.
     *
     * @param <T>
     *            конкретный тип источника
     * @param ctx
     *            контекст импорта
     * @param config
     *            настройки источника
     * @return провайдер источника
     */
    <T extends AbstractDataSource> DataSourceProvider<T> create(ImportContext ctx, T config);

    <T extends AbstractDataSource> void validate(ValidationContext vctx, ImportContext context, T config);

}
