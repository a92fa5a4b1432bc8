/*
 * Reads a back-link attribute of an object without storing anything on that object. From the
 * attribute's object type it takes the related metaclass and the code held in the type's
 * backLinkAttr property. It then finds, among that metaclass's outgoing relations, the many-to-any
 * relation whose attribute has this code, and asks the relation service's handler for that
 * relation for the objects related to the given object. Reads without a limit go through the
 * limited read with DtoCriteria.NO_LIMIT, and writes are refused.
 */
package ru.weldalix.core.server.bo;

import com.google.common.base.Predicate;

import java.util.Collections;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.common.SecuredAccessor;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.metainfo.server.relations.RelationService;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.ManyToAnyRelationImpl;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;
import ru.weldalix.metainfo.shared.elements.Relation;

/**
 * Аксессор обратных связей
 *
 * @param <T> тип объект к которому относится обратная ссылка
 */
@Component(BackBOLinksAccessor.NAME)
public class BackBOLinksAccessor<T extends IUUIDIdentifiable & IHasMetaInfo> extends SecuredAccessor<T>
{
    public static final String NAME = "backBOLinksAccessor";

    @Inject
    MetainfoServiceBean metainfoService;

    @Inject
    RelationService relationService;

    @Override
    protected Object internalGet(T object, Attribute attr)
    {
        return internalGet(object, attr, DtoCriteria.NO_LIMIT);
    }

    @Override
    protected Object internalGet(T object, Attribute attr, @Nullable Integer limit)
    {
        // An object with an empty UUID yields an empty set before any metainfo or relation lookup
        // is made.
        if(StringUtilities.isEmpty(object.getUUID()))
        {
            return Collections.emptySet();
        }
        ObjectAttributeType casted = (ObjectAttributeType)attr.getType().cast();
        ClassFqn dFqn = casted.getRelatedMetaClass();
        // Code of the attribute on the related metaclass whose outgoing relation is followed in
        // reverse to find objects pointing at this one.
        final String dAttrCode = (String)casted.getProperty("backLinkAttr");
        Relation dRelation = CollectionUtils.select(metainfoService.getMetaClass(dFqn).getOutgoingRelation(),
                new Predicate<Relation>()
                {
                    @Override
                    public boolean apply(Relation input)
                    {
                        // Only ManyToAnyRelationImpl relations expose an attribute here; any other
                        // relation maps to null and never matches. If no relation matches,
                        // iterator().next() throws NoSuchElementException, so the related
                        // metaclass must own such a relation.
                        return dAttrCode.equals(
                                input instanceof ManyToAnyRelationImpl ? ((ManyToAnyRelationImpl)input).getAttribute()
                                        : null);
                    }
                }).iterator().next();
        return relationService.getRelationHandler(dRelation).getRelated(object, dRelation, false, limit);
    }

    @Override
    protected void internalSet(T object, Attribute attr, @Nullable Object value)
            throws UnsupportedOperationException
    {
        // Values come from the forward relation, so every write through this accessor is rejected.
        throw new UnsupportedOperationException();
    }
}
