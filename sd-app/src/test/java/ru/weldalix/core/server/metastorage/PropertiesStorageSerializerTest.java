package ru.weldalix.core.server.metastorage;

import static org.junit.Assert.assertEquals;

import java.util.Properties;

import org.junit.Test;

/**
 * Сохранение и чтение свойств сериалайзером метахранилища
 */
public class PropertiesStorageSerializerTest
{
    private final PropertiesStorageSerializer serializer = new PropertiesStorageSerializer("test");

    /**
     * Значения с кириллицей, записанные serialize, и значения, записанные escape-последовательностями,
     * читаются без искажений
     */
    @Test
    public void deserializeNonLatinValues()
    {
        Properties properties = new Properties();
        properties.setProperty("admin", "Иванов Пётр");
        properties.setProperty("root", "café");

        Properties result = serializer.deserialize(serializer.serialize(properties));

        assertEquals(properties, result);
        assertEquals("Иван", serializer.deserialize("name=\\u0418\\u0432\\u0430\\u043d").getProperty("name"));
    }
}
