/*
 * Wires the urgency catalog's add, edit and copy item forms into GIN. It installs one context
 * module and one CatalogItemFormGinModule for each form type, and every one of them is keyed by
 * UrgencyItemFormContext. The three form modules differ only in which strategy types are set on
 * their builders. Add sets just the property controller factory. Copy also sets the property
 * values provider. Edit sets that provider plus an after-bind handler and a parent-property bind
 * delegate.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.urgency;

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
 * Модуль DI для форм добавления, редактирования и копирования
 * элементов справочника срочности <br/>
 *
 */

public class UrgencyItemFormGinModule extends AbstractGinModule
{
    /** {@inheritDoc} */
    @Override
    protected void configure()
    {
		// Installs the context module for UrgencyItemFormContext once; all three form modules
		// below name this same class.
		install(CatalogItemFormContextGinModule.create(UrgencyItemFormContext.class));
        
		// Each setter gets an anonymous TypeLiteral subclass because Guice needs that subclass to
		// keep the full generic type at runtime, here a factory parameterised by both context and
		// form type.
		install(CatalogItemFormGinModule.create(UrgencyItemFormContext.class, ObjectFormAdd.class)
        			.setPropertControllerFactory(
                             new TypeLiteral<DefaultItemFormPropertyControllerFactoryImpl<UrgencyItemFormContext, ObjectFormAdd>>()
                             {
                             })
           );
		
		// Edit is the only form here that also sets an after-bind handler and a parent bind
		// delegate, and both are typed on the context alone, not on the form.
		install(CatalogItemFormGinModule.create(UrgencyItemFormContext.class, ObjectFormEdit.class)
				.setPropertControllerFactory(new TypeLiteral<DefaultItemFormPropertyControllerFactoryImpl<UrgencyItemFormContext, ObjectFormEdit>>()
               {
               })
               .setPropertyValuesProvider(
                       new TypeLiteral<CatalogItemFormPropertyValuesProviderWithCatalogItemImpl<UrgencyItemFormContext, ObjectFormEdit>>()
                       {
                       })
               .setAfterBindHandler(
                       new TypeLiteral<CatalogItemFormPropertyAfterBindHandlerEditImpl<UrgencyItemFormContext>>()
                       {
                       })
               .setParentBindDelegate(
                       new TypeLiteral<CatalogItemParentPropertyBindDelegateEditImpl<UrgencyItemFormContext>>()
                       {
                       })
		);
		
		// Copy sets the same catalog-item values provider type as edit, parameterised by
		// ObjectFormCopy, but no after-bind handler or parent bind delegate.
		install(
		        CatalogItemFormGinModule.create(UrgencyItemFormContext.class, ObjectFormCopy.class)
                    .setPropertControllerFactory(
                            new TypeLiteral<DefaultItemFormPropertyControllerFactoryImpl<UrgencyItemFormContext, ObjectFormCopy>>()
                            {
                            })
                      .setPropertyValuesProvider(
                              new TypeLiteral<CatalogItemFormPropertyValuesProviderWithCatalogItemImpl<UrgencyItemFormContext, ObjectFormCopy>>()
                              {
                              })
            );
    }
}
