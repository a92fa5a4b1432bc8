/*
 * Reads import records from a CSV file, one String array per line. prepareDataSource opens the
 * file with the configured encoding and single-character delimiters, and reads the first line
 * ahead into nextLine. With a header, createResolver uses that line to map column names to
 * positions, and afterInit then advances past it. Every later record is the look-ahead line, which
 * prepareNext refreshes after each next, and a null line marks the end.
 */
package ru.weldalix.advimport.server.engine.datasource;

import au.com.bytecode.opencsv.CSVReader;

import com.google.common.base.Strings;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import javax.inject.Inject;

import org.apache.commons.io.IOUtils;
import org.springframework.context.annotation.Scope;
import org.springframework.core.io.ResourceLoader;
import org.springframework.stereotype.Component;

import ru.weldalix.advimport.server.ValidationContext;
import ru.weldalix.advimport.server.engine.AdvImportException;
import ru.weldalix.advimport.server.engine.ImportContext;
import ru.weldalix.advimport.shared.config.datasource.CSVDataSource;
import ru.weldalix.advimport.shared.config.datasource.Column;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.util.MessageFacade;

/**
 * Провайдер файла данных в формате CSV
 */
@Component("CSVDataSourceProvider")
@Scope(value = "prototype")
public class CSVDataSourceProviderBean extends FileDataSourceProvider<CSVDataSource, String[]>
{
    @Inject
    MessageFacade messages;

    @Inject
    ResourceLoader resourceLoader;

    /**
     * Maps one zero-based CSV position to an import column. The default is used when the row is
     * too short, or when the cell is empty and a default exists. For example, row ["7", ""] with
     * default "n/a" gives "n/a" at position 1, "n/a" at position 5, and "7" at position 0.
     */
    static class CSVColumnResolver implements AbstractDataSourceProvider.ColumnResolver<String[]>
    {
        private final String columnName;
        private final int number;
        private final String defaultValue;

        public CSVColumnResolver(String columnName, int number, String defaultValue)
        {
            this.number = number;
            this.columnName = columnName;
            this.defaultValue = defaultValue;
        }

        @Override
        public String getColumnName()
        {
            return columnName;
        }

        @Override
        public String getValue(String[] row)
        {
            if (row.length > number)
            {
                String value = row[number];
                // With a null default, an empty cell is returned as it is: empty rather than null.
                if (null != defaultValue && StringUtilities.isEmpty(value))
                {
                    return defaultValue;
                }
                return value;
            }
            return defaultValue;
        }
    }

    // Сам читатель данных
    private CSVReader reader;
    // Последняя прочитанная строка
    private String[] nextLine;

    /**
     * @see ru.weldalix.advimport.server.engine.datasource.DataSourceProvider#hasNext()
     */
    @Override
    public boolean hasNext()
    {
        // True while a look-ahead line is held; readNext returns null at the end of the file,
        // which makes this false.
        return null != nextLine;
    }

    /**
     * @see ru.weldalix.advimport.server.engine.datasource.DataSourceProvider#stop()
     */
    @Override
    public void stop()
    {
        // Also clears the look-ahead, so hasNext is false afterwards.
        IOUtils.closeQuietly(reader);
        reader = null;
        nextLine = null;
    }

    @Override
    public void validate(ImportContext ctx, CSVDataSource config, ValidationContext vctx)
    {
        super.validate(ctx, config, vctx);
        // Also requires a non-blank file name, and exactly one character for both the field
        // delimiter and the text delimiter, because reading uses only their first character.
        vctx.assertFalse(StringUtilities.isEmptyTrim(config.getFileName()),
                "advimport.validation.dataSourceFileError", vctx.getClassName());
        validateDelimiter(vctx, config.getDelimiter(), "advimport.validation.csvDataSourceDelimiterError");
        validateDelimiter(vctx, config.getTextDelimiter(), "advimport.validation.csvDataSourceTextDelimiterError");
    }

    /**
     * @see ru.weldalix.advimport.server.engine.datasource.AbstractDataSourceProvider#afterInit()
     */
    @Override
    protected void afterInit()
    {
        // Если имеется заголовок, то прочитаем первую строку и сохраним её
        if (getConfig().isWithHeader())
        {
            // Here nextLine still holds the header, which prepareDataSource read and
            // createResolver has already used; this call replaces it with the first data row.
            prepareNext();
        }
    }

