package ru.weldalix.mailreader.server.queue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.annotation.Nullable;

public class InboundMailJsonHelper
{
    /**
     *
     * Проверяет объект на null и на наличие Json-объекта NULL
     *
     * Используется для проверки на наличие обектов полученных при парсинге json-объекта com.google.gson.JsonParser
     * <code> JsonObject jsonMessage = (JsonObject) new JsonParser().parse(projectJson) </code>
     *
     * @param value значение
     * @return true если значение null, или null-json-объект
     */
    public static boolean isJsonElementNull(@Nullable JsonElement value)
    {
        // Gson returns JsonNull for an explicit null and Java null for a missing key, and both are
        // treated as absent here.
        return (null == value || value.isJsonNull());
    }

    /**
     *
     * Достает из json-обекта свойство с указанным именем c проверкой на null
     *
     * @param obj json-объект, из коротого необходимо взять параметр
     * @param property имя параметра
     *
     * @return значение переданного параметра. Если значение отсутствует или равно null - то возвращается null
     */
    public static String getJsonPropertyAsString(JsonObject obj, String property)
    {
        final JsonElement propertyValue = obj.get(property);

        if (isJsonElementNull(propertyValue)) return null;
        // getAsString also works on numbers and booleans, but it throws on an object or an array.
        return propertyValue.getAsString();
    }

    /**
     *
     * Достает из json-обекта свойство с указанным именем c проверкой на null
     *
     * @param obj json-объект, из коротого необходимо взять параметр
     * @param property имя параметра
     *
     * @return значение переданного параметра. Если значение отсутствует или равно null - то возвращается null
     */
    public static JsonArray getJsonPropertyAsArray(JsonObject obj, String property)
    {
        final JsonElement propertyValue = obj.get(property);

        if (isJsonElementNull(propertyValue)) return null;
        // If the value is present but is not an array, getAsJsonArray throws
        // IllegalStateException.
        return propertyValue.getAsJsonArray();
    }
}
