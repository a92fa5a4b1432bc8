/*
 * Blocks deletion of a metaclass while incoming relations from other metaclasses still point at
 * it. onApplicationEvent first narrows the source's incoming relations with getRelations. It then
 * turns the remaining relations into "attribute(metaclass)" strings with getAttrTitles. On any hit
 * it cancels the event and adds a message whose wording comes from getTypeTitle. The title lookup
 * needs the left side of each remaining relation to resolve to a metaclass that has the attribute
 * code returned by metainfoUtils.
 */
package ru.weldalix.metainfo.server.spi.listeners;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.catalog.ICatalogItem;
import ru.weldalix.core.server.util.ErrorDetails;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.metainfo.server.BeforeMetaClassDeleteEvent;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.MetaInfoHelper;
import ru.weldalix.metainfo.server.spi.MetainfoFormatters;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.Relation;
import ru.weldalix.metainfo.shared.filters.RelationFilters;

/**
 * Прверяет использование метакласса в атрибутах.
 * 
 *
 */
@Component
public class MetaClassUsedInAttrListener implements ApplicationListener<BeforeMetaClassDeleteEvent>
{
    @Inject
    private MessageFacade messages;
    @Inject
    private MetainfoService metainfoService;
    @Inject
    private MetainfoUtils metainfoUtils;
    @Inject
    private MetainfoFormatters metainfoFormatters;
    @Inject
    private MetaInfoHelper metaInfoHelper;

    @Override
    public void onApplicationEvent(BeforeMetaClassDeleteEvent event)
    {
        MetaClass metaClass = (MetaClass)event.getSource();
        // The event's init metaclass is used only to exclude relations that
        // RelationFilters.isChild matches for it.
        MetaClass initMetaClass = event.getInittMetaclass();

        Collection<Relation> relations = getRelations(metaClass, initMetaClass);
        if (!relations.isEmpty())
        {
            List<String> attrTitles = getAttrTitles(relations);
            // The flag is true only when the titles outnumber ErrorDetails.MAX_FOUND_OBJECTS.
            event.setManyFoundReasons(attrTitles.size() > ErrorDetails.MAX_FOUND_OBJECTS);
            event.cancel();

            event.addMessage(messages.getMessage("DelMetaClassActionHandler.errorMessage",
                    getTypeTitle(metaClass),
                    StringUtilities.join(attrTitles)));
        }
    }

    private List<String> getAttrTitles(Collection<Relation> relations)
    {
        List<String> attrTitles = Lists.newArrayList();
        for (Relation rel : relations)
        {
            // The relation's left fqn names the metaclass that owns the referencing attribute. For
            // example, attribute "Author" in a metaclass titled "Request" becomes
            // "Author(Request)", with no space before the parenthesis.
            MetaClass leftMetaclass = metainfoService.getMetaClass(rel.getLeft());
            String attrCode = metainfoUtils.getAttrCode(rel);
            String attrTitle = leftMetaclass.getAttribute(attrCode).getTitle() + "("
                    + metainfoFormatters.getMetaClassTitle(leftMetaclass)
                    + ")";
            attrTitles.add(attrTitle);
        }
        return attrTitles;
    }

    private Collection<Relation> getRelations(MetaClass metaClass, MetaClass initMetaClass)
    {
        // A relation blocks deletion only if every condition holds: it points right at this fqn;
        // its left side is not the state-responsible event fqn derived from this fqn; it is
        // neither a catalog-item-parent nor a folder relation per MetaInfoHelper; it is not a
        // parent relation; it is not a child relation of initMetaClass; and it is not a relation
        // from this metaclass to itself.
        return CollectionUtils.select(metaClass.getIncomingRelations(),
                Predicates.and(
                        RelationFilters.right(metaClass.getFqn()),
                        Predicates.not(RelationFilters.left(MetainfoUtils.getStateResponsibleEventFqn(metaClass.getFqn()))),
                        Predicates.not(metaInfoHelper.catalogItemParent()),
                        Predicates.not(metaInfoHelper.folder()),
                        Predicates.not(RelationFilters.isParent()),
                        Predicates.not(RelationFilters.isChild(initMetaClass)),
                        // удаление связи между собой
                        Predicates.not(RelationFilters.left(metaClass.getFqn()))));
    }

    private String getTypeTitle(MetaClass metaClass)
    {
        // The wording is chosen by the Java class behind the fqn: a subtype of ICatalogItem gets
        // the catalog text, and any other class gets the class text.
        return ICatalogItem.class.isAssignableFrom(metainfoService.getJavaClass(metaClass.getFqn()))
                ? messages.getMessage("DelMetaClassActionHandler.catalog")
                : messages.getMessage("DelMetaClassActionHandler.clazz");
    }
}
