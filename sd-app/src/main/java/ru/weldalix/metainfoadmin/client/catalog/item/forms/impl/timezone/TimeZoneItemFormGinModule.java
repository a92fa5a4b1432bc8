/*
 * Wires the time zone catalog item forms into GIN for the add, edit and copy modes. Each mode gets
 * its own binding for the transitional refresh delegate. The shared context module receives this
 * form's constants and messages. Each mode then installs a CatalogItemFormGinModule with a
 * controller factory, after-bind handler, map converter and parameter descriptor factory. Edit and
 * copy also take their starting values from an existing catalog item, and edit alone swaps in
 * variants that lock and drop the code.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.timezone;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormCopy;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormPropertyValuesProviderWithCatalogItemImpl;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemParentPropertyBindDelegateEditImpl;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.CatalogItemFormContextGinModule;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.CatalogItemFormGinModule;

public class TimeZoneItemFormGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        // The anonymous TypeLiteral subclasses keep the generic argument, so each mode's delegate
        // is a separate key. Add and copy use the generic implementation, which always reports
        // false, held as a singleton.
        bind(new TypeLiteral<TimeZoneItemFormTransitionalPropertyRefreshDelegate<ObjectFormAdd>>()
        {})
                .to(new TypeLiteral<TimeZoneItemFormTransitionalPropertyRefreshDelegateImpl<ObjectFormAdd>>()
                {}).in(Singleton.class);

        bind(new TypeLiteral<TimeZoneItemFormTransitionalPropertyRefreshDelegate<ObjectFormCopy>>()
        {})
                .to(new TypeLiteral<TimeZoneItemFormTransitionalPropertyRefreshDelegateImpl<ObjectFormCopy>>()
                {}).in(Singleton.class);

        // Edit binds to the class built on DefaultItemFormIsNotFolderRefreshDelegate instead of
        // the fixed-false delegate used by the other modes.
        bind(new TypeLiteral<TimeZoneItemFormTransitionalPropertyRefreshDelegate<ObjectFormEdit>>()
        {})
                .to(TimeZoneItemFormTransitionalPropertyRefreshDelegateEditImpl.class)
                .in(Singleton.class);

        // Context-level bindings shared by all three modes: TimeZoneItemFormContext with this
        // form's property code list and messages.
        install(CatalogItemFormContextGinModule.create(TimeZoneItemFormContext.class)
                .setConstants(new TypeLiteral<TimeZoneItemFormConstants>()
                {})
                .setContextMessages(new TypeLiteral<TimeZoneItemFormContextMessages>()
                {}));

        // Add mode: no values provider is set here, unlike edit and copy. Transitional is disabled
        // after bind and removed by the map converter.
        install(CatalogItemFormGinModule.create(TimeZoneItemFormContext.class, ObjectFormAdd.class)
                // property controller factory
                .setPropertControllerFactory(
                        new TypeLiteral<TimeZoneItemFormPropertyControllerFactoryImpl<ObjectFormAdd>>()
                        {})

                // property after bind handler
                .setAfterBindHandler(new TypeLiteral<TimeZoneItemFormPropertyAfterBindHandlerImpl<ObjectFormAdd>>()
                {})
                .setMapConverter(new TypeLiteral<TimeZoneItemFormPropertyMapConverterImpl<ObjectFormAdd>>()
                {})
                // property parameters descriptor factory
                .setPropertyParametersDescriptorFactory(
                        new TypeLiteral<TimeZoneItemFormPropertyParametersDescriptionFactoryImpl<ObjectFormAdd>>()
                        {}));

        // Edit mode: values come from the existing catalog item. The after-bind handler disables
        // code as well as transitional, the map converter removes both, and the parent property
        // uses the edit-specific bind delegate.
        install(CatalogItemFormGinModule.create(TimeZoneItemFormContext.class, ObjectFormEdit.class)
                // property controller factory
                .setPropertControllerFactory(
                        new TypeLiteral<TimeZoneItemFormPropertyControllerFactoryImpl<ObjectFormEdit>>()
                        {})

                .setPropertyValuesProvider(
                        new TypeLiteral<CatalogItemFormPropertyValuesProviderWithCatalogItemImpl<TimeZoneItemFormContext, ObjectFormEdit>>()
                        {})
                // property after bind handler
                .setAfterBindHandler(new TypeLiteral<TimeZoneItemFormPropertyAfterBindHandlerEditImpl>()
                {})
                .setMapConverter(new TypeLiteral<TimeZoneItemFormPropertyMapConverterEditImpl>()
                {})
                // parent bind delegate
                .setParentBindDelegate(
                        new TypeLiteral<CatalogItemParentPropertyBindDelegateEditImpl<TimeZoneItemFormContext>>()
                        {})
                // property parameters descriptor factory
                .setPropertyParametersDescriptorFactory(
                        new TypeLiteral<TimeZoneItemFormPropertyParametersDescriptionFactoryImpl<ObjectFormEdit>>()
                        {}));

        // Copy mode: values come from the source catalog item as in edit, but code stays enabled
        // and remains in the converted map, so the copy's code can be changed.
        install(CatalogItemFormGinModule.create(TimeZoneItemFormContext.class, ObjectFormCopy.class)
                // property controller factory
                .setPropertControllerFactory(
                        new TypeLiteral<TimeZoneItemFormPropertyControllerFactoryImpl<ObjectFormCopy>>()
                        {})

                // property values provider
                .setPropertyValuesProvider(
                        new TypeLiteral<CatalogItemFormPropertyValuesProviderWithCatalogItemImpl<TimeZoneItemFormContext, ObjectFormCopy>>()
                        {})
                // property after bind handler
                .setAfterBindHandler(new TypeLiteral<TimeZoneItemFormPropertyAfterBindHandlerImpl<ObjectFormCopy>>()
                {})
                .setMapConverter(new TypeLiteral<TimeZoneItemFormPropertyMapConverterImpl<ObjectFormCopy>>()
                {})
                // property parameters descriptor factory
                .setPropertyParametersDescriptorFactory(
                        new TypeLiteral<TimeZoneItemFormPropertyParametersDescriptionFactoryImpl<ObjectFormCopy>>()
                        {}));
    }
}
