/*
 * Base iterator over an import data source that turns each source record into an Item of named
 * properties. start stores the context and configuration, then calls prepareDataSource,
 * initResolvers and afterInit in that order. This lets a subclass open the source, read whatever
 * its resolvers need (such as a header), and position itself on the first record. next takes the
 * current record from nextInt, fills one property per column resolver, and always calls
 * prepareNext afterwards to advance. openFile gives subclasses one way to read uploaded files,
 * stored files, and classpath, server or URL resources.
 */
package ru.weldalix.advimport.server.engine.datasource;

import com.google.common.collect.Lists;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.apache.commons.io.FileUtils;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;
import org.springframework.core.io.UrlResource;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

import ru.weldalix.advimport.server.ValidationContext;
import ru.weldalix.advimport.server.engine.AdvImportException;
import ru.weldalix.advimport.server.engine.AutoDeleteOnCloseFileInputStream;
import ru.weldalix.advimport.server.engine.DefaultItem;
import ru.weldalix.advimport.server.engine.ImportContext;
import ru.weldalix.advimport.server.engine.Item;
import ru.weldalix.advimport.shared.config.datasource.AbstractDataSource;
import ru.weldalix.advimport.shared.config.datasource.Column;
import ru.weldalix.commons.server.utils.Utf8Utils;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.filestorage.FileContentStorage;
import ru.weldalix.core.server.mail.impl.FileDataSource;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.objectloader.ObjectNotFoundException;
import ru.weldalix.core.server.upload.UploadService;
import ru.weldalix.core.server.util.MessageFacade;

/**
 * Базовый класс для всех провайдеров источников данных
 *
 * @param <T> конфигурация
 * @param <F> формат записи источника данных
 */
public abstract class AbstractDataSourceProvider<T extends AbstractDataSource, F> implements DataSourceProvider<T>
{
    /**
     * Resolver for columns with no source key: it ignores the record and always yields the default
     * value, which may be null.
     */
    protected static class SimpleColumnResolver<F> implements ColumnResolver<F>
    {
        private final String columnName;
        private final String defaultValue;

        public SimpleColumnResolver(String columnName, String defaultValue)
        {
            this.columnName = columnName;
            this.defaultValue = defaultValue;
        }

        @Override
        public String getColumnName()
        {
            return columnName;
        }

        public String getDefaultValue()
        {
            return defaultValue;
        }

        @Override
        public Object getValue(F from)
        {
            return getDefaultValue();
        }
    }

    /** Преобразователь значений колонки из источника к типам AdvImport */
    protected interface ColumnResolver<F>
    {
        /** Код AdvImport-колонки */
        String getColumnName();

        /** Возвращает значение колонки */
        Object getValue(F from);
    }

    /**
     * Set by start; the context and the resolver list stay null until then, so next and the
     * helpers need start to have run.
     */
    private ImportContext ctx;
    private List<ColumnResolver<F>> resolvers;

    T config;

    @Inject
    ResourceLoader resourceLoader;

    @Inject
    UploadService uploadService;

    @Inject
    PlatformTransactionManager txManager;

    @Inject
    MessageFacade messages;

    @Inject
    IPrefixObjectLoaderService prefixObjectLoaderService;

    @Inject
    FileContentStorage fileStorage;

    public T getConfig()
    {
        return config;
    }

    public ImportContext getContext()
    {
        return ctx;
    }

    /**
     * @see ru.weldalix.advimport.server.engine.datasource.DataSourceProvider#next()
     */
    @Override
    public Item next()
    {
        // An exhausted source yields null rather than an exception, and prepareNext is not called
        // in that case.
        if (!hasNext())
        {
            return null;
        }
        try
        {
            F from = nextInt();
            // The item is keyed by the configured id column, and resolvers run in the order of the
            // configured columns.
            Item item = new DefaultItem(config.getIdColumn());
            for (ColumnResolver<F> resolver : resolvers)
            {
                item.getProperties().setProperty(resolver.getColumnName(), resolver.getValue(from));
            }
            return item;
        }
        catch (AdvImportException e)
        {
            // Import errors pass through unchanged; any other failure, including runtime errors
            // from resolvers, is wrapped in AdvImportException.
            throw e;
        }
        catch (Exception e)
        {
            throw new AdvImportException(e);
        }
        finally
        {
            // Runs on success and on failure alike, so a record whose conversion fails is still
            // consumed and the next call moves on to the following record.
            prepareNext();
        }
    }

    /**
     * @see java.util.Iterator#remove()
     */
    @Override
    public final void remove()
    {
        throw new UnsupportedOperationException();
    }

    /**
     * @see DataSourceProvider#start(ImportContext, ru.weldalix.advimport.shared.config.datasource.DataSource)
     */
    @Override
    public final void start(ImportContext ctx, T config)
    {
        this.ctx = ctx;
        this.config = config;
        // The order matters: resolvers may depend on data read while the source is prepared, and
        // afterInit runs only once the resolvers exist.
        prepareDataSource();
        initResolvers();
        afterInit();
    }

    @Override
    public void validate(ImportContext ctx, T config, ValidationContext vctx)
    {
        // Each configured column needs a non-blank name, because initResolvers and next rely on
        // the names.
        for (Column column : config.getColumns())
        {
            vctx.assertFalse(StringUtilities.isEmptyTrim(column.getName()),
                    "advimport.validation.dataSourceColumnNameError", vctx.getClassName());
        }
    }

    /** Метод, вызываемый после инициализации преобразователей значений колонок */
    protected abstract void afterInit();

