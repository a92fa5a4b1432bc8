/*
 * Turns the script-info cache into rows of the script catalog table. getData walks every cached
 * entry and asks the isFiltered hook whether to keep it. Each kept entry becomes a row with its
 * number, description, body, category title, sorted metaclass titles and a link to the script's
 * card. Subclasses override the hook to narrow the list, and they store their filter value on the
 * current thread before calling getData. Row order follows the cache's iteration order.
 */
package ru.weldalix.metainfoadmin.server.script;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.infinispan.CacheImpl;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.script.ScriptInfoCacheEntry;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.script.places.ScriptCategory;
import ru.weldalix.guic.server.controller.TableListSimpleDataSource;
import ru.weldalix.guic.shared.components.TableList;
import ru.weldalix.guic.shared.environment.IUIEnvironment;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Контроллер списка скриптов в каталоге.
 */
@Component(value = "ru.weldalix.metainfoadmin.server.script.ScriptsListController")
public class ScriptsListController implements TableListSimpleDataSource
{
    /**
     * Every value in this cache is cast to ScriptInfoCacheEntry, so another value type would throw
     * ClassCastException.
     */
    @Inject
    @Named("scriptInfoCache")
    private CacheImpl<Object, Object> cache;
    @Inject
    private MessageFacade messages;
    @Inject
    private MetainfoService metainfo;

    @Override
    public ArrayList<DtObject> getData(TableList tableList, IUIEnvironment env)
    {
        ArrayList<DtObject> data = new ArrayList<>();
        for (Object value : cache.values())
        {
            ScriptInfoCacheEntry info = (ScriptInfoCacheEntry)value;
            // isFiltered returns true for entries to keep, so a false result skips the entry.
            if (!isFiltered(info))
            {
                continue;
            }

            // The script number as a string is used as the row id, as the title and as the link
            // suffix. Each of these has the form "#script:" plus the number.
            String number = info.getNumber() + "";
            String title = info.getNumber() + "";
            SimpleDtObject dto = new SimpleDtObject(number, title);

            dto.setProperty("number", info.getNumber());
            dto.setProperty("description", info.getDescription());
            dto.setProperty("body", info.getBody());
            dto.setProperty("category", getCategoryTitle(info.getCategory()));
            dto.setProperty("metaClass", getMetaClassTitles(info.getClassFqns()));
            dto.setProperty("column#targetUrl", "#script:" + number);

            data.add(dto);
        }

        return data;
    }

    /**
     * Hook for subclasses. A true result keeps the entry. The base version keeps every entry.
     */
    protected boolean isFiltered(ScriptInfoCacheEntry info)
    {
        return true;
    }

    private String getCategoryTitle(ScriptCategory category)
    {
        // A script without a category gets an empty cell instead of a message lookup.
        return category != null ? messages.getMessage(category.getTitleCode()) : "";
    }

    /**
     * Возвращает наименования классов фильтра скрипта.
     *
     * @param fqns
     *            - код классов
     */
    private String getMetaClassTitles(Collection<ClassFqn> fqns)
    {
        // Titles are collected first so that they can be sorted before being joined into one cell.
        List<String> titles = new ArrayList<>();
        for (ClassFqn fqn : fqns)
        {
            // A null code becomes an empty string. A code with no existing metaclass falls back to
            // its code text, so the cell still names it.
            String title = fqn == null ? "" : metainfo.isMetaclassExists(fqn)
                    ? metainfo.getMetaClass(fqn).getTitle()
                    : fqn.toString();
            titles.add(title);
        }
        // Sorting makes the cell text independent of the order in which the entry stores its class
        // codes.
        Collections.sort(titles);
        return StringUtilities.join(titles);
    }
}
