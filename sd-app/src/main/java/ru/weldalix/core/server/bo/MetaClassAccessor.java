/*
 * Secured accessor, registered as metaclassAccessor, that exposes an object's metaclass as an
 * attribute value. Reading returns getMetaClass whatever attribute is passed. Writing casts the
 * value to ClassFqn and applies it only when the object implements HasCase and the value is not
 * null; otherwise the write does nothing.
 */
package ru.weldalix.core.server.bo;

import javax.annotation.Nullable;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.HasCase;
import ru.weldalix.core.server.common.SecuredAccessor;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;

@Component(MetaClassAccessor.NAME)
public class MetaClassAccessor<T extends IHasMetaInfo> extends SecuredAccessor<T>
{
	public final static String NAME = "metaclassAccessor";

	@Override
    protected Object internalGet(T object, Attribute attr)
    {
        return object.getMetaClass();
    }

    @Override
    protected void internalSet(T object, Attribute attr, @Nullable Object value)
    {
    	if(object instanceof HasCase && null != value)
    	{
    		((HasCase)object).setMetaClass((ClassFqn)value);
    	}
    }
}
