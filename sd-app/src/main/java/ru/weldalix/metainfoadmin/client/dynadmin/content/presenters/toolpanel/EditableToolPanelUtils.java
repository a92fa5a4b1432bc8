/*
 * Works out display strings for tool-panel tools and sorts tools by them. getToolTitle picks a
 * title from the tool's localized caption or from a built-in message, depending on the tool type.
 * getToolAction finds the caption of the matching tool in a reference panel by comparing actions.
 * The comparator orders tools by getToolTitle using the browser's locale-aware string comparison.
 * Unsupported tool types cause an IllegalArgumentException in both lookups.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel;

import java.util.Comparator;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.shared.utils.ILocaleInfo;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.ui.ActionTool;
import ru.weldalix.metainfo.shared.ui.AdvlistPrsSelectTool;
import ru.weldalix.metainfo.shared.ui.RefreshObjectListTool;
import ru.weldalix.metainfo.shared.ui.ShowRemovedTool;
import ru.weldalix.metainfo.shared.ui.Tool;
import ru.weldalix.metainfo.shared.ui.ToolPanel;

@Singleton
public class EditableToolPanelUtils
{
    @Inject
    private MetainfoUtils metainfoUtils;
    @Inject
    private CommonMessages cmessages;
    @Inject
    private EditableToolPanelMessages messages;
    @Inject
    private ILocaleInfo localeInfo;

    /**
     * Компаратор для тулов с учетом локали из {@link ILocaleInfo} и нативным методом сравнения {@link String}
     */
    public Comparator<Tool> LOCALIZED_TITLE_COMPARATOR = new Comparator<Tool>()
    {

        @Override
        public int compare(Tool tool1, Tool tool2)
        {
            // Both titles come from getToolTitle, so the comparator throws on the same tool types
            // that method rejects.
            String title1 = getToolTitle(tool1);
            String title2 = getToolTitle(tool2);
            // JavaScript localeCompare with the current language returns a negative number, zero
            // or a positive number. For example, in Russian "Б" sorts after "А".
            return nativeCompare(title1, title2, localeInfo.getCurrentLang());
        }

        /**
         * Нативное сравнение строк с учётом языка.
         */
        private native int nativeCompare(String string1, String string2, String lang)
        /*-{
            return string1.localeCompare(string2, String(lang));
        }-*/;
    };

    /**
     * Функция получения действия у {@link Tool} представления. Для этого мы находим кнопку с таким же action'ом в
     * шаблонной панели действий {@link ToolPanel}.
     */
    public String getToolAction(Tool tool, ToolPanel hardcodedToolPanel)
    {
        // The view-selection tool has no action, so it always gets the fixed "select view"
        // message.
        if (tool instanceof AdvlistPrsSelectTool)
            return messages.selectView();
        if (!(tool instanceof ActionTool))
            throw new IllegalArgumentException("wrong tool type: " + tool);
        ActionTool actionTool = (ActionTool)tool;
        // Returns the caption of the first ActionTool in the reference panel whose action equals
        // this tool's action. Tools in that panel that are not ActionTools are ignored.
        for (Tool hardcodedTool : hardcodedToolPanel.getTools())
        {
            if (!(hardcodedTool instanceof ActionTool))
                continue;
            ActionTool hardcodedActionTool = (ActionTool)hardcodedTool;
            if (!ObjectUtils.equals(hardcodedActionTool.getAction(), actionTool.getAction()))
                continue;
            return metainfoUtils.getLocalizedValue(hardcodedActionTool.getCaption());
        }
        throw new IllegalArgumentException("unknown tool - no such tool in hardcoded: " + tool);
    }

    /**
     * Функция получения названия у {@link Tool} для текущего представления
     */
    public String getToolTitle(Tool tool)
    {
        // The refresh and show-removed checks come before the general ActionTool branch so that an
        // empty caption falls back to a built-in message. For example, an empty refresh caption
        // gives cmessages.refresh().
        if (tool instanceof RefreshObjectListTool)
        {
            String titleFromContent = metainfoUtils.getLocalizedValue(((ActionTool)tool).getCaption());
            if (!ObjectUtils.isEmpty(titleFromContent))
                return titleFromContent;
            return cmessages.refresh();
        }
        if (tool instanceof ShowRemovedTool)
        {
            String titleFromContent = metainfoUtils.getLocalizedValue(((ActionTool)tool).getCaption());
            if (!ObjectUtils.isEmpty(titleFromContent))
                return titleFromContent;
            return cmessages.showRemoved();
        }
        // Any other ActionTool returns its localized caption as it is, with no fallback when that
        // caption is empty.
        if (tool instanceof ActionTool)
            return metainfoUtils.getLocalizedValue(((ActionTool)tool).getCaption());
        if (tool instanceof AdvlistPrsSelectTool)
            return messages.selectView();
        // Tools that are neither an ActionTool nor an AdvlistPrsSelectTool have no title.
        throw new IllegalArgumentException("wrong tool type");
    }
}
