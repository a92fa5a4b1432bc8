/*
 * Rewrites the captions of tool elements on every stored form so they carry the standard localized
 * texts. migrate loads all containers of kind "metaWindow" and hands them to localizeTools, which
 * walks each form's content tree through setLocalizedTitles and saves the container back. For each
 * Tool it finds, setToolTitle asks getTitleCode for a standard code. titleToCode gets that code by
 * comparing a caption's Russian or English text with each "ToolTitle.*" message in that language
 * and returning the key suffix. On a match the caption is replaced with the "ru" message and, when
 * present, the "en" message for that key; tools with no match are left as they were.
 */
package ru.weldalix.migration.server.metainfoscripts;

import com.googlecode.functionalcollections.Block;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.sql.Connection;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.springframework.context.NoSuchMessageException;

import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.EventFilterTool;
import ru.weldalix.metainfo.shared.ui.LocalizedString;
import ru.weldalix.metainfo.shared.ui.Tool;
import ru.weldalix.metainfo.shared.ui.UIContainer;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Локализация названий всех инструментов
 *
 */
public class V4_2_12_0__localize_all_tools extends JavaMigrationScript
{

    /**
     * Supplies the ToolTitle.* texts, both to recognise existing captions and to write the new
     * ones.
     */
    @Inject
    MessageFacade          messages;

    /**
     * Source of the forms and the store they are written back to.
     */
    @Inject
    MetaStorageService     metaStorage;

    /**
     * Локализует заголовки инструментов для {@link UIContainer}'ов и сохраняет их.
     *
     * @param uiForms
     *            формы, инструменты которых необходимо локализовать
     */
    public void localizeTools(final Collection<UIContainer> uiForms)
    {
        // Each container is handled and saved on its own, so a form is written even when none of
        // its tools changed.
        FunctionalIterables.make(uiForms).each(new Block<UIContainer>()
        {
            @Override
            public void apply(final UIContainer contentInfo)
            {
                Content content = contentInfo.getContent();
                ClassFqn fqn = contentInfo.getFqn();

                // Titles are set on the content object in place before the save below, so the
                // stored form includes them.
                setLocalizedTitles(content);

                // Saved back under the key "<fqn>:<code>" in the same "metaWindow" kind the
                // containers were read from.
                metaStorage.save(contentInfo, "metaWindow",
                        fqn.toString() + ":" + contentInfo.getCode());
            }
        });
    }

    @Override
    public void migrate(Connection connection)
        throws Exception
    {
        // Every container of this kind is loaded at once; an empty collection leads to no saves.
        Collection<UIContainer> allUiForms = metaStorage.get("metaWindow");
        localizeTools(allUiForms);
    }

    private String getTitleCode(Collection<LocalizedString> title)
    {
        // An empty caption is only reached for an EventFilterTool (see setToolTitle) and is
        // matched as an empty Russian text; unless some message is empty, titleToCode falls
        // through to its last branch and yields "showRelated".
        if (title.isEmpty())
        {
            return titleToCode("", "ru");
        }

        // Entries are tried in caption order and the first one whose text matches returns;
        // languages other than "ru" and "en" are ignored. For example, a caption with an unmatched
        // "en" entry followed by a "ru" entry equal to the Russian delete text gives "delete".
        for (LocalizedString str : title)
        {
            if ("ru".equals(str.getLang()))
            {
                if (titleToCode(str.getValue(), "ru") != null)
                    return titleToCode(str.getValue(), "ru");
            }
            else if ("en".equals(str.getLang()))
            {
                if (titleToCode(str.getValue(), "en") != null)
                    return titleToCode(str.getValue(), "en");
            }
        }
        // null tells setToolTitle to keep the caption unchanged.
        return null;
    }

    private void setLocalizedTitles(Content content)
    {
        Collection<Content> childs = content.getChilds();
        // A null child collection ends the recursion for that branch.
        if (childs != null)
        {
            for (Content child : childs)
            {
                if (child instanceof Tool)
                {
                    setToolTitle((Tool)child);
                }
                // Recursion also descends into tools themselves, so tools nested at any depth are
                // reached.
                setLocalizedTitles(child);
            }
        }
    }

    private void setToolTitle(Tool tool)
    {
        // An EventFilterTool with an empty caption still continues and gets its title through the
        // empty-caption path in getTitleCode.
        if (tool.getCaption().isEmpty() && !(tool instanceof EventFilterTool))
        {
            // Если инструмент не общий (не EventFilterTool без заголовка) и вообще без заголовка, то и трогать его не
            // надо
            return;
        }

        String code = getTitleCode(tool.getCaption());
        if (code != null)
        {
            // The key is rebuilt from the code, which is the suffix of the message key that
            // matched; for example, code "delete" gives "ToolTitle.delete".
            String titleCode = "ToolTitle." + code;
            List<LocalizedString> caption = tool.getCaption();
            // Old entries in every language are dropped, so the caption holds only the regenerated
            // ones.
            caption.clear();

            caption.add(new LocalizedString("ru", messages.getMessage(titleCode, new Locale("ru"))));
            try
            {
                // English is optional: when getMessageUnsafe throws NoSuchMessageException, the
                // caption keeps only the Russian entry.
                caption.add(new LocalizedString("en", messages.getMessageUnsafe(titleCode, new Locale("en"))));
            }
            catch (NoSuchMessageException e)
            {
                // Ничего не делаем
            }
        }
    }

