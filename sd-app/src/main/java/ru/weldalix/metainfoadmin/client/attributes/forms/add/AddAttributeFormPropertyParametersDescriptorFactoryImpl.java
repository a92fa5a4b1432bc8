/*
 * Extends the shared property descriptor set so the add form also describes a "code" property.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.add;

import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.metainfoadmin.client.attributes.forms.AttributeFormPropertyParametersDescriptorFactoryImpl;

/**
 * Реализация {@link PropertyParametersDescriptorFactory} для формы добавления
 * атрибута
 */
public class AddAttributeFormPropertyParametersDescriptorFactoryImpl
    extends AttributeFormPropertyParametersDescriptorFactoryImpl<ObjectFormAdd>
{

    /** @see ru.weldalix.metainfoadmin.client.attributes.forms.AttributeFormPropertyParametersDescriptorFactoryImpl#build() */
    @Override
    protected void build()
    {
        super.build();
        // Called after super.build() so the base descriptors exist first, then adds "code" with
        // its caption taken from cmessages.code().
        register("code", cmessages.code(), true, "code", 2, true, true);
    }
}
