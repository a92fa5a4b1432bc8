/*
 * Wires the category catalog item forms into GIN. It installs one context setup for
 * CategoryItemFormContext and then three form setups: add, edit and copy. All three reuse the
 * default property controller factory, parameterised with the category context and the matching
 * form class. They differ only in their optional pieces. Add gets just the controller factory.
 * Copy also gets a property values provider. Edit gets that provider plus an after-bind handler
 * and a parent bind delegate.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.category;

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

public class CategoryItemFormGinModule extends AbstractGinModule
{

    /**
     * Each empty {} body creates an anonymous TypeLiteral subclass, which keeps the full generic
     * type past erasure so GIN can bind that exact parameterisation.
     */
    @SuppressWarnings("serial")
    @Override
    protected void configure()
    {
        // Sets up creation of the category context; the form setups below all name the same class,
        // so they depend on it.
        install(CatalogItemFormContextGinModule.create(CategoryItemFormContext.class));
        install(CatalogItemFormGinModule.create(CategoryItemFormContext.class, ObjectFormAdd.class).setPropertControllerFactory(new TypeLiteral<DefaultItemFormPropertyControllerFactoryImpl<CategoryItemFormContext, ObjectFormAdd>>()
        {
        }));
        // The edit form is the only one given a parent bind delegate and an after-bind handler.
        install(CatalogItemFormGinModule.create(CategoryItemFormContext.class, ObjectFormEdit.class).setPropertControllerFactory(new TypeLiteral<DefaultItemFormPropertyControllerFactoryImpl<CategoryItemFormContext, ObjectFormEdit>>()
        {
        }).setPropertyValuesProvider(new TypeLiteral<CatalogItemFormPropertyValuesProviderWithCatalogItemImpl<CategoryItemFormContext, ObjectFormEdit>>()
        {
        }).setAfterBindHandler(new TypeLiteral<CatalogItemFormPropertyAfterBindHandlerEditImpl<CategoryItemFormContext>>()
        {
        }).setParentBindDelegate(new TypeLiteral<CatalogItemParentPropertyBindDelegateEditImpl<CategoryItemFormContext>>()
        {
        }));
        // Copy shares the edit form's values provider type but skips the edit-only handler and
        // parent delegate.
        install(CatalogItemFormGinModule.create(CategoryItemFormContext.class, ObjectFormCopy.class).setPropertControllerFactory(new TypeLiteral<DefaultItemFormPropertyControllerFactoryImpl<CategoryItemFormContext, ObjectFormCopy>>()
        {
        }).setPropertyValuesProvider(new TypeLiteral<CatalogItemFormPropertyValuesProviderWithCatalogItemImpl<CategoryItemFormContext, ObjectFormCopy>>()
        {
        }));
    }
}
