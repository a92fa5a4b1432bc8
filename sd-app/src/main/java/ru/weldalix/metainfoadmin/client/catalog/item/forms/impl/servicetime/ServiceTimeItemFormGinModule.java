/*
 * Wires service-time catalog item forms into GIN. One module binds the context and constants, and
 * one module each for add, edit and copy binds the form helpers. The modes differ more than for
 * priority forms. Add uses its own controller factory, which validates the code, and its own
 * converter, which sets the status. Edit sets no map converter. Copy uses a converter that carries
 * status, periods and exclusions over from the source item.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.servicetime;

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

public class ServiceTimeItemFormGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        // The anonymous TypeLiteral subclass is the Guice idiom for naming a type, and it keeps
        // generic arguments. The same pattern is repeated below.
        install(CatalogItemFormContextGinModule.create(ServiceTimeItemFormContext.class).setConstants(new TypeLiteral<ServiceTimeItemFormConstants>()
        {
        }));
        // The add-mode classes are concrete, non-generic subclasses, so no form type argument is
        // given here.
        install(CatalogItemFormGinModule.create(ServiceTimeItemFormContext.class, ObjectFormAdd.class)
            .setPropertControllerFactory(new TypeLiteral<ServiceTimeItemFormPropertyControllerFactoryAddImpl>()
            {
            })
            .setMapConverter(new TypeLiteral<ServiceTimeItemFormPropertyMapConverterAddImpl>()
            {
            })
            .setPropertyParametersDescriptorFactory(new TypeLiteral<ServiceTimeItemFormPropertyParametersDescriptorFactoryImpl<ObjectFormAdd>>()
            {
            }));
        // Edit reuses the generic controller factory without the code validator, reads the
        // existing item's values, and installs the edit after-bind handler and parent bind
        // delegate.
        install(CatalogItemFormGinModule.create(ServiceTimeItemFormContext.class, ObjectFormEdit.class)
            .setPropertControllerFactory(new TypeLiteral<ServiceTimeItemFormPropertyControllerFactoryImpl<ObjectFormEdit>>()
            {
            })
            .setPropertyValuesProvider(new TypeLiteral<CatalogItemFormPropertyValuesProviderWithCatalogItemImpl<ServiceTimeItemFormContext, ObjectFormEdit>>()
            {
            })
            .setAfterBindHandler(new TypeLiteral<CatalogItemFormPropertyAfterBindHandlerEditImpl<ServiceTimeItemFormContext>>()
            {
            })
            .setParentBindDelegate(new TypeLiteral<CatalogItemParentPropertyBindDelegateEditImpl<ServiceTimeItemFormContext>>()
            {
            })
            .setPropertyParametersDescriptorFactory(new TypeLiteral<ServiceTimeItemFormPropertyParametersDescriptorFactoryImpl<ObjectFormEdit>>()
            {
            }));
        // Copy reads the source item's values and uses the copy converter, which brings over the
        // nested period and exclusion objects.
        install(CatalogItemFormGinModule.create(ServiceTimeItemFormContext.class, ObjectFormCopy.class)
            .setPropertControllerFactory(new TypeLiteral<ServiceTimeItemFormPropertyControllerFactoryImpl<ObjectFormCopy>>()
            {
            })
            .setPropertyValuesProvider(new TypeLiteral<CatalogItemFormPropertyValuesProviderWithCatalogItemImpl<ServiceTimeItemFormContext, ObjectFormCopy>>()
            {
            })
            .setMapConverter(new TypeLiteral<ServiceTimeItemFormPropertyMapConverterCopyImpl>()
            {
            })
            .setPropertyParametersDescriptorFactory(new TypeLiteral<ServiceTimeItemFormPropertyParametersDescriptorFactoryImpl<ObjectFormCopy>>()
            {
            }));
    }
}