    private String titleToCode(String title, String locale)
    {
        // Messages are fetched in the given locale and compared in this fixed order, so if two
        // keys share the same text the earlier one wins. Each returned code is exactly the key
        // suffix, which setToolTitle relies on to rebuild the key.
        if (messages.getMessage("ToolTitle.savePresentation", new Locale(locale)).equals(title))
        {
            return "savePresentation";
        }
        else if (messages.getMessage("ToolTitle.add", new Locale(locale)).equals(title))
        {
            return "add";
        }
        else if (messages.getMessage("ToolTitle.addRelation", new Locale(locale)).equals(title))
        {
            return "addRelation";
        }
        else if (messages.getMessage("ToolTitle.addFile", new Locale(locale)).equals(title))
        {
            return "addFile";
        }
        else if (messages.getMessage("ToolTitle.delete", new Locale(locale)).equals(title))
        {
            return "delete";
        }
        else if (messages.getMessage("ToolTitle.move", new Locale(locale)).equals(title))
        {
            return "move";
        }
        else if (messages.getMessage("ToolTitle.edit", new Locale(locale)).equals(title))
        {
            return "edit";
        }
        else if (messages.getMessage("ToolTitle.remove", new Locale(locale)).equals(title))
        {
            return "remove";
        }
        else if (messages.getMessage("ToolTitle.restore", new Locale(locale)).equals(title))
        {
            return "restore";
        }
        else if (messages.getMessage("ToolTitle.changeType", new Locale(locale)).equals(title))
        {
            return "changeType";
        }
        else if (messages.getMessage("ToolTitle.addSc", new Locale(locale)).equals(title))
        {
            return "addSc";
        }
        else if (messages.getMessage("ToolTitle.changePassword", new Locale(locale)).equals(title))
        {
            return "changePassword";
        }
        else if (messages.getMessage("ToolTitle.addComment", new Locale(locale)).equals(title))
        {
            return "addComment";
        }
        else if (messages.getMessage("ToolTitle.openMassServiceCallForm", new Locale(locale)).equals(title))
        {
            return "openMassServiceCallForm";
        }
        else if (messages.getMessage("ToolTitle.changeState", new Locale(locale)).equals(title))
        {
            return "changeState";
        }
        else if (messages.getMessage("ToolTitle.editResponsible", new Locale(locale)).equals(title))
        {
            return "editResponsible";
        }
        else if (messages.getMessage("ToolTitle.changeAssociation", new Locale(locale)).equals(title))
        {
            return "changeAssociation";
        }
        else if (messages.getMessage("ToolTitle.copy", new Locale(locale)).equals(title))
        {
            return "copy";
        }
        else if (messages.getMessage("ToolTitle.sort", new Locale(locale)).equals(title))
        {
            return "sort";
        }
        else if (messages.getMessage("ToolTitle.filtration", new Locale(locale)).equals(title))
        {
            return "filtration";
        }
        else if (messages.getMessage("ToolTitle.exportAdvlist", new Locale(locale)).equals(title))
        {
            return "exportAdvlist";
        }
        else if (messages.getMessage("ToolTitle.refreshList", new Locale(locale)).equals(title))
        {
            return "refreshList";
        }
        else if (messages.getMessage("ToolTitle.extendedSearchParams", new Locale(locale)).equals(title))
        {
            return "extendedSearchParams";
        }
        else if (messages.getMessage("ToolTitle.showRemoved", new Locale(locale)).equals(title))
        {
            return "showRemoved";
        }
        else if (messages.getMessage("ToolTitle.createNewReportWithCurrentParameters", new Locale(locale)).equals(title))
        {
            return "createNewReportWithCurrentParameters";
        }
        else if (messages.getMessage("ToolTitle.refresh", new Locale(locale)).equals(title))
        {
            return "refresh";
        }
        else if (messages.getMessage("ToolTitle.rebuildReport", new Locale(locale)).equals(title))
        {
            return "rebuildReport";
        }
        else if (messages.getMessage("ToolTitle.parameters", new Locale(locale)).equals(title))
        {
            return "parameters";
        }
        else if (messages.getMessage("ToolTitle.exportReportButton", new Locale(locale)).equals(title))
        {
            return "exportReportButton";
        }
        else if (messages.getMessage("ToolTitle.showRelated", new Locale(locale)).equals(title))
        {
            return "showRelated";
        }
        else if (messages.getMessage("ToolTitle.print", new Locale(locale)).equals(title))
        {
            return "print";
        }
        else if (title.isEmpty())
            return "showRelated";
        // Reached only when the title is non-empty and matches none of the messages.
        return null;
    }

}
