/*
 * Gin wiring for the escalation value map item form. It swaps in the escalation linked-classes
 * handler and installs the form context with the escalation property codes. It then installs one
 * catalog item form module each for add, copy and edit. Each module receives this package's
 * after-bind handler, property controller factory, map converter and parameter descriptor factory
 * for that mode, plus a values provider. Only add uses the escalation values provider, and only
 * edit gets a parent bind delegate.
 */
package ru.weldalix.metainfoadmin.client.escalation.vmap.item.forms;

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
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.valuemap.LinkedMetaClassesVCHDelegateImpl;

public class EscalationVMapItemFormGinModule extends AbstractGinModule
{

    /**
     * Binding the generic linked-classes delegate for this context to the escalation subclass as a
     * singleton makes a class change refresh defaultObject and targetAttrs on these forms.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void configure()
    {
        // переопределяем
        bind(new TypeLiteral<LinkedMetaClassesVCHDelegateImpl<EscalationValueMapItemFormContext>>() {})
                .to(EscalationLinkedMetaClassesVCHDelegateImpl.class).in(Singleton.class);

        // The context module is installed once for all three modes, so add, copy and edit share
        // the same property code list and order.
        install(CatalogItemFormContextGinModule.create(EscalationValueMapItemFormContext.class)
                .setConstants(new TypeLiteral<EscalationVMapItemFormConstants>() {}));

        bindAddForm();
        bindCopyForm();
        bindEditForm();
    }

    private void bindAddForm()
    {
        // Add uses its own values provider, which drops targetAttrs, and the NewCode converter, so
        // each added item gets a freshly generated code.
        install(CatalogItemFormGinModule.create(EscalationValueMapItemFormContext.class, ObjectFormAdd.class)
                .setAfterBindHandler(new TypeLiteral<EscalationVMapItemFormAfterBindHandlerAddImpl>() {})
                .setPropertControllerFactory(
                        new TypeLiteral<EscalationVMapItemFormPropertyControllerFactoryImpl<ObjectFormAdd>>() {})
                .setPropertyValuesProvider(
                        new TypeLiteral<EscalationVMapItemFormPropertyValuesProviderAddImpl>() {})
                .setMapConverter(
                        new TypeLiteral<EscalationVMapItemFormPropertyMapConverterNewCodeImpl<ObjectFormAdd>>() {})
                .setPropertyParametersDescriptorFactory(
                        new TypeLiteral<EscalationVMapItemFormPropertyParametersDescriptionFactoryImpl<ObjectFormAdd>>()
                        {}));
    }

    private void bindCopyForm()
    {
        // Copy starts from the existing catalog item's values but still uses the NewCode
        // converter, so the copy never keeps the source item's code.
        install(CatalogItemFormGinModule.create(EscalationValueMapItemFormContext.class, ObjectFormCopy.class)
                .setAfterBindHandler(new TypeLiteral<EscalationVMapItemFormAfterBindHandlerCopyImpl>() {})
                .setPropertControllerFactory(
                        new TypeLiteral<EscalationVMapItemFormPropertyControllerFactoryImpl<ObjectFormCopy>>() {})
                .setPropertyValuesProvider(
                        new TypeLiteral<CatalogItemFormPropertyValuesProviderWithCatalogItemImpl<EscalationValueMapItemFormContext,
                        ObjectFormCopy>>() {})
                .setMapConverter(
                        new TypeLiteral<EscalationVMapItemFormPropertyMapConverterNewCodeImpl<ObjectFormCopy>>() {})
                .setPropertyParametersDescriptorFactory(
                        new TypeLiteral<EscalationVMapItemFormPropertyParametersDescriptionFactoryImpl<ObjectFormCopy>>()
                        {}));
    }

    private void bindEditForm()
    {
        // Edit uses the plain converter, so the item keeps its existing code. Edit is also the
        // only mode that installs a parent bind delegate, here the edit variant.
        install(CatalogItemFormGinModule.create(EscalationValueMapItemFormContext.class, ObjectFormEdit.class)
                .setAfterBindHandler(new TypeLiteral<EscalationVMapItemFormAfterBindHandlerEditImpl>() {})
                .setPropertControllerFactory(
                        new TypeLiteral<EscalationVMapItemFormPropertyControllerFactoryImpl<ObjectFormEdit>>() {})
                .setPropertyValuesProvider(
                        new TypeLiteral<CatalogItemFormPropertyValuesProviderWithCatalogItemImpl<EscalationValueMapItemFormContext,
                        ObjectFormEdit>>() {})
                .setMapConverter(
                        new TypeLiteral<EscalationVMapItemFormPropertyMapConverterImpl<ObjectFormEdit>>() {})
                .setParentBindDelegate(
                        new TypeLiteral<CatalogItemParentPropertyBindDelegateEditImpl<EscalationValueMapItemFormContext>>()
                        {})
                .setPropertyParametersDescriptorFactory(
                        new TypeLiteral<EscalationVMapItemFormPropertyParametersDescriptionFactoryImpl<ObjectFormEdit>>()
                        {}));
    }

}
