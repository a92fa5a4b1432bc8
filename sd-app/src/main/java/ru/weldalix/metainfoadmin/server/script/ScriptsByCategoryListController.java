/*
 * Narrows the general script table to one category. getData parses the category from the first
 * place token and keeps it in a thread-local. It then lets the base class scan the cache. The base
 * class calls isFiltered for each entry, which keeps only the entries whose category matches the
 * stored one.
 */
package ru.weldalix.metainfoadmin.server.script;

import java.util.ArrayList;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.script.ScriptInfoCacheEntry;
import ru.weldalix.core.server.script.places.ScriptCategoryFqn;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.script.places.ScriptCategory;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.guic.server.service.UIActionParametersHolder;
import ru.weldalix.guic.shared.components.TableList;
import ru.weldalix.guic.shared.environment.IUIEnvironment;

/**
 * Контроллер списка, содержащего скрипты по категории.
 */
@Component(value = "ru.weldalix.metainfoadmin.server.script.ScriptsByCategoryListController")
public class ScriptsByCategoryListController extends ScriptsListController
{
    @Inject
    private UIActionParametersHolder parameters;

    /**
     * Kept in a thread-local because the component is one shared instance while the category
     * belongs to the current request. isFiltered depends on getData having set the value earlier
     * on the same thread.
     */
    private ThreadLocal<ScriptCategory> category = new ThreadLocal<ScriptCategory>();

    @Override
    public ArrayList<DtObject> getData(TableList tableList, IUIEnvironment env)
    {
        ScriptCategory category = new ScriptCategoryFqn(parameters.getPlaceToken(0)).getCategory();
        // Must be set before super.getData, since the base scan calls isFiltered, which reads this
        // value.
        this.category.set(category);

        return super.getData(tableList, env);
    }

    @Override
    protected boolean isFiltered(ScriptInfoCacheEntry info)
    {
        // An entry is kept only when its category equals the one stored for this thread.
        return ObjectUtils.equals(category.get(), info.getCategory());
    }
}
