/*
 * Holds the lines of one .properties file in order, comments and blank lines included, plus a
 * name-to-value map built from its value entries. applyValuesAndSave merges reflected values into
 * a copy of the entry list and writes it back after backing up the old file. Only when the write
 * succeeds are the entries replaced and the map rebuilt. The file's own encoding is reused for
 * writing and recorded in a leading marker line.
 */
package ru.weldalix.core.server.configuration.fs;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.annotation.Nullable;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.configuration.PropertyContainer;
import ru.weldalix.core.server.configuration.ReflectedPropertyValue;

/**
 * Класс, представляющий файл .properties.
 */
public class PropertyFile extends PropertyContainer
{
    /**
     * getName puts this in front of the bare file name, for example "file:server.properties".
     */
    private static final String CONTAINER_NAME_PREFIX = "file:";

    private String _encoding;

    private List<PropertyFileEntry> _entries = new ArrayList<PropertyFileEntry>();

    private File _file;

    /**
     * Built from _entries by mapParameters; when a name occurs twice, the later line wins because
     * put overwrites.
     */
    private Map<String, String> _parameterMap;

    public PropertyFile(@Nullable List<PropertyFileEntry> entries, File file, String encoding)
    {
        // A null list stands for a file with no lines yet, as for a file that does not exist on
        // disk.
        _entries = entries != null ? entries : new ArrayList<PropertyFileEntry>();
        _file = file;
        _encoding = encoding;
        mapParameters();
    }

    /**
     * Применить значение свойств {@code values} к файлу и сохранить его.
     * 
     * @param values
     *            значения свойств.
     * @throws FxException
     *             если не удалось сохранить файл.
     */
    public void applyValuesAndSave(String prefix, List<ReflectedPropertyValue> values)
    {
        List<PropertyFileEntry> newEntries = new ArrayList<PropertyFileEntry>(_entries.size());
        Map<String, ReflectedPropertyValue> propToValue = new HashMap<String, ReflectedPropertyValue>();

        // Names of non-default values not yet found in the file; being a TreeSet, the names left
        // over are appended in sorted order.
        TreeSet<String> addedParams = new TreeSet<String>();
        for (ReflectedPropertyValue value : values)
        {
            // File keys are prefix plus full property name, e.g. prefix "db." and "pool.size" give
            // "db.pool.size".
            String paramName = prefix + value.getFullPropertyName();
            propToValue.put(paramName, value);
            // Default-valued properties are never appended as new lines, but a line already in the
            // file for them is still rewritten below, because propToValue holds every value.
            if (!value.isDefault())
            {
                addedParams.add(paramName);
            }
        }

        for (PropertyFileEntry entry : _entries)
        {
            PropertyFileEntry newEntry = entry;
            if (entry instanceof PropertyFileValue)
            {
                PropertyFileValue fileValue = (PropertyFileValue)entry;
                // A matching line is replaced in place, keeping its position. Its name is then
                // dropped from addedParams so it is not appended a second time. Raw lines and keys
                // without a matching value are copied unchanged.
                ReflectedPropertyValue currValue = propToValue.get(fileValue.getName());
                if (currValue != null)
                {
                    // The cast requires each value to already be a String; any other type fails
                    // with ClassCastException.
                    newEntry = new PropertyFileValue(fileValue.getName(), (String)currValue.getValue());
                    addedParams.remove(fileValue.getName());
                }
            }
            newEntries.add(newEntry);
        }

        for (String paramName : addedParams)
        {
            ReflectedPropertyValue currValue = propToValue.get(paramName);
            newEntries.add(new PropertyFileValue(paramName, (String)currValue.getValue()));
        }

        try
        {
            writeOutEntries(newEntries);
        }
        catch (Exception e)
        {
            // On failure _entries and the map stay as they were, so memory still matches the last
            // successful save.
            throw new FxException("Failed to save configuration file " + _file.getName(), e);
        }
        _entries = newEntries;
        mapParameters();
    }

    public File getFile()
    {
        return _file;
    }

    @Override
    public String getName()
    {
        return CONTAINER_NAME_PREFIX + _file.getName();
    }

    @Override
    public Map<String, String> getParameters()
    {
        return _parameterMap;
    }

    /**
     * Copies in 4096-byte chunks; the nested finally blocks close both streams even when reading
     * or writing fails.
     */
    private void copyFile(File src, File dst) throws IOException
    {
        InputStream is = new FileInputStream(src);
        try
        {
            OutputStream os = new FileOutputStream(dst);
            try
            {
                byte[] buf = new byte[4096];
                int len;
                while ((len = is.read(buf)) > 0)
                {
                    os.write(buf, 0, len);
                }
            }
            finally
            {
                os.close();
            }
        }
        finally
        {
            is.close();
        }
    }

    private void mapParameters()
    {
        // A fresh map is assigned rather than the old one cleared, so a map returned earlier by
        // getParameters is not changed.
        _parameterMap = new HashMap<String, String>();
        for (PropertyFileEntry entry : _entries)
        {
            if (!(entry instanceof PropertyFileValue))
                continue;
            PropertyFileValue value = (PropertyFileValue)entry;
            _parameterMap.put(value.getName(), value.getValue());
        }
    }

    private void writeOutEntries(List<PropertyFileEntry> entries) throws IOException
    {
        // Сначала сделаем бэкап
        File backup = new File(_file.getAbsolutePath() + ".bak");
        if (_file.exists())
        {
            copyFile(_file, backup);
        }

        // Теперь запишем Properties в файл в кодировке этого файла

        Charset charset = Charset.forName(_encoding);
        // Handed to each entry's format so it can test which characters the file encoding can
        // represent.
        CharsetEncoder enc = charset.newEncoder();

        FileOutputStream ofs = null;
        BufferedWriter writer = null;
        try
        {
            ofs = new FileOutputStream(_file);
            writer = new BufferedWriter(new OutputStreamWriter(ofs, charset));

            // Writes the canonical charset name, e.g. "### windows-1251" for cp1251;
            // PropertyFileParser reads this line back to pick the encoding.
            writer.write("### " + charset.name());
            writer.newLine();
            for (PropertyFileEntry entry : entries)
            {
                writer.write(entry.format(enc));
                writer.newLine();
            }
            writer.flush();
        }
        finally
        {
            // Closing the writer also closes the stream; the stream is closed directly only when
            // the writer was never created.
            if (writer != null)
            {
                writer.close();
            }
            else if (ofs != null)
            {
                ofs.close();
            }
        }
    }
}
