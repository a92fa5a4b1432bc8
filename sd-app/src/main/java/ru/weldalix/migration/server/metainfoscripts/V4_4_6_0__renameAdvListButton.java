/*
 * Rewrites the caption of the save-list-presentation button in stored UI layouts. The old and new
 * titles come from the message bundle. Every content supplied by the migration utilities is
 * scanned, and an action tool coded saveAdvlistPrs whose caption matches the old title gets fresh
 * Russian and English captions. Each touched UI container goes into a set, so a container that
 * holds several such tools is saved only once, after the scan ends.
 */
package ru.weldalix.migration.server.metainfoscripts;

import com.google.common.collect.Sets;

import java.sql.Connection;
import java.util.Locale;
import java.util.Set;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.metainfo.shared.ui.ActionTool;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.LocalizedString;
import ru.weldalix.metainfo.shared.ui.UIContainer;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Переименование кнопки сохранения представления списка
 */
public class V4_4_6_0__renameAdvListButton extends JavaMigrationScript
{
    /**
     * Ключ старого заголовка кнопки
     */
    private static final String OLD_TITLE = "savePrsOld";

    @Inject
    private MetaStorageService metaStorageService;

    @Inject
    private MetainfoMigrationUtils migrationUtils;

    @Inject
    MessageFacade messages;

    @Override
    public void migrate(Connection connection) throws Exception
    {
        Set<UIContainer> modifiedUIs = Sets.newHashSet();
        String newValueRU = messages.getMessage("ToolTitle.savePresentation", new Locale("ru"));
        String newValueEN = messages.getMessage("ToolTitle.savePresentation", new Locale("en"));
        // Only the Russian text of the old title is looked up, so a caption matches only when its
        // value equals that Russian string, whatever its language tag.
        String oldValue = messages.getMessage("ToolTitle."+OLD_TITLE, new Locale("ru"));

        for(Pair<UIContainer, Content> contentPair : migrationUtils.getContents())
        {
            if(ActionTool.class.isAssignableFrom(contentPair.getRight().getClass()))
            {
                ActionTool tool = (ActionTool)contentPair.getRight();
                if(tool.getCode().equals("saveAdvlistPrs"))
                {
                    for(LocalizedString caption : tool.getCaption())
                    {
                        if(oldValue.equals(caption.getValue()))
                        {
                            // Clearing drops every earlier language version, including any besides
                            // ru and en. The break below then leaves the loop over the list that
                            // was just replaced.
                            tool.getCaption().clear();
                            tool.getCaption().add(new LocalizedString("ru", newValueRU));
                            tool.getCaption().add(new LocalizedString("en", newValueEN));
                            modifiedUIs.add(contentPair.getLeft());
                            break;
                        }
                    }
                }
            }
        }

        for(UIContainer modifiedUI : modifiedUIs)
        {
            // Each container is saved under the metaWindow type, keyed by its FQN and code joined
            // with a colon.
            metaStorageService.save(modifiedUI, "metaWindow", modifiedUI.getFqn().toString() + ":" + modifiedUI.getCode());
        }
    }
}
