/*
 * Assisted-inject factory that builds a row-mode presenter for a given context.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.rowmode;

import ru.weldalix.core.client.mvp.Presenter;

public interface AdvlistSettingsListRowModeControllerFactory
{
    Presenter create(AdvlistSettingsListRowModeContext context);
}
