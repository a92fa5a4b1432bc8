/*
 * Exposes a wrapped meta-info object's attributes to scripts. get resolves the key against the
 * object's metaclass and picks one of three value paths. Whatever value it finds goes back through
 * the helper's wrap. hasPermission grants every name.
 */
package ru.weldalix.core.server.script.spi;

import java.util.Collection;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 *Обертка над DtObject для использования в скриптах
 */
public class ScriptDtObject extends AbstractScriptDtObject<IHasMetaInfo> implements IScriptDtObject
{
    private transient MetaClass metaClass;

    public ScriptDtObject(IHasMetaInfo rawObj, ScriptDtOHelper helper)
    {
        super(rawObj, helper, false);
    }

    public ScriptDtObject(IHasMetaInfo rawObj, ScriptDtOHelper helper, boolean isForTemplate)
    {
        super(rawObj, helper, isForTemplate);
    }

    @Override
    public Object get(Object key)
    {
        // The key is cast to String, so a non-String key fails here with a ClassCastException.
        Attribute attribute = metaclass().getAttribute((String)key);

        // Collection values of "license" become one string: values a and b yield "a, b". The value
        // is fetched a second time for the join.
        if ("license".equals(key)
            && getHelper().getAttributeValue(getDelegate(), attribute, isForTemplate()) instanceof Collection)
        {
            return helper.wrap(
                StringUtilities.join(
                    (Collection)getHelper().getAttributeValue(getDelegate(), attribute, isForTemplate()), ", "));
        }

        // Computable attributes skip the template flag and are read through
        // getComputableAttrValue.
        if (null != attribute && attribute.isComputable())
        {
            return helper.wrap(helper.getComputableAttrValue(getDelegate(), attribute));
        }

        return helper.wrap(getHelper().getAttributeValue(getDelegate(), attribute, isForTemplate()));

    }

    @Override
    public Boolean hasPermission(String name)
    {
        return Boolean.TRUE;
    }

    @Override
    protected MetaClass metaclass()
    {
        // Resolved once per wrapper and then reused. The field is transient, so after
        // deserialization it is null and gets looked up again.
        if (metaClass == null)
        {
            metaClass = helper.getMetaClass(delegate);
        }
        return metaClass;
    }

}
