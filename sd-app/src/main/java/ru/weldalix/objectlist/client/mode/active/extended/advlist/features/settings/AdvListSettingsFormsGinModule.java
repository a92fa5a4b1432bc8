/*
 * Gin configuration for the advlist settings forms. It installs the settings list module and binds
 * both the add and the edit variant of AdvlistSettingsPresenter. It also supplies the IProperties
 * named defaultPropertyValuesAdvlistSettings from DefaultPropertyValueProvider, so any injection
 * point with that name gets the form's starting values.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings;

import com.google.common.collect.Sets;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.AdvlistSettingsListGinModule;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.singlesettings.AdvlistSettingsPresenter;

/**
 * Модуль Gin, создающий формы для работы с фичей сохранения настроек в advlist
 */
public class AdvListSettingsFormsGinModule
        extends AbstractGinModule
{
    /**
     * Провайдер значений по умолчанию для формы сохранения настроек advlist
     */
    static class DefaultPropertyValueProvider
            implements Provider<IProperties>
    {
        /**
         * Each call builds a new MapProperties and a new empty set, so maps returned by different
         * calls share no values.
         */
        @Override
        public IProperties get()
        {
            final MapProperties result = new MapProperties();
            // For a new form the mode is "new", the title is empty, both checkboxes are false and
            // the tree selection is an empty set.
            result.put("modeAdvlistSettings", "new");
            result.put("titleAdvlistSettings", "");
            result.put("commonCheckboxAdvlistSettings", false);
            result.put("commonTreeAdvlistSettings", Sets.newHashSet());
            result.put("defaultCheckboxAdvlistSettings", false);
            return result;
        }
    }

    /**
     * The anonymous TypeLiteral subclasses keep the type argument, so the ObjectFormAdd and
     * ObjectFormEdit presenters become two separate binding keys that a plain class literal could
     * not express.
     */
    @Override
    protected void configure()
    {
        // формы списка настроек
        install(new AdvlistSettingsListGinModule());
        // объект создания
        bind(new TypeLiteral<AdvlistSettingsPresenter<ObjectFormAdd>>(){});
        // объект редактирования
        bind(new TypeLiteral<AdvlistSettingsPresenter<ObjectFormEdit>>(){});
        // значения по умолчанию берутся из провайдера значений по умолчанию
        bind(IProperties.class)
                .annotatedWith(Names.named("defaultPropertyValuesAdvlistSettings"))
                .toProvider(DefaultPropertyValueProvider.class);
    }
}
