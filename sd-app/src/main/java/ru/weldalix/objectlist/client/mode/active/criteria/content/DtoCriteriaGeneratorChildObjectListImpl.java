/*
 * Narrows the inherited criteria to children of the form object. After the base filters, a parent
 * filter built from the form object's metaclass and UUID selects objects of the content's class,
 * with nested-in-nested objects when the content asks for them. Because the filter sits in the
 * filter hook, counts and pages agree.
 */
package ru.weldalix.objectlist.client.mode.active.criteria.content;

import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.filters.ParentFilter2;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.shared.ui.ChildObjectList;

public class DtoCriteriaGeneratorChildObjectListImpl extends DtoCriteriaGeneratorByContentImpl
{
    @Override
    protected void customizeCriteriaFilters(DtoCriteria dtoCriteria)
    {
        super.customizeCriteriaFilters(dtoCriteria);

        DtObject object = this.context.getFormObject();
        CommonUtils.assertObjectNotNull(object);
        // The cast requires the injected content to be a ChildObjectList.
        dtoCriteria.addFilters(this.buildParentFilter((ChildObjectList)this.content, object));
    }

    private ParentFilter2 buildParentFilter(ChildObjectList content, DtObject object)
    {
        ParentFilter2 filter = new ParentFilter2();
        filter.setParentUuid(object.getMetaClass(), object.getUUID()).setChildren(content.getFqnOfClass());
        if(content.isShowNestedInNested())
        {
            filter.setNestedInNested();
        }
        return filter;
    }
}
