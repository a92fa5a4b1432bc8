/*
 * Restricts a related-object list to objects linked to the form object through the content's
 * attribute chain. The content's show-linked-objects flag chooses between a direct-and-back-link
 * filter and a chain filter. Both variants live in the filter hook, so counts and pages match.
 */
package ru.weldalix.objectlist.client.mode.active.criteria.content;

import com.google.common.collect.Lists;

import java.util.List;

import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.filters.InAttributesChainFilter2;
import ru.weldalix.core.shared.filters.InDirectAndBackLinkFilter;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.shared.AttrReference;
import ru.weldalix.metainfo.shared.ui.RelObjectList;

/**
 * Генератор критерия выборки для списка связанных объектов
 * 
 */
public class DtoCriteriaGeneratorRelObjectListImpl extends DtoCriteriaGeneratorByContentImpl
{
    @Override
    protected void customizeCriteriaFilters(DtoCriteria dtoCriteria)
    {
        super.customizeCriteriaFilters(dtoCriteria);
        RelObjectList relObjectList = (RelObjectList)this.content;
        // A copy of the content's chain. The linked-objects branch reads its first element, so
        // that branch needs a non-empty chain.
        List<AttrReference> attrChain = Lists.newArrayList(relObjectList.getAttributesChain());
        DtObject formObject = this.context.getFormObject();
        CommonUtils.assertObjectNotNull(formObject);

        if(relObjectList.isShowLinkedObjects())
        {
            // Uses only the first attribute code of the chain, together with the form object's
            // UUID and the nested settings.
            InDirectAndBackLinkFilter filter = new InDirectAndBackLinkFilter(formObject.getUUID(),
                attrChain.get(0).getAttrCode(), relObjectList.isShowRelatedWithNested(),
                relObjectList.getNestedAttrLinkFqn(), relObjectList.getNestedHierarchyAttrFqn());
            dtoCriteria.addFilters(filter);
        }
        else
        {
            // The whole chain is passed, and setEqUuid ties the filter to the form object's UUID.
            InAttributesChainFilter2 inChain = new InAttributesChainFilter2(attrChain, false);
            inChain.setEqUuid(formObject.getUUID());
            // в зависимость от настройки добавляется отображение вложенных объектов
            if(relObjectList.isShowRelatedWithNested())
            {
                inChain.setRelationWithNested(relObjectList.getNestedAttrLinkFqn(),
                    relObjectList.getNestedHierarchyAttrFqn());
            }
            dtoCriteria.addFilters(inChain);
        }
    }
}
