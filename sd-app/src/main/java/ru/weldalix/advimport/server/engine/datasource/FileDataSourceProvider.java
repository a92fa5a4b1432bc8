/*
 * Base for file-backed providers: opens a named file through the two-argument openFile, passing
 * the configured URL timeout multiplied by 1000, or null when none is set.
 */
package ru.weldalix.advimport.server.engine.datasource;

import java.io.IOException;
import java.io.InputStream;

import ru.weldalix.advimport.shared.config.datasource.FileDataSource;

/**
 * Базовый класс для провайдеров, использующих файлы в качестве источников данных
 */
public abstract class FileDataSourceProvider<T extends FileDataSource, F> extends AbstractDataSourceProvider<T, F> 
{
    @Override
    protected InputStream openFile(String fileName) throws IOException
    {
        Integer urlTimeout = getConfig().getUrlTimeout();

        // Example: a configured 30 becomes 30000.
        if (null != urlTimeout)
            urlTimeout *= 1000;

        return openFile(fileName, urlTimeout);
    }
}
