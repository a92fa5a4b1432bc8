/*
 * Contract for objects that convert to and from string-keyed maps and Gson JsonObjects.
 */
package ru.weldalix.mailreader.server.queue;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

public interface IMapEncodeable
{
    void convertFromMap(Map<String, Object> encodedAddress) throws IOException;

    Map<String, Object> convertToMap();
    
    void converFromJsonObject(JsonObject obj);
    
    JsonObject converToJsonObject();
}
