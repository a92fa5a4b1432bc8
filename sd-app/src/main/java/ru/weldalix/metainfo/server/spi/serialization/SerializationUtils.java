/*
 * Static helpers that copy localized strings and code/value properties between store collections
 * and IProperties or String maps. They also serialize an object to bytes with Java serialization
 * and read a system-property switch for Infinispan serialization tests. The copy methods add to
 * their target without clearing it first.
 */
package ru.weldalix.metainfo.server.spi.serialization;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.Map;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.metainfo.server.spi.store.Property;
import ru.weldalix.metainfo.shared.ui.LocalizedString;

/**
 * Utilities independent of {@link MappingService}
 * 
 */
public class SerializationUtils
{
    private static final String INFINISPAN_SERIALIZABLE_TEST = "infinispan.serializable_test";

    public static void deserializeLStr(Collection<LocalizedString> from, IProperties to)
    {
        for (LocalizedString lstr : from)
        {
            to.setProperty(lstr.getLang(), lstr.getValue());
        }
    }

    /**
     * Each entry's language becomes the key. If a language repeats, Map.put keeps the value of the
     * later entry.
     */
    public static void deserializeLStr(Collection<LocalizedString> from, Map<String, String> to)
    {
        for (LocalizedString lstr : from)
        {
            to.put(lstr.getLang(), lstr.getValue());
        }
    }

    public static void deserializeProperties(Collection<Property> from, IProperties to)
    {
        for (Property property : from)
        {
            to.setProperty(property.getCode(), property.getValue());
        }
    }

    /**
     * @return <code>true</code> if tests with infinispan storage and custom serialization are turned on
     */
    public static boolean isNeedToTestInfinispanSerializable()
    {
        String prop = System.getProperty(INFINISPAN_SERIALIZABLE_TEST);
        // Boolean.valueOf returns true only for the text true, in any letter case. An unset
        // property (null) or any other text gives false.
        return Boolean.valueOf(prop);
    }

    public static void serializeLStr(Collection<LocalizedString> to, IProperties from)
    {
        for (String name : from.propertyNames())
        {
            LocalizedString lstr = new LocalizedString();
            lstr.setLang(name);
            // The cast needs every property value to be a String; a value of another type throws
            // ClassCastException.
            lstr.setValue((String)from.getProperty(name));
            to.add(lstr);
        }
    }

    public static void serializeLStr(Collection<LocalizedString> to, Map<String, String> from)
    {
        for (Map.Entry<String, String> entry : from.entrySet())
        {
            LocalizedString lstr = new LocalizedString();
            lstr.setLang(entry.getKey());
            lstr.setValue(entry.getValue());
            to.add(lstr);
        }
    }

    /**
     * Uses standard Java serialization, so the whole object graph must be Serializable. Any
     * IOException, NotSerializableException included, is rethrown as an Error with the original
     * exception as its cause.
     */
    public static byte[] serializeObject(Object object)
    {
        try
        {
            try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    ObjectOutputStream oos = new ObjectOutputStream(baos);)
            {
                oos.writeObject(object);
                return baos.toByteArray();
            }
        }
        catch (IOException e)
        {
            throw new Error(e.toString(), e);
        }
    }

    public static void serializeProperties(Collection<Property> to, IProperties from)
    {
        for (String name : from.propertyNames())
        {
            Object value = from.getProperty(name);
            Property property = new Property();
            property.setCode(name);
            // A null value still produces a Property, only with no value set; any other value is
            // stored as its toString().
            if (null != value)
            {
                property.setValue(value.toString());
            }
            to.add(property);
        }
    }
}
