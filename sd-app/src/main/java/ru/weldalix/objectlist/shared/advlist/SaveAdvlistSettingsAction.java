/*
 * Sends list settings to be saved, together with how to treat them: whether they are new, default
 * or active, whether saving is needed, and the class, content and card they belong to. The
 * settings pass through AdvlistUtils on the way in. The reply is a SaveAdvlistSettingsResponse
 * carrying client-side settings.
 */
package ru.weldalix.objectlist.shared.advlist;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Action для сохранения настроек списка
 */
public class SaveAdvlistSettingsAction implements Action<SaveAdvlistSettingsResponse>
{
    private AdvlistSettings settings;
    private boolean newSettings;
    private ClassFqn fqn;
    private String contentUuid;
    private ClassFqn cardFqn;

    /**
     * Read through isDefault, isActive and isNecessaryToSave; the getter names differ from the
     * field names.
     */
    private boolean def;
    private boolean active;
    private boolean needToSave;

    public SaveAdvlistSettingsAction(AdvlistSettings settings, boolean newSettings, boolean def, boolean active,
            ClassFqn fqn, String contentUuid, ClassFqn cardFqn, boolean needToSave)
    {
        setSettings(settings);
        setNewSettings(newSettings);
        this.fqn = fqn;
        this.contentUuid = contentUuid;
        this.def = def;
        this.active = active;
        this.cardFqn = cardFqn;
        this.needToSave = needToSave;
    }

    @SuppressWarnings("unused")
    protected SaveAdvlistSettingsAction()
    {
    }

    public ClassFqn getCardFqn()
    {
        return cardFqn;
    }

    public String getContentUuid()
    {
        return contentUuid;
    }

    public ClassFqn getFqn()
    {
        return fqn;
    }

    public AdvlistSettings getSettings()
    {
        return settings;
    }
    public boolean isActive()
    {
        return active;
    }

    public boolean isDefault()
    {
        return def;
    }

    public boolean isNecessaryToSave()
    {
        return needToSave;
    }

    public boolean isNewSettings()
    {
        return newSettings;
    }

    private void setNewSettings(boolean newSettings)
    {
        this.newSettings = newSettings;
    }

    private void setSettings(AdvlistSettings settings)
    {
        // Stores what AdvlistUtils.swapDtObjectToUuid returns, so getSettings gives that result,
        // not necessarily the object that was passed in.
        this.settings = AdvlistUtils.swapDtObjectToUuid(settings);
    }
}
