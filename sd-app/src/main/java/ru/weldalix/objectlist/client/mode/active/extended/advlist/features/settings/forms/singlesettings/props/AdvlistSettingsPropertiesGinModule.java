/*
 * Gin module that installs an assisted-injection factory, so that calls to
 * AdvlistSettingsTreePropertyControllerFactory return AdvlistSettingsTreePropertyControllerImpl
 * instances typed as PropertyController.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.singlesettings.props;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.widgets.properties.container.elements.PropertyController;

public class AdvlistSettingsPropertiesGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        bindCommonTree();
    }

    private void bindCommonTree()
    {
        // The factory's arguments go to the implementation's @Assisted constructor parameters. The
        // anonymous TypeLiteral subclass keeps the factory's generic type, which a plain class
        // literal would lose.
        install(new GinFactoryModuleBuilder()
                .implement(PropertyController.class, AdvlistSettingsTreePropertyControllerImpl.class)
                .build(new TypeLiteral<AdvlistSettingsTreePropertyControllerFactory>()
                {
                }));
    }
}
