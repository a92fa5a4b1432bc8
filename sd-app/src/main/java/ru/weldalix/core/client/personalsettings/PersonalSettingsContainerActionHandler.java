package ru.weldalix.core.client.personalsettings;

/**
 * Receives the Save and Cancel actions of the settings container.
 */
public interface PersonalSettingsContainerActionHandler
{
    /** Нажали на клавишу "Отмена" */
    void onCancel();

    /** Нажали на клавишу "Сохранить" */
    void onSave();
}
