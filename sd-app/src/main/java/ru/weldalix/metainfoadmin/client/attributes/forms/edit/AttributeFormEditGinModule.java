/*
 * GIN module that wires the attribute form for the ObjectFormEdit mode. It installs the generic
 * property-controller module, and then the attribute-form module, each given the edit-specific
 * implementations of this package. The edit form's handlers, initializer, texts, property list and
 * server action all come from the bindings made here.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.edit;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyControllerGinModule;
import ru.weldalix.metainfo.shared.dispatch2.EditAttributeAction;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfoadmin.client.attributes.forms.AttributeFormGinModule;
import ru.weldalix.metainfoadmin.client.attributes.forms.AttributeFormPropertyControllerFactorySelectorImpl;

/**
 * Модуль для редактирования атрибута.
 */
public class AttributeFormEditGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        // The anonymous TypeLiteral subclasses keep the full generic types, which Java erasure
        // would otherwise lose when binding.
        install(PropertyControllerGinModule.create(Attribute.class, ObjectFormEdit.class)
                .setPropertyControllerFactory(
                        new TypeLiteral<AttributeFormPropertyControllerFactorySelectorImpl<ObjectFormEdit>>()
                        {})
                .setPropertyParametersDescriptorFactory(
                        new TypeLiteral<EditAttributeFormPropertyParametersDescriptorFactoryImpl>() {
                        }));

        // Each setter names the edit variant of one form role, and EditAttributeAction is the
        // action the form uses when saving.
        install(AttributeFormGinModule.create(ObjectFormEdit.class)
                .setAfterBindHandler(EditAttributeFormAfterBindHandlerImpl.class)
                .setContextPropertiesSetter(EditAttributeFormContextPropertiesSetterImpl.class)
                .setApplyFormHandler(AttributeFormApplyHandlerEditImpl.class)
                .setPropertyValuesInitializer(EditAttributeFormPropertyValuesInitializerImpl.class)
                .setMessages(EditAttributeFormMessages.class).setConstants(EditAttributeFormConstants.class)
                .setAction(EditAttributeAction.class));
    }
}
