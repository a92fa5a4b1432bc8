/*
 * Builds the rows of the class table of the script catalog. The candidate classes are the children
 * of the user-entity and business-object base metaclasses, plus a no-class pseudo-class. Each
 * candidate becomes a row with its title, code, number of cached scripts and a link to its page.
 * The cache is indexed by class once before the rows are built. Counts are then lookups, and
 * classes without scripts get zero.
 */
package ru.weldalix.metainfoadmin.server.script.clazz;

import com.google.common.collect.HashMultimap;

import java.util.ArrayList;
import java.util.Collection;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.script.ScriptInfoCacheEntry;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.guic.server.controller.TableListSimpleDataSource;
import ru.weldalix.guic.shared.components.TableList;
import ru.weldalix.guic.shared.environment.IUIEnvironment;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Контроллер списка классов.
 */
@Component(value = "ru.weldalix.metainfoadmin.server.script.clazz.ScriptsByClassesListController")
public class ScriptsByClassesListController extends ScriptByClassControllerBase implements TableListSimpleDataSource
{
    @Override
    public ArrayList<DtObject> getData(TableList tableList, IUIEnvironment env)
    {
        HashMultimap<ClassFqn, Object> counts = groupByClass();
        // Rows follow this list, so the classes shown come from metainfo and not from the cache.
        ArrayList<ClassFqn> fqns = getClassFqns();

        ArrayList<DtObject> data = new ArrayList<>();
        for (ClassFqn fqn : fqns)
        {
            String title = getTitle(fqn);
            // The class code string serves as the row id.
            SimpleDtObject dto = new SimpleDtObject(fqn.toString(), title);

            dto.setProperty("title", title);
            // The pseudo-class shows an empty code column, because its code is internal.
            String code = NO_CLASS_FQN.equals(fqn) ? "" : fqn.toString();
            dto.setProperty("code", code);
            // A script bound to several classes is counted in the row of each class. The counts
            // can therefore add up to more than the number of scripts.
            dto.setProperty("scriptsCount", counts.get(fqn).size());
            // The link carries the class code that the class card and list controllers parse from
            // their first place token.
            dto.setProperty("column#targetUrl", "#scriptclass:" + fqn);

            data.add(dto);
        }

        return data;
    }

    private ArrayList<ClassFqn> getClassFqns()
    {
        ArrayList<ClassFqn> fqns = new ArrayList<>();
        // Only the classes returned by getChildren are listed. Order is user-entity children, then
        // business-object children, then the pseudo-class.
        fqns.addAll(metainfo.getMetaClass(Constants.AbstractUserEntity.FQN).getChildren());
        fqns.addAll(metainfo.getMetaClass(Constants.AbstractBO.FQN).getChildren());
        fqns.add(NO_CLASS_FQN);
        // Removes the first occurrence of the user-entity base class if it appears among the
        // collected children, so it gets no row of its own.
        fqns.remove(Constants.AbstractUserEntity.FQN);
        return fqns;
    }

    /**
     * Indexes the cached entries by every class code they carry, in one pass over the cache.
     */
    private HashMultimap<ClassFqn, Object> groupByClass()
    {
        HashMultimap<ClassFqn, Object> index = HashMultimap.create();
        for (Object value : cache.values())
        {
            ScriptInfoCacheEntry info = (ScriptInfoCacheEntry)value;

            // Copy so that the cached entry is not modified
            Collection<ClassFqn> fqns = new ArrayList<>(info.getClassFqns());
            // Scripts with no class codes are grouped under the pseudo-class, which gives the
            // no-class row its count.
            if (fqns.isEmpty())
            {
                fqns.add(NO_CLASS_FQN);
            }
            for (ClassFqn fqn : fqns)
            {
                index.put(fqn, info);
            }
        }
        return index;
    }
}
