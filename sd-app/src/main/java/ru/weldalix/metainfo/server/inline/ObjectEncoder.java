/*
 * Turns an object into a serialized string for a given declared class, with an optional variant
 * escaped for JavaScript.
 */
package ru.weldalix.metainfo.server.inline;

import com.google.gwt.user.client.rpc.SerializationException;

public interface ObjectEncoder
{
    String encode(Object encode, Class<?> classForEncoding) throws SerializationException;

    String encodeAndEscape(Object encode, Class<?> classForEncoding) throws SerializationException;
}
