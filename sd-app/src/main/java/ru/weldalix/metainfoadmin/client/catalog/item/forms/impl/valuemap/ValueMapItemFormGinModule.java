/*
 * Wires the dependency injection for the value-map catalog item forms. configure binds two shared
 * singletons, installs the assisted factory for the attribute refresh delegate and the context
 * module with the value-map property codes, then binds the add, copy and edit forms in turn. Each
 * form binding installs the same three parts for its form type: a factory for the linked meta
 * classes extractor, a factory for the linked meta classes property controller, and the catalog
 * item form module naming the value-map controller factory, values provider, map converter and
 * descriptor factory. Apart from the form type parameter, the forms differ only in the extractor,
 * the values provider and the extra handlers set on the form module.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.valuemap;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import java.util.List;

import ru.weldalix.common.shared.utils.Color;
import ru.weldalix.core.client.widgets.properties.ColorTextBoxProperty;
import ru.weldalix.core.client.widgets.properties.MultiSelectProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormCopy;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyController;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateRefresh;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormPropertyValuesProviderWithCatalogItemImpl;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemParentPropertyBindDelegateEditImpl;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.CatalogItemFormContextGinModule;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.CatalogItemFormGinModule;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.def.DefaultItemFormIsNotFolderRefreshDelegate;

public class ValueMapItemFormGinModule extends AbstractGinModule
{
    /**
     * Key under which the form's context values hold the map of attribute code to AttrInfo that
     * VMapItemFormAttrsRefreshDelegateImpl reads; being package-private, it is visible only to
     * classes in this package.
     */
    static final String ATTRS_CONTEXT_VALUE = "attrsContextValue";

    @Override
    protected void configure()
    {
        // The anonymous TypeLiteral subclass keeps the generic arguments at run time so the
        // binding targets exactly this parameterization; Singleton makes every injection of it
        // share one instance.
        bind(new TypeLiteral<DefaultItemFormIsNotFolderRefreshDelegate<Color, ColorTextBoxProperty>>()
        {
        }).in(Singleton.class);

        // One change handler instance is shared by the linked-classes property of all three forms,
        // since each controller factory is parameterized with ValueMapItemFormContext.
        bind(new TypeLiteral<LinkedMetaClassesVCHDelegateImpl<ValueMapItemFormContext>>()
        {
        }).in(Singleton.class);

        // Generates the VMapItemFormAttrsRefreshDelegateFactory implementation; each create call
        // builds a new VMapItemFormAttrsRefreshDelegateImpl from the two assisted strings, so the
        // source and target lists get separate delegates.
        install(new GinFactoryModuleBuilder()
                .implement(
                        new TypeLiteral<PropertyDelegateRefresh<List<String>, MultiSelectProperty>>()
                        {
                        },
                        VMapItemFormAttrsRefreshDelegateImpl.class)
                .build(VMapItemFormAttrsRefreshDelegateFactory.class));

        // Registers ValueMapItemFormContext as the form context and ValueMapItemFormConstants as
        // the source of property codes before the three forms are bound.
        install(CatalogItemFormContextGinModule.create(ValueMapItemFormContext.class).setConstants(
                new TypeLiteral<ValueMapItemFormConstants<ValueMapItemFormContext>>()
                {
                }));
        bindAddForm();
        bindCopyForm();
        bindEditForm();
    }

    /**
     * Add form: unlike copy and edit, it uses the add extractor and the add values provider, and
     * it sets no after-bind handler.
     */
    private void bindAddForm()
    {
        // A TypeLiteral is needed on both sides because the extractor and its factory are generic
        // in the form type.
        install(new GinFactoryModuleBuilder()
                .implement(
                        new TypeLiteral<LinkedMetaClassesExtractor<ObjectFormAdd>>()
                        {
                        },
                        LinkedMetaClassesExtractorAddImpl.class)
                .build(new TypeLiteral<LinkedMetaClassesExtractorFactory<ObjectFormAdd>>()
                {
                }));

        // Factory methods returning PropertyController are implemented with the add-form linked
        // meta classes controller; this factory is what VMapItemFormPropertyControllerFactoryImpl
        // injects for the linkedClasses property.
        install(new GinFactoryModuleBuilder()
                .implement(
                        PropertyController.class,
                        new TypeLiteral<LinkedMetaClassesPropertyControllerImpl<ObjectFormAdd>>()
                        {
                        })
                .build(new TypeLiteral<LinkedMetaClassesPropertyControllerFactory<ObjectFormAdd>>()
                {
                }));

        // Ties the add form to the value-map classes; the controller factory, converter and
        // descriptor factory are the same classes used by copy and edit, parameterized with
        // ObjectFormAdd.
        install(CatalogItemFormGinModule.create(ValueMapItemFormContext.class, ObjectFormAdd.class)
                .setPropertControllerFactory(
                        new TypeLiteral<VMapItemFormPropertyControllerFactoryImpl<ValueMapItemFormContext,
                                ObjectFormAdd>>()
                        {
                        })
                .setPropertyValuesProvider(
                        new TypeLiteral<VMapItemFormPropertyValuesProviderAddImpl<ValueMapItemFormContext>>()
                        {
                        })
                .setMapConverter(new TypeLiteral<VMapItemFormPropertyMapConverterImpl<ValueMapItemFormContext,
                        ObjectFormAdd>>()
                {
                })
                .setPropertyParametersDescriptorFactory(
                        new TypeLiteral<VMapItemFormPropertyParametersDescriptionFactoryImpl<ValueMapItemFormContext,
                                ObjectFormAdd>>()
                        {
                        }));
    }

    /**
     * Copy form: uses the extractor and values provider variants that take the catalog item, plus
     * a copy-specific after-bind handler.
     */
    private void bindCopyForm()
    {
        install(new GinFactoryModuleBuilder()
                .implement(
                        new TypeLiteral<LinkedMetaClassesExtractor<ObjectFormCopy>>()
                        {
                        },
                        new TypeLiteral<LinkedMetaClassesExtractorHasCatalogItemImpl<ObjectFormCopy>>()
                        {
                        })
                .build(new TypeLiteral<LinkedMetaClassesExtractorFactory<ObjectFormCopy>>()
                {
                }));

        install(new GinFactoryModuleBuilder()
                .implement(
                        PropertyController.class,
                        new TypeLiteral<LinkedMetaClassesPropertyControllerImpl<ObjectFormCopy>>()
                        {
                        })
                .build(new TypeLiteral<LinkedMetaClassesPropertyControllerFactory<ObjectFormCopy>>()
                {
                }));

        // Differs from the add form module in the after-bind handler and the values provider;
        // there is no parent bind delegate, which only the edit form sets.
        install(CatalogItemFormGinModule.create(ValueMapItemFormContext.class, ObjectFormCopy.class)
                .setAfterBindHandler(new TypeLiteral<VMapItemFormAfterBindHandlerCopyImpl<ValueMapItemFormContext>>()
                {
                })
                .setPropertControllerFactory(
                        new TypeLiteral<VMapItemFormPropertyControllerFactoryImpl<ValueMapItemFormContext,
                                ObjectFormCopy>>()
                        {
                        })
                .setPropertyValuesProvider(
                        new TypeLiteral<CatalogItemFormPropertyValuesProviderWithCatalogItemImpl<
                                ValueMapItemFormContext, ObjectFormCopy>>()
                        {
                        })
                .setMapConverter(new TypeLiteral<VMapItemFormPropertyMapConverterImpl<ValueMapItemFormContext,
                        ObjectFormCopy>>()
                {
                })
                .setPropertyParametersDescriptorFactory(
                        new TypeLiteral<VMapItemFormPropertyParametersDescriptionFactoryImpl<ValueMapItemFormContext,
                                ObjectFormCopy>>()
                        {
                        }));
    }

    /**
     * Edit form: uses the same extractor and values provider as copy, with its own after-bind
     * handler and, unlike the other two forms, the edit-specific parent bind delegate.
     */
    private void bindEditForm()
    {
        install(new GinFactoryModuleBuilder()
                .implement(
                        new TypeLiteral<LinkedMetaClassesExtractor<ObjectFormEdit>>()
                        {
                        },
                        new TypeLiteral<LinkedMetaClassesExtractorHasCatalogItemImpl<ObjectFormEdit>>()
                        {
                        })
                .build(new TypeLiteral<LinkedMetaClassesExtractorFactory<ObjectFormEdit>>()
                {
                }));

        install(new GinFactoryModuleBuilder()
                .implement(
                        PropertyController.class,
                        new TypeLiteral<LinkedMetaClassesPropertyControllerImpl<ObjectFormEdit>>()
                        {
                        })
                .build(new TypeLiteral<LinkedMetaClassesPropertyControllerFactory<ObjectFormEdit>>()
                {
                }));

        install(CatalogItemFormGinModule
                .create(ValueMapItemFormContext.class, ObjectFormEdit.class)
                .setAfterBindHandler(
                        new TypeLiteral<VMapItemFormAfterBindHandlerEditImpl<ValueMapItemFormContext>>()
                        {
                        })
                .setPropertControllerFactory(
                        new TypeLiteral<VMapItemFormPropertyControllerFactoryImpl<ValueMapItemFormContext,
                                ObjectFormEdit>>()
                        {
                        })
                .setPropertyValuesProvider(
                        new TypeLiteral<CatalogItemFormPropertyValuesProviderWithCatalogItemImpl<
                                ValueMapItemFormContext, ObjectFormEdit>>()
                        {
                        })
                .setMapConverter(
                        new TypeLiteral<VMapItemFormPropertyMapConverterImpl<ValueMapItemFormContext,
                                ObjectFormEdit>>()
                        {
                        })
                .setParentBindDelegate(
                        new TypeLiteral<CatalogItemParentPropertyBindDelegateEditImpl<ValueMapItemFormContext>>()
                        {
                        })
                .setPropertyParametersDescriptorFactory(
                        new TypeLiteral<VMapItemFormPropertyParametersDescriptionFactoryImpl<ValueMapItemFormContext,
                                ObjectFormEdit>>()
                        {
                        }));
    }

}
