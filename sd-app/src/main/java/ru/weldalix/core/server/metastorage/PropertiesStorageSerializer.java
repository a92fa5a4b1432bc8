package ru.weldalix.core.server.metastorage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Properties;

import ru.weldalix.commons.server.utils.StringUtilities;

/**
 * Сериалайзер, который работает с свойствами
 */
public class PropertiesStorageSerializer implements StorageSerializer<Properties>
{
    private final String type;

    public PropertiesStorageSerializer(String type)
    {
        this.type = type;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Properties deserialize(String value)
    {
        // The string is loaded through a byte stream in UTF-8 rather than through a Reader, so the
        // Properties escaping rules for byte input apply.
        Properties result = new Properties();
        try
        {
            result.load(new ByteArrayInputStream(value.getBytes(StringUtilities.UTF8_CHARSET)));
            return result;
        }
        catch (IOException e)
        {
            throw new MetaStorageException(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getType()
    {
        return this.type;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String serialize(Properties value)
    {
        StringWriter writer = new StringWriter();
        try
        {
            // An empty comment is passed, but store still writes a comment line and a timestamp
            // line before the entries.
            value.store(writer, "");
        }
        catch (IOException e)
        {
            throw new MetaStorageException(e);
        }
        return writer.toString();
    }

}
