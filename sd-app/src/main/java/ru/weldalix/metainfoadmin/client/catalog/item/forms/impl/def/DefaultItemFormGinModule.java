/*
 * Configures GIN for the default catalog item form. It binds a singleton folder-hiding refresh
 * delegate for each pairing of property value type and widget type. It also generates a
 * synchronous controller factory for the icon property. It then installs context creation and the
 * add, edit and copy form setups with DefaultItemFormContext.
 * DefaultItemFormPropertyControllerFactoryImpl injects the color and icon refresh delegates and
 * the icon controller factory from these bindings, so removing one breaks that injection.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.def;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import java.util.Collection;
import java.util.List;

import ru.weldalix.common.shared.utils.Color;
import ru.weldalix.core.client.widgets.properties.ColorTextBoxProperty;
import ru.weldalix.core.client.widgets.properties.IntegerBoxProperty;
import ru.weldalix.core.client.widgets.properties.ListBoxProperty;
import ru.weldalix.core.client.widgets.properties.MultiSelectProperty;
import ru.weldalix.core.client.widgets.properties.PropertyBase;
import ru.weldalix.core.client.widgets.properties.TextAreaProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormCopy;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyController;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyControllerSyncFactoryInj;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyControllerSyncImpl;
import ru.weldalix.core.client.widgets.tree.PopupValueCellTree;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormPropertyAfterBindHandlerEditImpl;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormPropertyValuesProviderWithCatalogItemImpl;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemParentPropertyBindDelegateEditImpl;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.CatalogItemFormContextGinModule;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.CatalogItemFormGinModule;
import ru.weldalix.metainfoadmin.client.tree.dto.MetaClassMultiSelectionModelSameClassOnly;

public class DefaultItemFormGinModule extends AbstractGinModule
{

    /**
     * The empty {} bodies make anonymous TypeLiteral subclasses that preserve generic arguments,
     * letting GIN distinguish each parameterised binding.
     */
    @SuppressWarnings({ "serial" })
    @Override
    protected void configure()
    {
        // Singleton scope shares one delegate per type pair across all forms, which works because
        // the delegate keeps no fields and reads the folder flag from each call's context.
        bind(new TypeLiteral<DefaultItemFormIsNotFolderRefreshDelegate<Long, IntegerBoxProperty>>()
        {
        }).in(Singleton.class);
        bind(new TypeLiteral<DefaultItemFormIsNotFolderRefreshDelegate<String, TextAreaProperty>>()
        {
        }).in(Singleton.class);
        bind(new TypeLiteral<DefaultItemFormIsNotFolderRefreshDelegate<List<String>, MultiSelectProperty>>()
        {
        }).in(Singleton.class);
        // GIN keys bindings by exact generic type, so this signature must match the injection
        // point exactly; it covers a popup tree multi-select over DtObject values.
        bind(new TypeLiteral<DefaultItemFormIsNotFolderRefreshDelegate<Collection<DtObject>, PropertyBase<Collection<DtObject>, PopupValueCellTree<DtObject, Collection<DtObject>, MetaClassMultiSelectionModelSameClassOnly>>>>()
        {
        }).in(Singleton.class);
        // Satisfies the colorRefreshDelegate field of the default property controller factory.
        bind(new TypeLiteral<DefaultItemFormIsNotFolderRefreshDelegate<Color, ColorTextBoxProperty>>()
        {
        }).in(Singleton.class);
        // Satisfies the iconRefreshDelegate field of the default property controller factory.
        bind(new TypeLiteral<DefaultItemFormIsNotFolderRefreshDelegate<Collection<DtObject>, CatalogItemIconProperty>>()
        {
        }).in(Singleton.class);
        bind(new TypeLiteral<DefaultItemFormIsNotFolderRefreshDelegate<String, ListBoxProperty>>()
        {
        }).in(Singleton.class);
        // Generates the assisted factory injected as iconProperty in the default controller
        // factory; each controller it makes is a PropertyControllerSyncImpl for the icon property.
        install(new GinFactoryModuleBuilder().implement(PropertyController.class, new TypeLiteral<PropertyControllerSyncImpl<Collection<DtObject>, CatalogItemIconProperty>>()
        {
        }).build(new TypeLiteral<PropertyControllerSyncFactoryInj<Collection<DtObject>, CatalogItemIconProperty>>()
        {
        }));
        
        // Sets up context creation for DefaultItemFormContext, matching the context type of every
        // form setup below.
        install(CatalogItemFormContextGinModule.create(DefaultItemFormContext.class));
        install(CatalogItemFormGinModule.create(DefaultItemFormContext.class, ObjectFormAdd.class).setPropertControllerFactory(new TypeLiteral<DefaultItemFormPropertyControllerFactoryImpl<DefaultItemFormContext, ObjectFormAdd>>()
        {
        }));
        // Edit gets a values provider, an after-bind handler and a parent bind delegate on top of
        // the controller factory; add gets only the factory.
        install(CatalogItemFormGinModule.create(DefaultItemFormContext.class, ObjectFormEdit.class).setPropertControllerFactory(new TypeLiteral<DefaultItemFormPropertyControllerFactoryImpl<DefaultItemFormContext, ObjectFormEdit>>()
        {
        }).setPropertyValuesProvider(new TypeLiteral<CatalogItemFormPropertyValuesProviderWithCatalogItemImpl<DefaultItemFormContext, ObjectFormEdit>>()
        {
        }).setAfterBindHandler(new TypeLiteral<CatalogItemFormPropertyAfterBindHandlerEditImpl<DefaultItemFormContext>>()
        {
        }).setParentBindDelegate(new TypeLiteral<CatalogItemParentPropertyBindDelegateEditImpl<DefaultItemFormContext>>()
        {
        }));
        // Copy takes the values provider but not the edit-only handler and parent delegate.
        install(CatalogItemFormGinModule.create(DefaultItemFormContext.class, ObjectFormCopy.class).setPropertControllerFactory(new TypeLiteral<DefaultItemFormPropertyControllerFactoryImpl<DefaultItemFormContext, ObjectFormCopy>>()
        {
        }).setPropertyValuesProvider(new TypeLiteral<CatalogItemFormPropertyValuesProviderWithCatalogItemImpl<DefaultItemFormContext, ObjectFormCopy>>()
        {
        }));
    }
}
