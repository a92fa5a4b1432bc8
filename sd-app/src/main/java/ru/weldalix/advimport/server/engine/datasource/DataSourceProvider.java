package ru.weldalix.advimport.server.engine.datasource;

import java.util.Iterator;

import ru.weldalix.advimport.server.ValidationContext;
import ru.weldalix.advimport.server.engine.ImportContext;
import ru.weldalix.advimport.server.engine.Item;
import ru.weldalix.advimport.shared.config.datasource.AbstractDataSource;

/**
 * Доступ к данным в источнике для конкретного провайдера.
 *
 * @param <T>
 *            конкретный тип настроек источника данных
 */
public interface DataSourceProvider<T extends AbstractDataSource> extends Iterator<Item>
{
    /**
     * Метод запускается после создания данного объекта.
     */
    void start(ImportContext ctx, T config);

    /** Освобождение ресурсов */
    void stop();

    /**
     * Checks the source settings and records problems in vctx instead of throwing, so validation
     * can run without starting the provider.
     */
    void validate(ImportContext ctx, T dataSource, ValidationContext vctx);
}
