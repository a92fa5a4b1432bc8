package ru.weldalix.core.server.metastorage;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Properties;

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
        // Строка читается через Reader, так же как её пишет serialize (store в Writer):
        // символы вне ASCII, например кириллица, хранятся как есть, без escape-последовательностей.
        Properties result = new Properties();
        try
        {
            result.load(new StringReader(value));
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
