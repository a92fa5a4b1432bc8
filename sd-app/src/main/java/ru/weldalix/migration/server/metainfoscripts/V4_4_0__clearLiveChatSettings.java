/*
 * Resets the logo, the online and offline welcome texts and the online and offline closing
 * speeches of the single stored live chat settings entry to defaults. All other fields keep their
 * stored values. Default texts come from message resources, and the logo UUID is cleared to an
 * empty string. The defaults object is filled first because it is also the fallback passed to the
 * storage lookup.
 */
package ru.weldalix.migration.server.metainfoscripts;

import java.sql.Connection;

import javax.inject.Inject;

import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.metainfo.shared.livechat.LiveChatSettings;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Сбрасывает логотип, приветствия и прощальные фразы в настройках чата
 * к значениям по умолчанию.
 *
 */
public class V4_4_0__clearLiveChatSettings extends JavaMigrationScript
{
    @Inject
    private MetaStorageService metaStorageService;
    
    @Inject
    private MessageFacade messages;
    
    /**
     * Instance field despite its constant-style name; it is filled only inside migrate, so it
     * holds no message texts before that call.
     */
    private LiveChatSettings EMPTY_SETTINGS = new LiveChatSettings();

    @Override
    public void migrate(Connection connection) throws Exception
    {
        // задаем значения по умолчанию
        EMPTY_SETTINGS.setLogotypeFileUuid("");
        // Message keys are resolved without an explicit locale, so the texts follow
        // MessageFacade's default resolution.
        EMPTY_SETTINGS.setOnlineWelcome(messages.getMessage("defaultOnlineWelcome"));
        EMPTY_SETTINGS.setOfflineWelcome(messages.getMessage("defaultOfflineWelcome"));
        EMPTY_SETTINGS.setOnlineClosingSpeech(messages.getMessage("defaultOnlineClosingSpeech"));
        EMPTY_SETTINGS.setOfflineClosingSpeech(messages.getMessage("defaultOfflineClosingSpeech"));

        // получаем текущие настройки (или настройки по умолчанию, если их нет)
        LiveChatSettings liveChatSettings = null;
        liveChatSettings = metaStorageService.get("LiveChatSettings", "single", EMPTY_SETTINGS);
        // вписываем значения по умолчанию
        liveChatSettings.setLogotypeFileUuid(EMPTY_SETTINGS.getLogotypeFileUuid());
        liveChatSettings.setOfflineClosingSpeech(EMPTY_SETTINGS.getOfflineClosingSpeech());
        liveChatSettings.setOnlineClosingSpeech(EMPTY_SETTINGS.getOnlineClosingSpeech());
        liveChatSettings.setOnlineWelcome(EMPTY_SETTINGS.getOnlineWelcome());
        liveChatSettings.setOfflineWelcome(EMPTY_SETTINGS.getOfflineWelcome());
        // и сохраняем
        metaStorageService.save(liveChatSettings, "LiveChatSettings", "single");
    }
}
