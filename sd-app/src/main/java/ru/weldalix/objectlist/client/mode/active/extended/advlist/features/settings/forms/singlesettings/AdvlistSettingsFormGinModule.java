/*
 * Gin module for the single-settings form. It installs the property and tree modules and builds
 * property controller modules for AdvlistSettings in both the add form and the edit form. It also
 * binds one shared "everybody" DtObject. The string constants name the form's property codes and
 * related keys, and PROPERTIES fixes the order of the five form properties.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.singlesettings;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import java.util.Arrays;
import java.util.List;

import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyControllerGinModule;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.AdvListSettingsMessages;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.singlesettings.props.AdvlistSettingsPropertiesGinModule;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.tree.AdvlistSettingsTreeGinModule;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettings;

/**
 * <p>
 * Зависимости для формы редактирования настроек
 * </p>
 * 
 */
public class AdvlistSettingsFormGinModule extends AbstractGinModule
{
    public static final String MODE_NEW = "new";
    public static final String MODE_CURRENT = "current";
    public static final String MODE = "modeAdvlistSettings";
    public static final String TITLE = "titleAdvlistSettings";
    public static final String COMMON_CHECKBOX = "commonCheckboxAdvlistSettings";
    public static final String COMMON_TREE = "commonTreeAdvlistSettings";
    public static final String DEFAULT_CHECKBOX = "defaultCheckboxAdvlistSettings";

    /**
     * Builds the "everybody" object from that code, the localized messages.all() text and the
     * employee class FQN constant.
     */
    static class EverybodyDtObjectProvider implements Provider<DtObject>
    {
        @Inject
        private AdvListSettingsMessages messages;

        @Override
        public DtObject get()
        {
            SimpleDtObject dto = new SimpleDtObject("everybody", messages.all(), Constants.Employee.FQN);
            // Marks the object as a leaf so a tree does not treat it as expandable.
            dto.setProperty("dtoTree#isLeaf", true);
            return dto;
        }
    }

    /**
     * Order here is mode, title, default checkbox, common checkbox, common tree.
     */
    public static final List<String> PROPERTIES = Arrays.asList(MODE, TITLE, DEFAULT_CHECKBOX, COMMON_CHECKBOX, COMMON_TREE);
    public static final String IS_CURRENT_USER_SETTINGS = "isCurrentUserSettings";
    public static final String CLASS_FQN = "classFqn";
    public static final String ADVLIST_SETTINGS = "advlistSettings";

    public static final String DEFAULT_PROPERTY_VALUES = "defaultPropertyValuesAdvlistSettings";

    @Override
    protected void configure()
    {
        install(new AdvlistSettingsPropertiesGinModule());
        install(new AdvlistSettingsTreeGinModule());
        configureAddForm();
        configureEditForm();
        // Singleton scope makes the provider run once per injector, so every injection point named
        // "everybody" gets the same instance.
        bind(DtObject.class).annotatedWith(Names.named("everybody")).toProvider(
                EverybodyDtObjectProvider.class).in(Singleton.class);
        
    }
    
    private void configureAddForm()
    {
        // The anonymous TypeLiteral subclasses keep the generic form type, which erasure would
        // otherwise lose, so the add and edit forms each get factories parameterized by their own
        // form class.
        install(PropertyControllerGinModule.create(AdvlistSettings.class, ObjectFormAdd.class)
                .setPropertyControllerFactory(
                        new TypeLiteral<AdvlistSettingsPropertyControllerFactoryImpl<ObjectFormAdd>>()
                        {
                            // empty
                        }
                )
                .setPropertyParametersDescriptorFactory(
                        new TypeLiteral<AdvlistSettingsPropertyParametersDescriptorFactoryImpl<ObjectFormAdd>>()
                        {
                            // empty
                        }));
    }

    private void configureEditForm()
    {
        // Same wiring as the add form, with ObjectFormEdit as the form type.
        install(PropertyControllerGinModule.create(AdvlistSettings.class, ObjectFormEdit.class)
                .setPropertyControllerFactory(
                        new TypeLiteral<AdvlistSettingsPropertyControllerFactoryImpl<ObjectFormEdit>>()
                        {
                            // empty
                        }
                )
                .setPropertyParametersDescriptorFactory(
                        new TypeLiteral<AdvlistSettingsPropertyParametersDescriptorFactoryImpl<ObjectFormEdit>>()
                        {
                            // empty
                        }));
    }
}
