/*
 * Gin module that wires the impact catalog item forms. It installs the context module for
 * ImpactItemFormContext and then one form module for each of the add, edit and copy forms. Each
 * form module receives concrete implementations through TypeLiteral anonymous subclasses, which
 * keep the generic type arguments available to Gin.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.impact;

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

/**
 * Gin-модуль для работы с ЛВ в справочниках
 *
 */
public class ImpactItemFormGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        // Installed once and shared by all three form modules below, which all use
        // ImpactItemFormContext.
        install(CatalogItemFormContextGinModule.create(ImpactItemFormContext.class));

        // The add form sets only the property controller factory and leaves every other part to
        // the module's own choices.
        install(CatalogItemFormGinModule.create(ImpactItemFormContext.class, ObjectFormAdd.class)
                .setPropertControllerFactory(
                        new TypeLiteral<DefaultItemFormPropertyControllerFactoryImpl<ImpactItemFormContext, ObjectFormAdd>>()
                        {}));

        // Edit additionally loads values from the existing catalog item, adds an edit after-bind
        // handler and uses the generic edit parent delegate, not the folder one.
        install(CatalogItemFormGinModule.create(ImpactItemFormContext.class, ObjectFormEdit.class)
                .setPropertControllerFactory(
                        new TypeLiteral<DefaultItemFormPropertyControllerFactoryImpl<ImpactItemFormContext, ObjectFormEdit>>()
                        {})
                .setPropertyValuesProvider(
                        new TypeLiteral<CatalogItemFormPropertyValuesProviderWithCatalogItemImpl<ImpactItemFormContext, ObjectFormEdit>>()
                        {})
                .setAfterBindHandler(
                        new TypeLiteral<CatalogItemFormPropertyAfterBindHandlerEditImpl<ImpactItemFormContext>>()
                        {})
                .setParentBindDelegate(
                        new TypeLiteral<CatalogItemParentPropertyBindDelegateEditImpl<ImpactItemFormContext>>()
                        {}));

        // Copy takes values from the existing item like edit, but sets no after-bind handler or
        // parent delegate of its own.
        install(CatalogItemFormGinModule.create(ImpactItemFormContext.class, ObjectFormCopy.class)
                .setPropertControllerFactory(
                        new TypeLiteral<DefaultItemFormPropertyControllerFactoryImpl<ImpactItemFormContext, ObjectFormCopy>>()
                        {})
                .setPropertyValuesProvider(
                        new TypeLiteral<CatalogItemFormPropertyValuesProviderWithCatalogItemImpl<ImpactItemFormContext, ObjectFormCopy>>()
                        {}));

    }
}
