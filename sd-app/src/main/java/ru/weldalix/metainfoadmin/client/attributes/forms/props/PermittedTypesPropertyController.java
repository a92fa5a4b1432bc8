/*
 * Defines a shared function that picks the metaclass whose types can be permitted for a link
 * attribute, reading it from the form's context. PermittedTypesPropertyControllerImpl implements
 * this interface and applies the function in refresh.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props;

import com.google.common.base.Function;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;

public interface PermittedTypesPropertyController<F extends ObjectForm>
{
    public static final Function<PropertyContainerContext, ClassFqn> PERMITTED_TYPES_CLASS_FQN_EXTRACTOR = new Function<PropertyContainerContext, ClassFqn>()
    {
        @Override
        public ClassFqn apply(PropertyContainerContext context)
        {
            if (context == null)
                return ClassFqn.parse("");
            String attrType = (String)context.getPropertyValues().getProperty("attrType");

            // For back links, the class comes from the context value directLinkMetainfo rather
            // than the targetClass form value. When that value is absent, the same fallback fqn as
            // for a null context is returned.
            if ("backBOLinks".equals(attrType))
            {
                if (context.getContextValues().<MetaClass> getProperty("directLinkMetainfo") == null)
                    return ClassFqn.parse("");
                else
                    return ((MetaClass)context.getContextValues().getProperty("directLinkMetainfo")).getFqn();
            }
            else
                return ClassFqn.parse((String)context.getPropertyValues().getProperty("targetClass"));
        }
    };
}
