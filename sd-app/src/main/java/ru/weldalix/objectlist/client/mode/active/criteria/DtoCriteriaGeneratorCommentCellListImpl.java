package ru.weldalix.objectlist.client.mode.active.criteria;

import com.google.gwt.view.client.Range;

import ru.weldalix.core.shared.criteria.DtoCriteria;

/**
 * Реализация генератора {@link DtoCriteria} для списка комментариев
 */
public class DtoCriteriaGeneratorCommentCellListImpl extends DtoCriteriaGeneratorImpl
{

    @SuppressWarnings("unused")
    @Override
    public void bind()
    {
        super.bind();
        //Как для списка комментариев базовому классу, так и для дополнительного классу N+1
        nextCheckCountRequest = 70 * 2 + 1;
    }

    @Override
    public DtoCriteria generateCriteria(Range range)
    {
        DtoCriteria dtoCriteria = super.generateCriteria(range);
        // The base generator does not set the count, so without this the request carries no
        // look-ahead size.
        dtoCriteria.setNextCheckCount(nextCheckCountRequest);
        return dtoCriteria;
    }
}
