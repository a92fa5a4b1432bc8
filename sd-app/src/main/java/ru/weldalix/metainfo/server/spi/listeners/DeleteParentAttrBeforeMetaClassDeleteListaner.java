/*
 * Before a class is deleted, drops the "parent" attribute from each other class that points to it
 * as parent. Only metaclasses whose fqn is a class are handled. Incoming relations are kept when
 * they are parent relations, are not self-references, do not come from this class's
 * state-responsible event class, and are neither catalog-item-parent nor folder relations. The
 * left side of each kept relation is passed to a DelAttributeAction sent through Dispatch.
 */
package ru.weldalix.metainfo.server.spi.listeners;

import com.google.common.base.Predicates;
import com.googlecode.functionalcollections.Block;
import com.googlecode.functionalcollections.FunctionalIterables;

import javax.inject.Inject;

import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.dispatch.Dispatch;
import ru.weldalix.metainfo.server.BeforeMetaClassDeleteEvent;
import ru.weldalix.metainfo.server.spi.MetaInfoHelper;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.dispatch2.DelAttributeAction;
import ru.weldalix.metainfo.shared.elements.Relation;
import ru.weldalix.metainfo.shared.filters.RelationFilters;

/**
 * Перед удалением класса удаляет атрибут "parent" у классов,
 * ссылающихся на него как на родителя.
 * 
 *
 */
@Component
public class DeleteParentAttrBeforeMetaClassDeleteListaner implements ApplicationListener<BeforeMetaClassDeleteEvent>
{
    @Inject
    private BeanFactory factory;
    
    @Inject
    private MetaInfoHelper metaInfoHelper;
    
    /**
     * Fetched lazily by the name "dispatch" from the BeanFactory. The deleteAttribute block reads
     * this field, so ensureInitialized must run before the block is applied.
     */
    Dispatch dispatch;


    @Override
    public void onApplicationEvent(BeforeMetaClassDeleteEvent event)
    {
        ensureInitialized();
        
        MetaClassImpl metaClass =  (MetaClassImpl)event.getSource();
        if (!metaClass.getFqn().isClass())
        	return;
        
        FunctionalIterables.make(metaClass.getIncomingRelations())
        .filter(
                RelationFilters.and(RelationFilters.isParent(), Predicates.not(RelationFilters.isSelf()),
                        Predicates.not(RelationFilters.left(MetainfoUtils.getStateResponsibleEventFqn(metaClass.getFqn()))),
                        Predicates.not(metaInfoHelper.catalogItemParent()), Predicates.not(metaInfoHelper.folder())))
        .map(Relation.RelationFunctions.left())
        .each(deleteAttribute());
    }
    
    /**
     * A failing DelAttributeAction is rethrown as FxException. This ends the iteration, so classes
     * not yet reached keep their parent attribute.
     */
    Block<ClassFqn> deleteAttribute()
    {
        return new Block<ClassFqn>()
                {
                    @Override
                    public void apply(ClassFqn input)
                    {
                        try
                        {
                            dispatch.execute(new DelAttributeAction(input, "parent"));
                        }
                        catch(DispatchException e)
                        {
                            throw new FxException(e);
                        }
                    }
                };
    }

    private void ensureInitialized()
    {
        if (dispatch == null)
        {
            dispatch = factory.getBean("dispatch", Dispatch.class);
        }
    }
}
