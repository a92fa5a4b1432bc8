/*
 * Removes the relations that depended on an attribute once that attribute is deleted. For the
 * attribute's metaclass, it walks the first concrete descendants given by the relations
 * initializer and checks each of their outgoing relations. manyToOne and manyToMany relations
 * match on their own attribute code, and nullRelation matches on the code "parent". Each match is
 * deleted through the metainfo service.
 */
package ru.weldalix.metainfo.server.spi;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

import ru.weldalix.metainfo.server.AfterAttributeDeleteEvent;
import ru.weldalix.metainfo.server.spi.elements.AttributeImpl;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.shared.elements.ManyToManyRelation;
import ru.weldalix.metainfo.shared.elements.ManyToOneRelation;
import ru.weldalix.metainfo.shared.elements.Relation;

/** Обработчик события удаления атрибута (удаляет связи) */
@Component
public class AfterObjectAttributeDeletedListener implements ApplicationListener<AfterAttributeDeleteEvent>
{
    private static final Logger LOG = LoggerFactory.getLogger(AfterObjectAttributeDeletedListener.class);

    @Inject
    MetainfoServiceBean metainfoService;

    @Inject
    RelationsInitializer relationsInitializer;

    /** {@inheritDoc} */
    @Override
    public void onApplicationEvent(AfterAttributeDeleteEvent event)
    {
        AttributeImpl attribute = (AttributeImpl)event.getSource();
        // The metaclass is looked up in the service by the attribute's FQN, which yields the
        // MetaClassImpl whose descendants are searched.
        MetaClassImpl mc = metainfoService.getMetaClass(attribute.getMetaClass().getFqn());
        for (MetaClassImpl elem : relationsInitializer.getFirstConcreteDescendants(mc))
        {
            for (Relation rel : elem.getOutgoingRelation())
            {
                // Relation types other than the three checked below leave attrCode null and are
                // skipped by the null test.
                String attrCode = null;
                if ("manyToOne".equals(rel.getType()))
                    attrCode = ((ManyToOneRelation)rel).getAttribute();
                if ("manyToMany".equals(rel.getType()))
                    attrCode = ((ManyToManyRelation)rel).getAttribute();
                else if ("nullRelation".equals(rel.getType()))
                    attrCode = "parent";
                // Example: deleting an attribute coded "parent" removes every nullRelation found,
                // plus any manyToOne or manyToMany relation whose attribute is "parent".
                if (null != attrCode && attrCode.equals(attribute.getCode()))
                {
                    LOG.debug("Removing relation " + rel);
                    metainfoService.deleteRelation(rel);
                }
            }
        }
    }

}
