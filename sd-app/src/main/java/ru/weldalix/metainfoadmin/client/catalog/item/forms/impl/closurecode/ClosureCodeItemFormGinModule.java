/*
 * Registers the closure code catalog item forms with GIN, mirroring the category setup with
 * ClosureCodeItemFormContext as the context type. It first installs context creation for that
 * class. It then installs add, edit and copy form setups, each built on the default property
 * controller factory. Add carries only that factory, and copy adds a property values provider.
 * Edit carries the provider as well as an after-bind handler and a parent bind delegate. Changing
 * one form's pieces here affects only closure code items.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.closurecode;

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
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.def.DefaultItemFormPropertyControllerFactoryImpl;

public class ClosureCodeItemFormGinModule extends AbstractGinModule
{

    /**
     * The anonymous {} bodies turn each TypeLiteral into a subclass that records its generic
     * arguments, which GIN needs to tell these parameterised bindings apart.
     */
    @SuppressWarnings({ "serial" })
    @Override
    protected void configure()
    {
        // Must name the same context class as the form setups that follow, or their context type
        // would not match.
        install(CatalogItemFormContextGinModule.create(ClosureCodeItemFormContext.class));
        install(CatalogItemFormGinModule.create(ClosureCodeItemFormContext.class, ObjectFormAdd.class).setPropertControllerFactory(new TypeLiteral<DefaultItemFormPropertyControllerFactoryImpl<ClosureCodeItemFormContext, ObjectFormAdd>>()
        {
        }));
        // Edit is the fullest setup, adding the after-bind handler and parent bind delegate that
        // add and copy lack.
        install(CatalogItemFormGinModule.create(ClosureCodeItemFormContext.class, ObjectFormEdit.class).setPropertControllerFactory(new TypeLiteral<DefaultItemFormPropertyControllerFactoryImpl<ClosureCodeItemFormContext, ObjectFormEdit>>()
        {
        }).setPropertyValuesProvider(new TypeLiteral<CatalogItemFormPropertyValuesProviderWithCatalogItemImpl<ClosureCodeItemFormContext, ObjectFormEdit>>()
        {
        }).setAfterBindHandler(new TypeLiteral<CatalogItemFormPropertyAfterBindHandlerEditImpl<ClosureCodeItemFormContext>>()
        {
        }).setParentBindDelegate(new TypeLiteral<CatalogItemParentPropertyBindDelegateEditImpl<ClosureCodeItemFormContext>>()
        {
        }));
        // Copy reuses the values provider from edit but leaves out the handler and parent
        // delegate.
        install(CatalogItemFormGinModule.create(ClosureCodeItemFormContext.class, ObjectFormCopy.class).setPropertControllerFactory(new TypeLiteral<DefaultItemFormPropertyControllerFactoryImpl<ClosureCodeItemFormContext, ObjectFormCopy>>()
        {
        }).setPropertyValuesProvider(new TypeLiteral<CatalogItemFormPropertyValuesProviderWithCatalogItemImpl<ClosureCodeItemFormContext, ObjectFormCopy>>()
        {
        }));
    }
}
