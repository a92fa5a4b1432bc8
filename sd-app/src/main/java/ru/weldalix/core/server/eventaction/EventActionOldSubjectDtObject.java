/*
 * Exposes a JSON snapshot of an object's earlier state to scripts. get looks the property up in
 * the JSON and, if it is present and not JSON null, resolves it with its attribute. Otherwise a
 * computable attribute is computed, and anything else yields null. The metaclass is fetched once
 * through the helper and cached.
 */
package ru.weldalix.core.server.eventaction;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import ru.weldalix.core.server.attrdescription.resolvers.ResolverContext;
import ru.weldalix.core.server.attrdescription.resolvers.ResolverUtils;
import ru.weldalix.core.server.script.spi.AbstractScriptDtObject;
import ru.weldalix.core.server.script.spi.ScriptDtOHelper;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Реализация ScriptDtObject для прежнего состояния объекта сценария, хранящегося в JSON
 */
public class EventActionOldSubjectDtObject extends AbstractScriptDtObject<JsonObjectAdapter>
{
    protected ResolverUtils resolverUtils;
    protected transient MetaClass metaClass;

    public EventActionOldSubjectDtObject(JsonObject delegate, ResolverUtils resolverUtils, ScriptDtOHelper helper)
    {
        super(new JsonObjectAdapter(delegate), helper);
        this.resolverUtils = resolverUtils;
    }

    @Override
    public Object get(Object property)
    {
        // The property name must be a String; any other key fails the cast.
        JsonElement value = getDelegate().getObject().get((String)property);
        Attribute attr = metaclass().getAttribute((String)property);
        // A key stored as JSON null counts as absent, so a computable attribute can still supply
        // the value.
        boolean propertyExists = (value != null && !(value instanceof JsonNull));
        /**
         * Получить значение из старого subject
         * <p>
         * Приоритетней значение из объекта, иначе значение вычислимого атрибута, иначе null
         */
        if(propertyExists)
        {
            return helper.wrap(resolverUtils.resolv(new ResolverContext(attr, value)));
        }
        else if(attr != null && attr.isComputable())
        {
            return helper.wrap(helper.getComputableAttrValue(getDelegate(), attr));
        }
        else
        {
            return null;
        }
    }

    @Override
    public Boolean hasPermission(final String permission)
    {
        // Permission checks give no answer for the earlier state, so the result is always null.
        return null;
    }

    public boolean hasResponsible()
    {
        return metaclass().isHasResponsible();
    }

    @Override
    protected MetaClass metaclass()
    {
        // metaClass is transient, so after deserialization it is null and is fetched again on
        // first use.
        if(metaClass == null)
        {
            metaClass = helper.getMetaClass(getDelegate());
        }
        return metaClass;
    }
}
