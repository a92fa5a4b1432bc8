/*
 * Writes values into a tagged binary stream that BinaryDecodingHelper reads back. writeTypedObject
 * writes one token byte for the value's type, then a big-endian payload. Maps, sets and lists
 * write a four-byte count, then recurse into writeTypedObject for each key, value or element. A
 * static helper flattens IMapEncodeable arrays into lists of maps, so they can pass through the
 * list and map encoding.
 */
package ru.weldalix.mailreader.server.queue;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.commons.server.utils.StringUtilities;

/**
 * Хэлпер для записи бинарных данных с учетом различных типов
 */
class BinaryEncodingHelper
{
    protected final static Logger _log = LoggerFactory.getLogger(BinaryEncodingHelper.class);

    /**
     * Returns null for null input; otherwise each item, which must implement IMapEncodeable,
     * becomes its convertToMap result, and null items become null entries.
     */
    public static Collection<Object> toCollectionOfMapEncodeable( Object[] array)
    {
        if(array == null)
            return null;
        
        Collection<Object> coll = new ArrayList<Object>(array.length);
        
        for(Object item : array)
        {
            Map<String, Object> props = null;
            if(item != null)
                props = ((IMapEncodeable) item).convertToMap();
            coll.add(props);
        }
        
        return coll;
    }

    
    private OutputStream out;

    /**
     * Token values must match the case labels in BinaryDecodingHelper.readObject.
     */
    static final int TOKEN_NULL = 0;
    static final int TOKEN_MAP = 1;
    static final int TOKEN_SET = 2;
    static final int TOKEN_STRING = 3;
    static final int TOKEN_BYTES = 4;

    static final int TOKEN_INT = 6;
    static final int TOKEN_LONG = 7;
    static final int TOKEN_LIST = 8;
    
    static final int TOKEN_DATE_LOCALTZ = 9;
    
    public BinaryEncodingHelper(OutputStream out)
    {
        this.out = out;
    }

    /**
     * The type checks run in order, so a value that is both a Set and a List is written as a set
     * and decoded as a HashSet.
     */
    public void writeTypedObject(Object value) throws IOException
    {
        if(value instanceof String)
        {
            out.write(TOKEN_STRING);
            writeString((String)value);
        }
        else if(value instanceof byte[])
        {
            out.write(TOKEN_BYTES);
            writeBytes((byte[])value);
        }
        else if(value instanceof Integer)
        {
            out.write(TOKEN_INT);
            writeInt((Integer)value);
        }
        else if(value instanceof Long)
        {
            out.write(TOKEN_LONG);
            writeLong((Long)value);
        }
        else if(value == null)
        {
            out.write(TOKEN_NULL);
        }
        else if(value instanceof Map)
        {
            out.write(TOKEN_MAP);
            writeMap((Map)value);
        }
        else if(value instanceof Set)
        {
            out.write(TOKEN_SET);
            writeCollection((Set)value);
        }
        else if(value instanceof List)
        {
            out.write(TOKEN_LIST);
            writeCollection((List)value);
        }
        else if(value instanceof Date)
        {
            out.write(TOKEN_DATE_LOCALTZ);
            writeDate((Date)value);
        }
        else
            throw new IOException("Unsupported value class: " + value.getClass().getName());
    }

    /**
     * The length prefix is written before the data, so the reader knows how many bytes to expect.
     */
    private void writeBytes(byte[] bytes) throws IOException
    {
        writeInt(bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    @SuppressWarnings("unchecked")
    private void writeCollection(Collection<Object> list) throws IOException
    {
        // The count is taken before iterating; the reader reads exactly this many nested values.
        writeInt(list.size());
        for(Object item : list)
        {
            writeTypedObject(item);
        }
    }

    private void writeDate(Date value) throws IOException
    {
        // Stored as epoch milliseconds; time zone information is not written.
        writeLong(value.getTime());
    }

    /**
     * Big-endian order, highest byte first: 258 is written as 00 00 01 02.
     */
    private void writeInt(int v) throws IOException
    {
        out.write( (v >>> 24) & 0xFF);
        out.write( (v >>> 16) & 0xFF);
        out.write( (v >>> 8) & 0xFF);
        out.write( (v >>> 0) & 0xFF);
    }

    private void writeLong(long v) throws IOException
    {
        byte[] writeBuffer = new byte[8];
        writeBuffer[0] = (byte)(v >>> 56);
        writeBuffer[1] = (byte)(v >>> 48);
        writeBuffer[2] = (byte)(v >>> 40);
        writeBuffer[3] = (byte)(v >>> 32);
        writeBuffer[4] = (byte)(v >>> 24);
        writeBuffer[5] = (byte)(v >>> 16);
        writeBuffer[6] = (byte)(v >>> 8);
        writeBuffer[7] = (byte)(v >>> 0);        
        out.write(writeBuffer, 0, 8);
    }

    /**
     * Each entry writes its key and then its value, each with its own token, so keys need not be
     * strings.
     */
    private void writeMap(Map<Object, Object> map) throws IOException
    {
        writeInt(map.size());
        for(Map.Entry<Object, Object> ent : map.entrySet())
        {
            writeTypedObject(ent.getKey());
            writeTypedObject(ent.getValue());
        }
    }

    private void writeString(String str) throws IOException
    {
        // можно обойтись и без лишних преобразований, но - так проще
        byte[] bytes = str.getBytes(StringUtilities.UTF8_CHARSET);
        writeBytes(bytes);
    }
}
