/*
 * Adapts a Gson JsonObject to IHasMetaInfo, taking the metaclass from its "metaClass" string
 * field.
 */
package ru.weldalix.core.server.eventaction;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.metainfo.shared.ClassFqn;

class JsonObjectAdapter implements IHasMetaInfo
{

	private final JsonObject object;

	/**
	 * Returns null when the field is missing or JSON null, otherwise its string form; msgJson must
	 * be a JSON object or getAsJsonObject throws.
	 */
	static String getField(JsonElement msgJson, String code)
	{
		JsonElement element = msgJson.getAsJsonObject().get(code);
		return null != element && !element.isJsonNull() ? element.getAsString() : null;
	}

	public JsonObjectAdapter(JsonObject object)
	{
		this.object = object;
	}

	@Override
	public ClassFqn getMetaClass()
	{
		return ClassFqn.parse(getField(object, "metaClass"));
	}

	public JsonObject getObject()
	{
		return object;
	}
}
