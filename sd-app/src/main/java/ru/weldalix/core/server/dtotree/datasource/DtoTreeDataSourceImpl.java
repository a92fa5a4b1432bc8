/*
 * Loads tree children for ordinary objects by querying each class in the context's class order in
 * turn and concatenating the results. Each query is passed the part of the result budget that is
 * still unused.
 */
package ru.weldalix.core.server.dtotree.datasource;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Named;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.dtotree.DtoTreeServiceContext;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * DataSource для DtoTree источник данных для объектов
 */
@Component
@Named(value = "DtoTreeDataSourceImpl")
public class DtoTreeDataSourceImpl extends DtoTreeDataSourceBase
{
    @Override
    public ArrayList<DtObject> getChilds(DtoTreeServiceContext context)
    {
        List<ClassFqn> fqns = context.getFqnsOrder();

        if (!ObjectUtils.isEmpty(context.getPositions()))
        {
            // With positions present, classes before index (position count minus one) are skipped;
            // e.g. with 2 positions and order [A, B, C], querying starts from B.
            fqns = fqns.subList(context.getPositions().size() - 1, fqns.size());
        }

        ArrayList<DtObject> result = Lists.newArrayList();
        for (ClassFqn fqn : fqns)
        {
            int maxResult = context.getMaxResult();
            if (maxResult >= 0)
            {
                // A negative maxResult means no limit and is passed through unchanged; otherwise
                // the budget shrinks by what is already collected, e.g. 10 with 4 found gives 6.
                maxResult -= result.size();
            }
            result.addAll(getChilds(fqn, context, maxResult));
            //если мы ограничены по maxResult, то выходим из цикла на первом maxResult-ом найденном объекте
            if (context.getMaxResult() >= 0 && result.size() > context.getMaxResult())
            {
                // Stops once more than maxResult objects are collected, so the remaining classes
                // are not queried.
                break;
            }
        }
        return result;
    }
}