    /** Создаёт преобразователи значений колонок */
    protected abstract ColumnResolver<F> createResolver(Column column);

    /** Выполняет инициализацию преобразователей значений колонок */
    protected void initResolvers()
    {
        boolean hasIdColumn = false;
        resolvers = Lists.newArrayList();
        for (Column column : getConfig().getColumns())
        {
            ColumnResolver<F> resolver;
            if (null == column.getSrcKey())
            {
                // Без ключа в источнике данных у нас есть только значение по умолчанию
                resolver = new SimpleColumnResolver<F>(column.getName(), getContext().evaluate(column.getDefaultValue()));
            }
            else
            {
                resolver = createResolver(column);
            }
            resolvers.add(resolver);
            // The id column is matched by exact, case-sensitive name.
            if (column.getName().equals(getConfig().getIdColumn()))
            {
                hasIdColumn = true;
            }
        }
        // A null id column skips this check. A configured one that matches no column name aborts
        // start; for example, id column "code" with columns "id" and "title" throws.
        if (!hasIdColumn && null != getConfig().getIdColumn())
        {
            throw new AdvImportException("Id column '" + getConfig().getIdColumn() + "' not found");
        }
    }

    /** Возвращает следующий элемент в формате источника */
    protected abstract F nextInt();

    /** Открытие файла для чтения. "file:..." относится к серверу. "classpath:..." - к jar-файлам */
    protected InputStream openFile(String fileName) throws IOException
    {
        return openFile(fileName, null);
    }

    /** Открытие файла для чтения. "file:..." относится к серверу. "classpath:..." - к jar-файлам */
    protected InputStream openFile(String fileName, @Nullable Integer urlReadTimeout) throws IOException
    {
        try
        {
            InputStream result = null;
            final String evalutedName = getContext().evaluate(fileName);
            if (evalutedName.startsWith("uploaded://"))
            {
                final String uploadUuid = evalutedName.substring("uploaded://".length());
                // The uploaded content is copied to a temp file inside a transaction, so the
                // returned stream reads the copy after the transaction has ended. IO errors inside
                // the callback become AdvImportException.
                final File temp = File.createTempFile("import", ".tmp");
                TransactionTemplate tt = new TransactionTemplate(txManager);
                tt.execute(new TransactionCallback<Void>()
                {
                    @Override
                    public Void doInTransaction(TransactionStatus status)
                    {
                        try
                        {
                            InputStream inDb = uploadService.get(uploadUuid).getInputStream();
                            FileUtils.copyInputStreamToFile(inDb, temp);
                            return null;
                        }
                        catch (IOException e)
                        {
                            throw new AdvImportException(e);
                        }
                    }
                });
                result = new AutoDeleteOnCloseFileInputStream(temp);
            }
            if (evalutedName.startsWith("file$"))
            {
                final File temp = File.createTempFile("import", ".tmp");
                TransactionTemplate tt = new TransactionTemplate(txManager);
                tt.execute(new TransactionCallback<Void>()
                {
                    @Override
                    public Void doInTransaction(TransactionStatus status)
                    {
                        try
                        {
                            // The whole evaluated name, prefix included, is passed to the object
                            // loader; an object it cannot find is reported by a localized
                            // FxException that names it.
                            ru.weldalix.core.server.filestorage.File file = (ru.weldalix.core.server.filestorage.File)prefixObjectLoaderService
                                .get(evalutedName);
                            InputStream inDb = new FileDataSource(fileStorage, file).getInputStream();
                            FileUtils.copyInputStreamToFile(inDb, temp);
                            return null;
                        }
                        catch (IOException e)
                        {
                            throw new AdvImportException(e);
                        }
                        catch (ObjectNotFoundException e)
                        {
                            throw new FxException(messages.getMessage("ScriptUtils.objecUUIDtNotExists", evalutedName),
                                    true, e);
                        }
                    }
                });
                result = new AutoDeleteOnCloseFileInputStream(temp);
            }
            // Reached only when neither prefix matched. An empty name raises
            // FileNotFoundException, which callers such as the CSV provider turn into their own
            // message.
            if (result == null)
            {
                if (StringUtilities.isEmpty(evalutedName))
                {
                    throw new FileNotFoundException();
                }
                Resource resource = resourceLoader.getResource(evalutedName);
                if (resource instanceof UrlResource)
                {
                    URLConnection conn = resource.getURL().openConnection();
                    // The timeout is in milliseconds, as URLConnection defines it; with null the
                    // connection keeps its default.
                    if (null != urlReadTimeout)
                    {
                        conn.setReadTimeout(urlReadTimeout.intValue());
                    }

                    try
                    {
                        result = conn.getInputStream();
                    }
                    catch (IOException e)
                    {
                        // Opening failed, so an HTTP connection is disconnected before the error
                        // is rethrown.
                        if (conn instanceof HttpURLConnection)
                        {
                            ((HttpURLConnection)conn).disconnect();
                        }
                        throw e;
                    }
                }
                else
                {
                    result = resource.getInputStream();
                }
            }
            return Utf8Utils.toBOMInputStream(result);
        }
        catch (AdvImportException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            // FileNotFoundException is rethrown unchanged so callers can tell a missing file from
            // other failures; everything else becomes AdvImportException.
            if(e instanceof FileNotFoundException)
                throw e;
            throw new AdvImportException(e);
        }
    }

    /** Подготавливает источник к чтению */
    protected abstract void prepareDataSource();

    /** Подготавливает источник к следующей итерации */
    protected abstract void prepareNext();
}
