/*
 * GWT RPC custom field serializer for SimpleFilter that sends only the name and the value, in that
 * order.
 */
package ru.weldalix.core.shared.filters;

import com.google.gwt.user.client.rpc.SerializationException;
import com.google.gwt.user.client.rpc.SerializationStreamReader;
import com.google.gwt.user.client.rpc.SerializationStreamWriter;

public class SimpleFilter_CustomFieldSerializer 
{
    public static void deserialize(SerializationStreamReader reader, SimpleFilter<Object> instance)
            throws SerializationException 
    {
        instance.name = reader.readString();
        // The value is read as a plain Object, so any serializable value type passes through
        // without a cast.
        instance.value = reader.readObject();
    }
    
    @SuppressWarnings("unused")
    public static SimpleFilter<?> instantiate(SerializationStreamReader streamReader) throws SerializationException
    {
        // Uses the raw type because the value's type is known only after deserialize reads it.
        return new SimpleFilter();
    }
    
    public static void serialize(SerializationStreamWriter writer, SimpleFilter<?> instance)
            throws SerializationException 
    {
        writer.writeString(instance.name);
        writer.writeObject(instance.value);
    }
}
