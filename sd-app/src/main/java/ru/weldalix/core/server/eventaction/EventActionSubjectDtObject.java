/*
 * Script-facing view of an event subject backed by its JSON snapshot. Values present in the JSON
 * are resolved against the attribute and wrapped for scripts. When a value is absent or JSON null,
 * back-link and computable attributes are computed from the live object, loaded by UUID on first
 * need and then cached in the loaded field; other missing attributes give null.
 */
package ru.weldalix.core.server.eventaction;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.attrdescription.resolvers.ResolverContext;
import ru.weldalix.core.server.attrdescription.resolvers.ResolverUtils;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.script.spi.ScriptDtOHelper;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.metainfo.shared.elements.Attribute;

public class EventActionSubjectDtObject extends EventActionOldSubjectDtObject
{
	private IHasMetaInfo loaded;

	public EventActionSubjectDtObject(JsonObject delegate, ResolverUtils resolverUtils, ScriptDtOHelper helper)
	{
		super(delegate, resolverUtils, helper);
	}

	@Override
	public Object get(Object key)
	{
		// "metaClass" is answered directly, not read from JSON as an attribute value.
		if ("metaClass".equals(key))
		{
			return getMetaClass();
		}
		JsonElement value = getDelegate().getObject().get((String) key);
		Attribute attribute = metaclass().getAttribute((String) key);
		// A missing key and an explicit JSON null are treated alike.
		if(null == value || value instanceof JsonNull)
		{
			if (attribute != null)
			{
				if ("backBOLinks".equals(attribute.getType().getCode()))
				{
					return helper.wrap(helper.getAttributeValue(getLoaded(), attribute, isForTemplate()));
				}
				else if(attribute.isComputable())
				{
					return helper.wrap(helper.getComputableAttrValue(getLoaded(), attribute));
				}
			}
			return null;
		}
		return helper.wrap(resolverUtils.resolv(new ResolverContext(attribute, value)), false, isForTemplate());
	}

	private IHasMetaInfo getLoaded()
	{
		// The live object is loaded only once; if the loader returns null, the load is retried on
		// the next call.
		if (loaded == null)
		{
			IPrefixObjectLoaderService loaderService = SpringContext.getInstance().getBean("prefixObjectLoaderServiceImpl", IPrefixObjectLoaderService.class);
			loaded = (IHasMetaInfo) loaderService.get(getUUID());
		}
		return loaded;
	}
}
