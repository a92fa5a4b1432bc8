/*
 * Sets up the dependency bindings for the navigation menu item forms. It installs the fast-create
 * tree module and a property controller and descriptor setup for MenuItem on edit forms. It also
 * installs select-list code and title extractors for MenuItem and Reference, and assisted
 * factories that create synchronous property controllers for single-select MenuItem and Reference
 * fields and for a field holding a collection of DtObject. The add and edit forms for a MenuItem
 * each get their own after-bind handler. The nested interfaces hold the string codes shared by
 * those forms.
 */
package ru.weldalix.metainfoadmin.client.interfaze.navigation.forms;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;

import java.util.Collection;

import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.properties.SingleSelectProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyController;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyControllerGinModule;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyControllerSyncFactoryInj;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyControllerSyncImpl;
import ru.weldalix.core.client.widgets.select2.SelectListGinModule;
import ru.weldalix.core.client.widgets.select2.extractor.SelectListCodeExtractorHasCodeImpl;
import ru.weldalix.core.client.widgets.select2.extractor.SelectListExtractorITitledImpl;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.navigationsettings.MenuItem;
import ru.weldalix.core.shared.navigationsettings.Reference;
import ru.weldalix.metainfoadmin.client.common.objectcommands.form.ObjectFormAfterBindHandler;
import ru.weldalix.metainfoadmin.client.interfaze.navigation.forms.properties.AddButtonPropertyControllerImpl;
import ru.weldalix.metainfoadmin.client.interfaze.navigation.forms.properties.AddMenuItemFormAfterBindHandlerImpl;
import ru.weldalix.metainfoadmin.client.interfaze.navigation.forms.properties.EditMenuItemFormAfterBindHandlerImpl;
import ru.weldalix.metainfoadmin.client.interfaze.navigation.forms.properties.MenuItemPropertyControllerFactoryImpl;
import ru.weldalix.metainfoadmin.client.interfaze.navigation.forms.properties.MenuItemPropertyDescriptorFactoryImpl;
import ru.weldalix.metainfoadmin.client.interfaze.navigation.forms.tree.FastCreateTreeGinModule;

public class EditNavigationSettingsFormGinModule extends AbstractGinModule
{

    @Override
    protected void configure()
    {
        install(new FastCreateTreeGinModule());

        // Edit forms for MenuItem get their property controllers from
        // MenuItemPropertyControllerFactoryImpl and their parameter descriptors from
        // MenuItemPropertyDescriptorFactoryImpl.
        install(PropertyControllerGinModule.create(MenuItem.class, ObjectFormEdit.class)
                .setPropertyControllerFactory(new TypeLiteral<MenuItemPropertyControllerFactoryImpl>()
                {
                })
                .setPropertyParametersDescriptorFactory(new TypeLiteral<MenuItemPropertyDescriptorFactoryImpl>()
                {
                }));

        // Select lists of MenuItem use the HasCode-based code extractor and the ITitled-based
        // title extractor.
        install(SelectListGinModule
                .create(MenuItem.class)
                .setCodeExtractor(new TypeLiteral<SelectListCodeExtractorHasCodeImpl<MenuItem>>()
                {})
                .setTitleExtractor(new TypeLiteral<SelectListExtractorITitledImpl<MenuItem>>()
                {}));

        // Builds an assisted factory whose create methods return PropertyControllerSyncImpl for a
        // single-select MenuItem field; the anonymous TypeLiteral subclasses keep the generic
        // arguments, which erasure would otherwise drop.
        install(new GinFactoryModuleBuilder()
                .implement(PropertyController.class,
                        new TypeLiteral<PropertyControllerSyncImpl<MenuItem, SingleSelectProperty<MenuItem>>>()
                        {
                        })
                .build(
                        new TypeLiteral<PropertyControllerSyncFactoryInj<MenuItem, SingleSelectProperty<MenuItem>>>()
                        {
                        }));

        // The same extractor setup as for MenuItem, applied to Reference select lists.
        install(SelectListGinModule
                .create(Reference.class)
                .setCodeExtractor(new TypeLiteral<SelectListCodeExtractorHasCodeImpl<Reference>>()
                {})
                .setTitleExtractor(new TypeLiteral<SelectListExtractorITitledImpl<Reference>>()
                {}));

        // A separate factory binding for Reference, kept apart from the MenuItem one by its full
        // generic type.
        install(new GinFactoryModuleBuilder()
                .implement(PropertyController.class,
                        new TypeLiteral<PropertyControllerSyncImpl<Reference, SingleSelectProperty<Reference>>>()
                        {
                        })
                .build(
                        new TypeLiteral<PropertyControllerSyncFactoryInj<Reference, SingleSelectProperty<Reference>>>()
                        {
                        }));

        // A controller for a property holding a collection of DtObject is made by
        // AddButtonPropertyControllerImpl instead of the generic synchronous controller.
        install(new GinFactoryModuleBuilder()
                .implement(PropertyController.class,
                        new TypeLiteral<AddButtonPropertyControllerImpl>() {})
                .build(
                        new TypeLiteral<PropertyControllerSyncFactoryInj<Collection<DtObject>, HasProperties.Property<Collection<DtObject>>>>()
                        {
                        }));

        //для форм создания и редактирования пункта навигации
        bind(new TypeLiteral<ObjectFormAfterBindHandler<ObjectFormAdd, MenuItem>>()
        {
        }).to(AddMenuItemFormAfterBindHandlerImpl.class);
        // Edit forms get a different after-bind handler from add forms, chosen by the form type
        // argument.
        bind(new TypeLiteral<ObjectFormAfterBindHandler<ObjectFormEdit, MenuItem>>()
        {
        }).to(EditMenuItemFormAfterBindHandlerImpl.class);
    }
    
    /**
     * Codes of the menu item form properties.
     */
    public interface MenuItemPropertyCode
    {
        String TITLE = "menuItemTitle";
        String TYPE = "menuItemType";
        String PARENT = "menuItemParent";
        //значения для типа пункта навигации
        String ADD_BUTTON_VALUE = "MenuItemForAddButton";
        String REFERENCE_VALUE = "MenuItemForReference";
        String REFERENCE_TAB_VALUE = "MenuItemForReferenceTab";
        
    }
    
    /**
     * Codes of context values; MENU_ITEM has the same string as MenuItemPropertyCode.TYPE.
     */
    public interface MenuItemContextValueCode
    {
        String SETTINGS = "navigationSettings";
        String MENU_ITEM = "menuItemType";
    }
}
