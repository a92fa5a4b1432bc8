/*
 * GWT custom field serializer for ListFilterOrElement: instantiate makes an empty instance,
 * serialize writes properties, uuid and value, and deserialize reads them back in that order.
 */
package ru.weldalix.metainfo.shared.ui;

import com.google.gwt.user.client.rpc.SerializationException;
import com.google.gwt.user.client.rpc.SerializationStreamReader;
import com.google.gwt.user.client.rpc.SerializationStreamWriter;

import java.util.HashMap;

@SuppressWarnings("unchecked")
public class ListFilterOrElement_CustomFieldSerializer
{
    public static void deserialize(SerializationStreamReader reader, ListFilterOrElement object) throws SerializationException
    {
        // Reads must follow the exact order of serialize; swapping any two calls would hand each
        // setter the wrong value.
        object.setProperties((HashMap<String, String>) reader.readObject());
        object.setUuid(reader.readString());
        object.setValue(reader.readObject());
    }

    public static ListFilterOrElement instantiate(SerializationStreamReader streamReader) throws SerializationException
    {
        // The new instance's own empty map is replaced by the map read in deserialize.
        return new ListFilterOrElement<>();
    }

    public static void serialize(SerializationStreamWriter writer, ListFilterOrElement object) throws SerializationException
    {
        writer.writeObject(object.getProperties());
        writer.writeString(object.getUuid());
        writer.writeObject(object.getValue());
    }

}
