/*
 * Registers display parameters for the five settings-form properties: a caption from
 * AdvListSettingsMessages, an integer running 0 to 4 in registration order, and three boolean
 * flags. The mode radio group has an empty caption. The share tree is the only entry whose last
 * two flags are false, and the codes match those the controller factory registers.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.singlesettings;

import com.google.inject.Inject;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyParametersDescriptorFactoryImpl;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.AdvListSettingsMessages;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettings;

public class AdvlistSettingsPropertyParametersDescriptorFactoryImpl<F extends ObjectForm>
        extends PropertyParametersDescriptorFactoryImpl<AdvlistSettings, F>
{
    @Inject
    private AdvListSettingsMessages messages;

    @Override
    protected void build()
    {
        register("modeAdvlistSettings", "", false, 0, true, true);
        register("titleAdvlistSettings", messages.settingsTitle(), true, 1, true, true);
        register("defaultCheckboxAdvlistSettings", messages.openAsDefault(), false, 2, true, true);
        register("commonCheckboxAdvlistSettings", messages.commonSettings(), false, 3, true, true);
        register("commonTreeAdvlistSettings", messages.shareWith(), true, 4, false, false);
    }
}
