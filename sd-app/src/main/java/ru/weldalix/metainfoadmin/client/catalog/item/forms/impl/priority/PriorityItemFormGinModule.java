/*
 * Wires priority catalog item forms into GIN. One module binds the context and its constants. Then
 * one module for each form mode (add, edit and copy) binds the classes that build property
 * controllers, parameter descriptors and the saved value map. All three modes share the priority
 * controller factory, map converter and descriptor factory, each typed by the form class so the
 * bindings stay distinct. Only edit and copy get a values provider that reads the existing catalog
 * item.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.priority;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormCopy;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormPropertyAfterBindHandlerEditImpl;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormPropertyValuesProviderWithCatalogItemImpl;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemParentPropertyBindDelegateEditImpl;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.CatalogItemFormContextGinModule;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.CatalogItemFormGinModule;

public class PriorityItemFormGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        // The anonymous TypeLiteral subclass is the Guice idiom for naming a type, and it keeps
        // generic arguments that a class literal would lose. The same pattern is repeated below.
        install(CatalogItemFormContextGinModule.create(PriorityItemFormContext.class).setConstants(new TypeLiteral<PriorityItemFormConstants>()
        {
        }));
        // Add mode sets no values provider, after-bind handler or parent bind delegate.
        install(CatalogItemFormGinModule.create(PriorityItemFormContext.class, ObjectFormAdd.class)
            .setPropertControllerFactory(new TypeLiteral<PriorityItemFormPropertyControllerFactoryImpl<ObjectFormAdd>>()
            {
            })
            .setMapConverter(new TypeLiteral<PriorityItemFormPropertyMapConverterImpl<ObjectFormAdd>>()
            {
            })
            .setPropertyParametersDescriptorFactory(new TypeLiteral<PriorityItemFormPropertyParametersDescriptorFactoryImpl<ObjectFormAdd>>()
            {
            }));
        // Edit mode reads the existing item's values and also installs the edit after-bind handler
        // and the edit parent bind delegate.
        install(CatalogItemFormGinModule.create(PriorityItemFormContext.class, ObjectFormEdit.class)
            .setPropertControllerFactory(new TypeLiteral<PriorityItemFormPropertyControllerFactoryImpl<ObjectFormEdit>>()
            {
            })
            .setPropertyValuesProvider(new TypeLiteral<CatalogItemFormPropertyValuesProviderWithCatalogItemImpl<PriorityItemFormContext, ObjectFormEdit>>()
            {
            })
            .setAfterBindHandler(new TypeLiteral<CatalogItemFormPropertyAfterBindHandlerEditImpl<PriorityItemFormContext>>()
            {
            })
            .setMapConverter(new TypeLiteral<PriorityItemFormPropertyMapConverterImpl<ObjectFormEdit>>()
            {
            })
            .setParentBindDelegate(new TypeLiteral<CatalogItemParentPropertyBindDelegateEditImpl<PriorityItemFormContext>>()
            {
            })
            .setPropertyParametersDescriptorFactory(new TypeLiteral<PriorityItemFormPropertyParametersDescriptorFactoryImpl<ObjectFormEdit>>()
            {
            }));
        // Copy mode reads the source item's values like edit does, but sets no after-bind handler
        // or parent bind delegate.
        install(CatalogItemFormGinModule.create(PriorityItemFormContext.class, ObjectFormCopy.class)
            .setPropertControllerFactory(new TypeLiteral<PriorityItemFormPropertyControllerFactoryImpl<ObjectFormCopy>>()
            {
            })
            .setPropertyValuesProvider(new TypeLiteral<CatalogItemFormPropertyValuesProviderWithCatalogItemImpl<PriorityItemFormContext, ObjectFormCopy>>()
            {
            })
            .setMapConverter(new TypeLiteral<PriorityItemFormPropertyMapConverterImpl<ObjectFormCopy>>()
            {
            })
            .setPropertyParametersDescriptorFactory(new TypeLiteral<PriorityItemFormPropertyParametersDescriptorFactoryImpl<ObjectFormCopy>>()
            {
            }));
    }
}
