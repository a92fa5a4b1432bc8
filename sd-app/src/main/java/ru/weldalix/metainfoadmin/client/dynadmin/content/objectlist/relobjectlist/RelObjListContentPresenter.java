/*
 * Shows a related-objects list in the layout editor and builds its explanatory text.
 * bindObjectListText asks the server which types the last attribute in the chain may refer to. If
 * any of them is a class, the base text is used. Otherwise the types are filtered by the content's
 * cases and passed to processCasesHelpMessage together with the content's class.
 * processHelpMessage builds the attribute path title. For a single attribute on the card it reads
 * the title from the card's own metaclass. Otherwise it loads every metaclass in the chain and
 * joins the attribute titles.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.relobjectlist;

import com.google.common.base.Objects;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.gwt.event.shared.EventBus;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.dispatch.GetPermittedRelatedTypesAction;
import ru.weldalix.core.shared.dispatch.GetPermittedRelatedTypesResponse;
import ru.weldalix.metainfo.shared.AttrReference;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.filters.MetaClassFilters;
import ru.weldalix.metainfo.shared.ui.RelObjectList;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.ObjectListBaseContentPresenter;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.ObjectListContentDisplay;

/**
 * Presenter со списком связанных объектов.
 *
 */
public class RelObjListContentPresenter extends ObjectListBaseContentPresenter<RelObjectList>
{
    @Inject
    public RelObjListContentPresenter(ObjectListContentDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    protected void bindObjectListText()
    {
        List<AttrReference> attrChain = getContent().getAttributesChain();
        // The chain must not be empty, because get(size - 1) throws IndexOutOfBoundsException on
        // an empty list. Only the last link's attribute is sent to the server.
        AttrReference ar = attrChain.get(attrChain.size() - 1);
        
        // A single link with no class identifier refers to an attribute of the card's own
        // metaclass, so the card's identifier is used.
        ClassFqn fqn = attrChain.size() == 1 && ar.getClassFqn() == null
                ? getContext().getMetainfo().getFqn()
                : ar.getClassFqn();
        
        dispatch.execute(
            new GetPermittedRelatedTypesAction(fqn, ar.getAttrCode()),
            new BasicCallback<GetPermittedRelatedTypesResponse>(getDisplay())
            {
                @Override
                protected void handleSuccess(GetPermittedRelatedTypesResponse value)
                {
                    bindObjectListText(value.getPermittedTypes());
                }
            }
        );
    }
   

    @Override 
    protected void processHelpMessage(final MetaClassLite tgtMc, final String types, final String groupTitle)
    {
        final List<AttrReference> attrChain = getContent().getAttributesChain();
        
        // A single link that has no class or names the card's own class can be resolved locally,
        // so no server call is needed.
        if(
            attrChain.size() == 1 &&
            (null == attrChain.get(0).getClassFqn() || 
             Objects.equal(getContext().getMetainfo().getFqn(), attrChain.get(0).getClassFqn()))
        )
        {
            Attribute attr = getContext().getMetainfo().getAttribute(attrChain.get(0).getAttrCode());
            processHelpMessage(tgtMc, attr.getTitle(), types, groupTitle);
            return;
        }
        
        //Текущий каркас понятия не имеет, какие атрибуты ему переданы, нужно найти эти атрибуты
        metainfoService.getFullMetaInfo(Lists.transform(attrChain, AttrReference.FQN_EXTRACTOR), new BasicCallback<List<MetaClass>>(getDisplay())
        {
            @Override
            protected void handleSuccess(List<MetaClass> value)
            {
                StringBuilder sb = new StringBuilder();
                for(Iterator<AttrReference> it = attrChain.iterator(); it.hasNext();)
                {
                    AttrReference ar = it.next();
                    // Iterables.find throws NoSuchElementException if a link's class is missing
                    // from the response. The loaded set must therefore cover every link.
                    MetaClass mc = Iterables.find(value, MetaClassFilters.equal(ar.getClassFqn()));
                    Attribute attr = mc.getAttribute(ar.getAttrCode());
                    // Titles are joined with a single backslash, which the Java literal writes as
                    // two. For example, links titled A and B give A\B.
                    sb.append(attr.getTitle()).append(it.hasNext() ? "\\" : "");
                }
                processHelpMessage(tgtMc, sb.toString(), types, groupTitle);
            }
        
        });
    }
    
    private void bindObjectListText(List<MetaClassLite> permittedTypes)
    {
        // A single permitted type that is a whole class is enough to use the generic text.
        if(Iterables.any(permittedTypes, MetaClassFilters.isClass()))
        {
            super.bindObjectListText();
        }
        else
        {
            // An empty case list means the content is not limited to cases, so every permitted
            // type is kept.
            final Collection<MetaClassLite> filtered =
                getContent().getCase().isEmpty()
                    ? permittedTypes
                    : Collections2.filter(
                        permittedTypes,
                        MetaClassFilters.in(getContent().getCase()));
            
            // Exactly one identifier is requested, so the first element of the answer is the
            // content's class.
            metainfoService.getMetaClasses(
                ImmutableSet.of(getContent().getFqnOfClass()),
                new BasicCallback<List<MetaClassLite>>(getDisplay())
                {
                    @Override
                    protected void handleSuccess(List<MetaClassLite> value)
                    {
                        processCasesHelpMessage(value.get(0), filtered);
                    }
                }
            );
        }
    }
    
    /**
     * A class that has cases gets the message that also lists the types. Otherwise the shorter
     * message is used, and the result is shown after the help text prefix.
     */
    private void processHelpMessage(MetaClassLite value, String attrs, String types, String groupTitle)
    {
        final String helpText =
            value.isHasCases()
              ? messages.relClassAndTypes(value.getTitle(), types, attrs, groupTitle)
              : messages.relClass(value.getTitle(), attrs, groupTitle);
                  
        getDisplay().setHelpText(getHelpTextPrefix() + helpText);
    }
}
