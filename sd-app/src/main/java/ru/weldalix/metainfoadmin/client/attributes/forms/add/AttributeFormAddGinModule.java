/*
 * Wires the add-attribute form for injection through two installed modules, both keyed on
 * ObjectFormAdd. The first binds Attribute property controllers through the shared factory
 * selector and the add-specific descriptor factory. The second plugs the add-form pieces into the
 * common attribute form module: sync factory, after-bind handler, context setter, apply handler,
 * messages, constants and AddAttributeAction.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.add;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyControllerGinModule;
import ru.weldalix.metainfo.shared.dispatch2.AddAttributeAction;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfoadmin.client.attributes.forms.AttributeFormGinModule;
import ru.weldalix.metainfoadmin.client.attributes.forms.AttributeFormPropertyControllerFactorySelectorImpl;

/**
 * Gin модуль для формы добавления атрибута
 */
public class AttributeFormAddGinModule extends AbstractGinModule
{
    /** @see com.google.gwt.inject.client.AbstractGinModule#configure() */
    @Override
    protected void configure()
    {
        // Anonymous TypeLiteral subclasses keep the generic type argument available to the
        // injector, which a plain class literal would lose through erasure.
        install(PropertyControllerGinModule.create(Attribute.class, ObjectFormAdd.class)
                .setPropertyControllerFactory(new TypeLiteral<AttributeFormPropertyControllerFactorySelectorImpl<ObjectFormAdd>>()
                {
                })
                .setPropertyParametersDescriptorFactory(new TypeLiteral<AddAttributeFormPropertyParametersDescriptorFactoryImpl>()
                {
                }));

        install(AttributeFormGinModule.create(ObjectFormAdd.class)
                .setPropertyControllerFactorySync(AddAttributeFormPropertyControllerFactorySyncImpl.class)
                .setAfterBindHandler(AddAttributeFormAfterBindHandlerImpl.class)
                .setContextPropertiesSetter(AddAttributeFormContextPropertiesSetterImpl.class)
                .setApplyFormHandler(AttributeFormApplyHandlerAddImpl.class)
                .setMessages(AddAttributeFormMessages.class)
                .setConstants(AddAttributeFormConstants.class)
                .setAction(AddAttributeAction.class));
    }
}