    /**
     * @see ru.weldalix.advimport.server.engine.datasource.AbstractDataSourceProvider#createResolver(ru.weldalix.advimport.shared.config.datasource.Column)
     */
    @Override
    protected AbstractDataSourceProvider.ColumnResolver<String[]> createResolver(Column column)
    {
        String srcKey = getContext().evaluate(column.getSrcKey());
        String defaultValue = getContext().evaluate(column.getDefaultValue());
        if (getConfig().isWithHeader())
        {
            // The header lookup is by exact text; for example, header ["id", "name"] with key
            // "name" gives position 1.
            int columnIndex = Arrays.asList(nextLine).indexOf(srcKey);
            if (-1 == columnIndex)
            {
                throw new AdvImportException("Column " + srcKey + " not found in CSV-source");
            }
            return new CSVColumnResolver(column.getName(), columnIndex, defaultValue);
        }
        // Without a header, the source key must be a number and is used directly as the zero-based
        // position; non-numeric text raises NumberFormatException.
        return new CSVColumnResolver(column.getName(), Integer.valueOf(srcKey), defaultValue);
    }

    /**
     * @see ru.weldalix.advimport.server.engine.datasource.AbstractDataSourceProvider#nextInt()
     */
    @Override
    protected String[] nextInt()
    {
        // Returns the look-ahead line without reading; next advances it through prepareNext.
        return nextLine;
    }

    /**
     * @see ru.weldalix.advimport.server.engine.datasource.AbstractDataSourceProvider#prepareDataSource()
     */
    @Override
    protected void prepareDataSource()
    {
        InputStream stream = null;
        InputStreamReader streamReader = null;
        try
        {
            stream = openFile(getConfig().getFileName());
            // The encoding name is evaluated in the import context; an unknown name raises
            // UnsupportedEncodingException, which is reported as an import error.
            String encoding = getContext().evaluate(getConfig().getEncoding());
            streamReader = new InputStreamReader(stream, encoding);
            reader = new CSVReader(streamReader, getConfig().getDelimiter().charAt(0),
                    getConfig().getTextDelimiter().charAt(0));
            // Reads the first line ahead, which is the header when one is configured.
            prepareNext();
        }
        catch (AdvImportException e)
        {
            // On every failure path both streams are closed before rethrowing; on success they
            // stay open for the reader until stop.
            IOUtils.closeQuietly(stream);
            IOUtils.closeQuietly(streamReader);
            throw e;
        }
        catch (UnsupportedEncodingException e)
        {
            IOUtils.closeQuietly(stream);
            IOUtils.closeQuietly(streamReader);
            throw new AdvImportException(e);
        }
        catch (Exception ex)
        {
            // Other failures are logged and rethrown; a missing file becomes a user-facing error.
            getContext().getLogger().debug(ex.getMessage(), ex);
            IOUtils.closeQuietly(stream);
            IOUtils.closeQuietly(streamReader);
            // A missing file, or an empty file name from openFile, is reported with the localized
            // no-file message instead of the raw exception.
            if (ex instanceof FileNotFoundException)
            {
                throw new AdvImportException(messages.getMessage("advimport.csv.noFileProvided"));
            }
            throw new AdvImportException(ex);
        }
    }

    /** Читает очередную строку в {@link #nextLine} или очищает её, если данных больше нет */
    @Override
    protected void prepareNext()
    {
        try
        {
            nextLine = reader.readNext();
        }
        catch (IOException e)
        {
            // The look-ahead is cleared before failing, so hasNext reports the end after a read
            // error.
            nextLine = null;
            throw new AdvImportException(e);
        }
    }

    private void validateDelimiter(ValidationContext vctx, String delimiter, String msg)
    {
        // Reports an error when the delimiter is null, empty or longer than one character.
        vctx.assertFalse(Strings.isNullOrEmpty(delimiter) || delimiter.length() > 1, msg,
                vctx.getClassName(), delimiter);
    }
}
