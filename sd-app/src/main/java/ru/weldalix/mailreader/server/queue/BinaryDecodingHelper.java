/*
 * Reads values back from a tagged binary stream, one value per readObject call. Each value starts
 * with a token byte that picks its type, followed by a big-endian payload. Maps, sets and lists
 * carry a four-byte count, then that many nested values, which are read by recursing into
 * readObject. The instance consumes its stream in sequence, so values must be read in the order
 * BinaryEncodingHelper wrote them. A static helper turns a decoded collection of maps into a typed
 * IMapEncodeable array.
 */
package ru.weldalix.mailreader.server.queue;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.commons.server.utils.StringUtilities;

/**
 * Хэлпер для чтения бинарных данных с учетом различных типов
 */
public class BinaryDecodingHelper
{
    protected final static Logger _log = LoggerFactory.getLogger(BinaryDecodingHelper.class);

    /**
     * Caps the temporary buffer in readBytes, so a large declared length does not allocate its
     * full size before any data arrives.
     */
    private static final int READ_CHUNK_SIZE = 8192;

    /**
     * Inverse of BinaryEncodingHelper.toCollectionOfMapEncodeable: returns null for null input and
     * an array of the same size otherwise, keeping collection order.
     */
    public static Object[] toArrayOfMapEncodeable(Collection coll, Class<? extends  IMapEncodeable  > itemClazz) throws IOException
    {
        if(coll == null)
            return null;
        
        // The array's runtime component type is itemClazz, so callers can cast the result to that
        // concrete array type.
        IMapEncodeable[] result = (IMapEncodeable[]) Array.newInstance(itemClazz, coll.size());
        
        int i=0;
        for(Object item : coll)
        {
            // Every element must be a Map or null; any other type fails this cast with
            // ClassCastException.
            Map mapItem = (Map) item;
            IMapEncodeable restoredItem = null;
            
            // Null map entries stay null in the result array.
            if(mapItem != null)
            {
                try
                {
                    // Needs an accessible no-argument constructor on itemClazz.
                    restoredItem = itemClazz.newInstance();
                }
                catch(Exception e)
                {
                    // Only the message is kept; the original exception is not attached as a cause.
                    throw new IOException(e.getMessage());
                }                
                restoredItem.convertFromMap( mapItem );
            }
            result[i++] = restoredItem;
        }
        
        return result;
    }

    
    private InputStream in;

    public BinaryDecodingHelper(InputStream in)
    {
        this.in = in;
    }

    /**
     * Dispatches on the token byte written by BinaryEncodingHelper.writeTypedObject; byte 0 is its
     * null token.
     */
    @SuppressWarnings({
        "unchecked", "rawtypes"
    })
    public Object readObject() throws IOException
    {
        int val = in.read();
        switch(val)
        {
            case 0:
                return null;
            case BinaryEncodingHelper.TOKEN_MAP:
                return readMap();
            case BinaryEncodingHelper.TOKEN_SET:
                return readSet();
            case BinaryEncodingHelper.TOKEN_STRING:
                return readString();
            case BinaryEncodingHelper.TOKEN_BYTES:
                return readBytes();
            case BinaryEncodingHelper.TOKEN_INT:
                return readInt();
            case BinaryEncodingHelper.TOKEN_LONG:
                return readLong();
            case BinaryEncodingHelper.TOKEN_LIST:
                return readList();
            case BinaryEncodingHelper.TOKEN_DATE_LOCALTZ:
                return readDate();
        }
        // Any other byte, including the -1 that read returns at end of stream, ends in
        // EOFException.
        throw new EOFException();
    }

    /**
     * Reads a four-byte length, then exactly that many bytes in chunks; with len 20000, reads
     * request up to 8192, 8192 and 3616 bytes.
     */
    private byte[] readBytes() throws IOException
    {
        int len = readLength();
        byte[] buffer = new byte[Math.min(len, READ_CHUNK_SIZE)];
        ByteArrayOutputStream result = new ByteArrayOutputStream(buffer.length);
        int totalRead = 0;
        while(totalRead != len)
        {
            // A single read may return fewer bytes than asked for, so the loop keeps reading until
            // len bytes are collected or the stream ends.
            int read = in.read(buffer, 0, Math.min(buffer.length, len - totalRead));
            if(read < 0)
            {
                break;
            }
            result.write(buffer, 0, read);
            totalRead += read;
        }
        // A stream that ends early gives EOFException instead of a shortened array.
        if(totalRead != len)
            throw new EOFException();
        return result.toByteArray();
    }

    /**
     * Count and length prefixes must be non-negative; a value whose top bit is set decodes as
     * negative and is rejected here.
     */
    private int readLength() throws IOException
    {
        int len = readInt();
        if(len < 0)
            throw new IOException("Invalid length: " + len);
        return len;
    }

    /**
     * Reads size nested values in order and adds each to coll; for a HashSet, duplicates collapse.
     */
    private <T extends Collection> T readCollection(int size, T coll) throws IOException
    {
        for(int i = 0; i < size; i++)
        {
            coll.add(readObject());
        }
        return coll;
    }

    private Object readDate() throws IOException
    {
        return new Date(readLong());
    }

    /**
     * Big-endian four bytes: 00 00 01 02 gives 258.
     */
    private int readInt() throws IOException
    {
        int ch1 = in.read();
        int ch2 = in.read();
        int ch3 = in.read();
        int ch4 = in.read();
        // Each byte is 0..255 unless the stream has ended, when read returns -1, so a negative OR
        // means at least one byte was missing.
        if((ch1 | ch2 | ch3 | ch4) < 0)
            throw new EOFException();
        return ( (ch1 << 24) + (ch2 << 16) + (ch3 << 8) + ch4);
    }

    private List readList() throws IOException
    {
        int size = readLength();
        return readCollection(size, new ArrayList());
    }

    private long readLong() throws IOException
    {
        byte readBuffer[] = new byte[8];
        for(int i = 0; i < 8; i++)
        {
            int bt = in.read();
            if(bt < 0)
                throw new EOFException("Failed to read LONG value");
            readBuffer[i] = (byte)bt;
        }
        // Only the first byte is left unmasked, so its sign carries into the result; the other
        // seven are masked to 0..255 before shifting.
        return ((long)readBuffer[0] << 56) + ((long)(readBuffer[1] & 255) << 48) + ((long)(readBuffer[2] & 255) << 40) + ((long)(readBuffer[3] & 255) << 32) +
                ((long)(readBuffer[4] & 255) << 24) + ((readBuffer[5] & 255) << 16) + ((readBuffer[6] & 255) << 8) + ((readBuffer[7] & 255) << 0);
    }

    /**
     * Reads keys and values as pairs in stream order; if a key repeats, the later value replaces
     * the earlier one.
     */
    private Map readMap() throws IOException
    {
        int size = readLength();
        Map result = new HashMap();
        for(int i = 0; i < size; i++)
        {
            Object key = readObject();
            Object value = readObject();
            result.put(key, value);
        }
        return result;
    }

    private Set readSet() throws IOException
    {
        int size = readLength();
        return readCollection(size, new HashSet());
    }

    private String readString() throws IOException
    {
        // можно обойтись и без лишних преобразований, но - так проще
        byte[] bytes = readBytes();
        // The length prefix counts UTF-8 bytes, not characters.
        return new String(bytes, StringUtilities.UTF8_CHARSET);
    }
}
