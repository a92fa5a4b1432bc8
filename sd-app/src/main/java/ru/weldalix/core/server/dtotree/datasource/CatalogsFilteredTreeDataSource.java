/*
 * Catalog tree whose items come from the filtered-tree cache. The hidden root still shows the
 * catalog node built by the parent class. Below it, children are loaded by the shared filtered
 * source and then given leaf flags by the catalog rule.
 */
package ru.weldalix.core.server.dtotree.datasource;

import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.dtotree.DtoTreeServiceContext;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * DataSource для DtoTree источник данных для справочников с фильтрацией
 */
@Component
public class CatalogsFilteredTreeDataSource extends CatalogsTreeDataSource
{
    @Inject
    @Named("dtoTreeFilteredDataSource")
    private DtoTreeFilteredDataSource filtered;

    /** {@inheritDoc} */
    @Override
    public ArrayList<DtObject> getChilds(DtoTreeServiceContext context)
    {
        // для скрытого корня возвращаем сам справочник
        if (context.isHiddenRoot())
        {
            return super.getChilds(context);
        }
        // если родитель - справочник, выбираем от корня
        if (isCatalog(context, context.getParent()))
        {
            // Replaces the catalog node with the root before querying the cache; this changes the
            // shared context for later calls.
            context.setParent(context.getRootDto());
        }

        ArrayList<DtObject> result = this.filtered.getChilds(context);

        for (DtObject dto : result)
        {
            // Objects without a folder property count as folders, so they never become leaves
            // here.
            boolean isItem = !dto.getProperty("folder", true);
            dto.setProperty("dtoTree#isLeaf", isLeaf(context, isItem));
        }

        return result;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isWithEmpty(DtoTreeServiceContext context, ArrayList<DtObject> childs)
    {
        // The empty-option rule is taken from the filtered source.
        return this.filtered.isWithEmpty(context, childs);
    }
}
