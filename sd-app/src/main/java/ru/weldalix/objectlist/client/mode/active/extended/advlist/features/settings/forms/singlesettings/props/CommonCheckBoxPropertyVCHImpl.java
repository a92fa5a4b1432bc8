/*
 * Value-change delegate: whenever the watched checkbox changes, it looks up the controller
 * registered as commonTreeAdvlistSettings and asks it to refresh, so that property re-evaluates
 * its state.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.singlesettings.props;

import com.google.inject.Singleton;

import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyController;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateVCH;

/**
 * Делегат для обновления дерево-свойства, если изменяется чекбокс
 */
@Singleton
public class CommonCheckBoxPropertyVCHImpl implements PropertyDelegateVCH
{
    @Override
    public void onValueChanged(PropertyContainerContext context)
    {
        context.getPropertyControllers().<PropertyController> get("commonTreeAdvlistSettings").refresh();
    }
}
