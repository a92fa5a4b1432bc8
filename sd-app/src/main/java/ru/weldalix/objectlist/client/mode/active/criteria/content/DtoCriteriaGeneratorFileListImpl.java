/*
 * Lists files attached to the form object. The filter hook requires the form object as source and
 * a null relation, and adds the FileView permission except on an add form. The page-only hook
 * sorts by the file class's creationDate attribute.
 */
package ru.weldalix.objectlist.client.mode.active.criteria.content;

import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.criteria.Order;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.shared.AttributeFqn;

/**
 * Генератор критерия выборки для списка файлов
 * 
 */
public class DtoCriteriaGeneratorFileListImpl extends DtoCriteriaGeneratorByContentImpl
{
    @Override
    public DtoCriteria generateCountCriteria()
    {
        DtoCriteria dtoCriteria = super.generateCountCriteria();

        // Count-only addition: FileView permission and an imgFromRTF value that is null or false.
        dtoCriteria.addFilters(Filters.hasPermission("FileView"),
            Filters.or(Filters.eq("imgFromRTF", null), Filters.eq("imgFromRTF", false)));
        return dtoCriteria;
    }

    @Override
    protected void customizeCriteria(DtoCriteria dtoCriteria)
    {
        super.customizeCriteria(dtoCriteria);

        String orderName = new AttributeFqn(Constants.File.FQN, "creationDate")
            .toString();
        dtoCriteria.addOrders(new Order(orderName, false));
    }

    @Override
    protected void customizeCriteriaFilters(DtoCriteria dtoCriteria)
    {
        super.customizeCriteriaFilters(dtoCriteria);

        DtObject formObject = this.context.getFormObject();
        CommonUtils.assertObjectNotNull(formObject);
        dtoCriteria.addFilters(Filters.source(formObject), Filters.eq("relation", null));

        // On an add form the permission filter is left out.
        if(!this.context.isOnAddForm())
        {
            dtoCriteria.addFilters(Filters.hasPermission("FileView"));
        }
    }
}
