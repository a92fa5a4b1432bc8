/*
 * Lists events of the form object. The filter hook matches events whose subject is the form
 * object; when the mode shows related objects, it also matches events whose subject's parent is
 * the form object. The page-only hook sorts by event date and then by event UUID.
 */
package ru.weldalix.objectlist.client.mode.active.criteria.content;

import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.criteria.Order;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.OrFilter;
import ru.weldalix.core.shared.filters.SimpleFilter;
import ru.weldalix.core.shared.utils.CommonUtils;

/**
 * Генератор критерия выборки для списка событий
 * 
 */
public class DtoCriteriaGeneratorEventListImpl extends DtoCriteriaGeneratorByContentImpl
{
    @Override
    protected void customizeCriteria(DtoCriteria dtoCriteria)
    {
        super.customizeCriteria(dtoCriteria);

        // The UUID order is a second key for events that share the same date.
        dtoCriteria.addOrders(new Order("event@eventDate", false), new Order("event@UUID", false));
    }

    @Override
    protected void customizeCriteriaFilters(DtoCriteria dtoCriteria)
    {
        super.customizeCriteriaFilters(dtoCriteria);

        DtObject formObject = context.getFormObject();
        CommonUtils.assertObjectNotNull(formObject);
        String uuid = formObject.getUUID();
        SimpleFilter<String> subjFilter = Filters.eq("subjectUUID", uuid);
        if(mode.isShowRelated()) /* объекты по вложенности */
        {
            SimpleFilter<String> parentFilter = Filters.eq("subjectParentUUID", uuid);
            OrFilter subjectOrParentFilter = Filters.or(subjFilter, parentFilter);

            if(formObject.getMetaClass().isSomeClass(Constants.Root.FQN))
            {
                /* для корня дополнительно выбираются события удаления */
                dtoCriteria.addFilters(Filters.or(subjectOrParentFilter,
                    Filters.eq("eventCategory", "del")));
            }
            else
            {
                dtoCriteria.addFilters(subjectOrParentFilter);
            }
        }
        else
        {
            // Without related display, only the form object's own events match.
            dtoCriteria.addFilters(subjFilter);
        }
    }
}
