/*
 * Converts Java values into Gson JSON elements for the REST layer; RestApi.encode uses it to
 * serialize attribute maps. addAttributeValue stores a value under a code, spreading collections
 * into arrays, and resolvValue chooses a representation by testing types in a fixed order.
 */
package ru.weldalix.core.server.rest;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Collection;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.Color;
import ru.weldalix.common.shared.utils.DateTimeInterval;
import ru.weldalix.core.server.catalog.ICatalogItem;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.timer.BackTimerDto;
import ru.weldalix.core.shared.timer.TimerDto;

@Component
public class RestHelper
{
	/**
	 * The pattern for every date this class writes: year.month.day followed by 24-hour time. A
	 * single shared instance is used, since Joda formatters are immutable and thread-safe.
	 */
	public static final DateTimeFormatter FORMAT = DateTimeFormat.forPattern("yyyy.MM.dd HH:mm:ss");

	public void addAttributeValue(JsonObject to, String code, Object value, boolean describeObject)
	{
		// Collection elements are resolved one by one with the same describeObject flag. A
		// collection nested inside is not expanded and falls through to toString.
		if(Collection.class.isInstance(value))
		{
			JsonArray result = new JsonArray();
			for(Object from : (Collection<?>)value)
			{
				result.add(resolvValue(from, describeObject));
			}
			to.add(code, result);
		}
		else
		{
			to.add(code, resolvValue(value, describeObject));
		}
	}

	public JsonElement resolvValue(Object value, boolean describeObject)
	{
		// Checks run in order, so an IUUIDIdentifiable value is always handled by the first branch
		// even if it is also, for example, a Number. With describeObject false it reduces to its
		// UUID string. With true it becomes an object holding UUID and, where the value supports
		// them, title, metaClass and code.
		if(IUUIDIdentifiable.class.isInstance(value))
		{

			if(!describeObject)
			{
				return new JsonPrimitive(((IUUIDIdentifiable)value).getUUID());
			}
			else
			{
				JsonObject obj = new JsonObject();
				obj.addProperty("UUID", ((IUUIDIdentifiable)value).getUUID());
				if(ITitled.class.isInstance(value))
				{
					obj.addProperty("title", ((ITitled)value).getTitle());
				}
				if(IHasMetaInfo.class.isInstance(value))
				{
					obj.addProperty("metaClass", ((IHasMetaInfo)value).getMetaClass().toString());
				}
				if(ICatalogItem.class.isInstance(value))
				{
					obj.addProperty("code", ((ICatalogItem)value).getCode());
				}
				return obj;
			}
		}
		else if(Number.class.isInstance(value))
		{
			return new JsonPrimitive((Number)value);
		}
		else if(Boolean.class.isInstance(value))
		{
			return new JsonPrimitive((Boolean)value);
		}
		else if(Date.class.isInstance(value))
		{
			return new JsonPrimitive(formatDate(value));

		}
		else if(Color.class.isInstance(value))
		{
			return new JsonPrimitive(((Color)value).getString());
		}
		else if(DateTimeInterval.class.isInstance(value))
		{
			// The interval is written as its millisecond count.
			return new JsonPrimitive(((DateTimeInterval)value).toMiliseconds());
		}
		else if(BackTimerDto.class.isInstance(value))
		{
			JsonObject timer = new JsonObject();
			timer.addProperty("status", ((BackTimerDto)value).getStatus().name());
			timer.addProperty("deadLineTime", formatDate(((BackTimerDto)value).getDeadLineTime()));
			timer.addProperty("allowance", ((BackTimerDto)value).getAllowance());
			return timer;
		}
		else if(TimerDto.class.isInstance(value))
		{
			JsonObject timer = new JsonObject();
			timer.addProperty("status", ((TimerDto)value).getStatus().name());
			timer.addProperty("elapsed", ((TimerDto)value).getElapsed());
			return timer;
		}
		else if(value != null)
		{
			// Any other non-null value is written through toString. Null returns null, which Gson
			// stores as JSON null when it is added to an object or array.
			return new JsonPrimitive(value.toString());
		}
		return null;
	}

	private String formatDate(Object value)
	{
		// new DateTime(Object) accepts a Date among other types and uses the default time zone, so
		// the text depends on the server's zone.
		return FORMAT.print(new DateTime(value));
	}
}
