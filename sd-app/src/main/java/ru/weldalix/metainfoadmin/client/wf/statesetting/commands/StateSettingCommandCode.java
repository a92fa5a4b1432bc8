package ru.weldalix.metainfoadmin.client.wf.statesetting.commands;

/**
 * Содержит коды команд на основе которых создаются и вызываются команды
 *
 */
public interface StateSettingCommandCode
{
    /**
     * These codes are the keys used by StateSettingCommandFactoryInitializer, so changing one here
     * also changes how that command is looked up.
     */
    String VIEW =  "viewStateSettingCommand"; //$NON-NLS$
    String EDIT =  "editStateSettingCommand"; //$NON-NLS$
    String PRE_FILL =  "preFillStateSettingCommand"; //$NON-NLS$
    String POST_FILL = "postFillStateSettingCommand"; //$NON-NLS$
}
