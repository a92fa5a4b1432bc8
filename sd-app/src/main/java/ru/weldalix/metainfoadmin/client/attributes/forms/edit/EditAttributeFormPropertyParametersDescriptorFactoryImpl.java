/*
 * Supplies property descriptors for the edit-attribute form by extending the shared builder.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.edit;

import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.metainfoadmin.client.attributes.forms.AttributeFormPropertyParametersDescriptorFactoryImpl;

/**
 * Создаёт параметры свойств для форма редактирования атрибута.
 *
 */
public class EditAttributeFormPropertyParametersDescriptorFactoryImpl
        extends AttributeFormPropertyParametersDescriptorFactoryImpl<ObjectFormEdit>
{
    @Override
    protected void build()
    {
        // The shared descriptors are registered first, then the code property is added on top of
        // them.
        super.build();
        register("code", cmessages.code(), false, "code", 2, true, true); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
