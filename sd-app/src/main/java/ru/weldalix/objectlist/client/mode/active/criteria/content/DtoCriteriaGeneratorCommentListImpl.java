/*
 * Loads comments attached to the form object. The filter hook keeps comments whose source is the
 * form object and adds a permission filter built from the CommentView and PrivateCommentView
 * codes. The page-only hook adds a creationDate order and the comment fields to load.
 */
package ru.weldalix.objectlist.client.mode.active.criteria.content;

import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.criteria.Order;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.PrivatePermissionFilter;
import ru.weldalix.core.shared.utils.CommonUtils;

/**
 * Генератор критерия выборки списка комментариев
 * 
 */
public class DtoCriteriaGeneratorCommentListImpl extends DtoCriteriaGeneratorByContentImpl
{
    @Override
    protected void customizeCriteria(DtoCriteria dtoCriteria)
    {
        super.customizeCriteria(dtoCriteria);
        dtoCriteria.addOrders(new Order("creationDate", false));
        dtoCriteria.getProperties().add("author");
        dtoCriteria.getProperties().add("text");
        dtoCriteria.getProperties().add("creationDate");
        dtoCriteria.getProperties().add("private");
        dtoCriteria.getProperties().add("isCopy");
        dtoCriteria.getProperties().add("hasCopyes");
        dtoCriteria.getProperties().add("copiedToFrom");
        // From the author, only its image and title sub-properties are loaded.
        dtoCriteria.getProperties().addSubProperties("author").add("image", "title");
    }

    @Override
    protected void customizeCriteriaFilters(DtoCriteria dtoCriteria)
    {
        super.customizeCriteriaFilters(dtoCriteria);
        DtObject formObject = this.context.getFormObject();
        CommonUtils.assertObjectNotNull(formObject);
        // The form object is asserted non-null first, because the source filter is built from it
        // for both the count and the page.
        dtoCriteria.addFilters(Filters.source(formObject),
            new PrivatePermissionFilter("CommentView", "PrivateCommentView"));
    }

}
