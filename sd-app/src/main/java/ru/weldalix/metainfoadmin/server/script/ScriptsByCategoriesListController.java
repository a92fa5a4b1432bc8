/*
 * Builds the rows of the script-category table. Each catalog category from the fixed enum groups
 * becomes one row with its localized title, the number of cached scripts in that category and a
 * link to the category's page. getData collects the categories first, then indexes the script
 * cache by category in one pass. Each row's count is then a lookup instead of a new scan.
 * Categories with no cached scripts still get a row, with a count of zero.
 */
package ru.weldalix.metainfoadmin.server.script;

import com.google.common.collect.Collections2;
import com.google.common.collect.HashMultimap;

import java.util.ArrayList;
import java.util.Collections;

import javax.inject.Inject;
import javax.inject.Named;

import org.infinispan.CacheImpl;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.script.ScriptInfoCacheEntry;
import ru.weldalix.core.server.script.places.ScriptCategoryFqn;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.script.places.AttributeCategories;
import ru.weldalix.core.shared.script.places.EscalationCategories;
import ru.weldalix.core.shared.script.places.EventActionCategories;
import ru.weldalix.core.shared.script.places.OtherCategories;
import ru.weldalix.core.shared.script.places.RoleCategories;
import ru.weldalix.core.shared.script.places.SCParametersCategories;
import ru.weldalix.core.shared.script.places.ScriptCategory;
import ru.weldalix.core.shared.script.places.TimerCategory;
import ru.weldalix.core.shared.script.places.WorkflowCategory;
import ru.weldalix.guic.server.controller.TableListSimpleDataSource;
import ru.weldalix.guic.shared.components.TableList;
import ru.weldalix.guic.shared.environment.IUIEnvironment;

/**
 * Контроллер списка категорий.
 */
@Component(value = "ru.weldalix.metainfoadmin.server.script.ScriptsByCategoriesListController")
public class ScriptsByCategoriesListController implements TableListSimpleDataSource
{
    /**
     * Shared script-info cache. Every value read from it is cast to ScriptInfoCacheEntry.
     */
    @Inject
    @Named("scriptInfoCache")
    private CacheImpl<Object, Object> cache;
    @Inject
    private MessageFacade messages;

    @Override
    public ArrayList<DtObject> getData(TableList tableList, IUIEnvironment env)
    {
        // Row order is the order of this list. The cache contents do not affect which rows appear.
        ArrayList<ScriptCategory> categories = getCategories();
        // The index is built once per call, before the loop, so that all rows count the same
        // snapshot of cache values.
        HashMultimap<ScriptCategory, Object> counts = groupByCategory();

        ArrayList<DtObject> data = new ArrayList<>();
        for (ScriptCategory category : categories)
        {
            // The category's string form serves as the row id.
            String uuid = category + "";
            String title = messages.getMessage(category.getTitleCode());
            SimpleDtObject dto = new SimpleDtObject(uuid, title);

            dto.setProperty("title", title);
            // A missing key in the multimap gives an empty set. For example, a category with no
            // cached scripts gets a count of 0 instead of a null error.
            dto.setProperty("scriptsCount", counts.get(category).size());
            // The link carries the category in ScriptCategoryFqn form, the same form the category
            // card and list controllers parse from their first place token.
            dto.setProperty("column#targetUrl", "#scriptcategory:" + new ScriptCategoryFqn(category));

            data.add(dto);
        }

        return data;
    }

    /**
     * Rows follow the order of the groups added here and, inside each group, the enum declaration
     * order. The filter keeps that order and drops the categories that the predicate does not
     * accept as catalog categories.
     */
    private ArrayList<ScriptCategory> getCategories()
    {
        ArrayList<ScriptCategory> categories = new ArrayList<>();
        Collections.addAll(categories, AttributeCategories.values());
        Collections.addAll(categories, EscalationCategories.values());
        Collections.addAll(categories, EventActionCategories.values());
        Collections.addAll(categories, OtherCategories.values());
        Collections.addAll(categories, RoleCategories.values());
        Collections.addAll(categories, SCParametersCategories.values());
        Collections.addAll(categories, TimerCategory.values());
        Collections.addAll(categories, WorkflowCategory.values());

        categories = new ArrayList<>(Collections2.filter( //
                categories, ScriptCategory.IS_CATALOG_CATEGORY_PREDICATE));

        return categories;
    }

    /**
     * Indexes the cached entries by category in one pass. Entries without a category are skipped,
     * so they are counted in no row.
     */
    private HashMultimap<ScriptCategory, Object> groupByCategory()
    {
        HashMultimap<ScriptCategory, Object> index = HashMultimap.create();
        for (Object value : cache.values())
        {
            // The cast assumes that the cache holds only ScriptInfoCacheEntry values. Any other
            // value throws ClassCastException.
            ScriptInfoCacheEntry info = (ScriptInfoCacheEntry)value;
            if (info.getCategory() != null)
            {
                index.put(info.getCategory(), info);
            }
        }
        return index;
    }
}
