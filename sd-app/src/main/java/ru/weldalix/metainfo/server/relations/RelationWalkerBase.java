/*
 * Walks the object graph depth-first along metainfo relations and passes each reached object to a
 * closure once. walk stores the closure and a fresh set of visited UUIDs. walkNode marks and
 * visits a node, and walkRelateds climbs from the node's class through its ancestor classes. For
 * each class it takes the indexed relations in the set direction that pass relationFilter, and the
 * handler registered for each relation's type supplies the related objects. Subclasses narrow the
 * walk in their constructors through requiredRelationType, relationFilter or direction. Closure
 * and visited set are instance fields, so an instance runs one walk at a time.
 */
package ru.weldalix.metainfo.server.relations;

import com.google.common.base.Predicate;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import ru.weldalix.common.shared.utils.IClosure;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Relation;
import ru.weldalix.metainfo.shared.relations.IRelationsWalker;
import ru.weldalix.metainfo.shared.relations.IWalkerBounds;
import ru.weldalix.metainfo.shared.relations.RelationIndexes;

/**
 * Базовый класс для обходчиков связей
 *
 */
public class RelationWalkerBase<T> implements IRelationsWalker<T>
{
	/**
	 * обходчик, переходящий всегда
	 */
	public static final IWalkerBounds OPENED_BOUNDS = new IWalkerBounds<Object, Relation, Object>()
	{
		@Override
		public boolean isBound(Object node)
		{
			// No node is a boundary and every step is allowed, so by default the walk goes as far
			// as the relations reach.
			return false;
		}
		
		@Override
		public boolean allowWalk(Object from, Relation relation, Object to)
		{
			return true;
		}
	};
	
	@Inject
	RelationService relationService;
	
	@Inject
	MetainfoService metainfoService;

	RelationIndexes relIndexes;
	
	IClosure<T> closure;

	/**
	 * Null lets any relation type pass the default relationFilter.
	 */
	Collection<String> requiredRelationType = null;
	
	Predicate<Relation> relationFilter = new Predicate<Relation>()
	{
		@Override
		public boolean apply(Relation input)
		{
			// The list is read on each call, so a subclass constructor can set it after this field
			// has been initialised.
			return requiredRelationType == null || requiredRelationType.contains(input.getType());
		}
	};
	
	IWalkerBounds<T, Relation, T> bounds = OPENED_BOUNDS;
	/**
	 * Null follows relations both ways, true only outgoing ones, false only incoming ones.
	 */
	Boolean direction = null;
	
	private Set<String> checkedObjects;
	
	@PostConstruct
	public void init()
	{
		// Built once after injection from the relations known at that time; without this step
		// relIndexes stays null.
		relIndexes = new RelationIndexes(metainfoService.getRelations());
	}
	
	/**
	 * @see ru.weldalix.metainfo.shared.relations.IRelationsWalker#walk(ru.weldalix.common.shared.utils.IClosure,
	 *      Object[])
	 */
    @Override
	public void walk(IClosure<T> closure, boolean includeFrom, T... starts)
    {
        this.closure = closure;
        // A new set on each call means objects seen in an earlier walk are visited again.
        Set<String> checkedObjects = new HashSet<>();
        this.checkedObjects = checkedObjects;
        if (!includeFrom)
        {
            for(T startPoint : starts)
            {
                // With includeFrom false the starts are marked visited in advance, so they never
                // reach the closure, even when a cycle leads back to them.
                checkedObjects.add(((IUUIDIdentifiable) startPoint).getUUID());
            }
        }
        for(T startPoint : starts)
        {
            if (includeFrom)
                walkNode(startPoint);
            else
                walkRelateds(startPoint);
        }
    }
        
	@Override
	public void walk(IClosure<T> closure, T... from)
	{
		// This short form passes the start objects to the closure.
		walk(closure, true, from);
	}
	
	/**
	 * Subclasses can override this hook; the default ignores the node and the direction and tests
	 * only the relation.
	 */
	protected boolean filterRelation(T from, Relation relation, boolean outgoing)
	{
		return relationFilter.apply(relation);
	}
		
	/**
	 * Обработка очередного посещенного узла. По-умолчанию - передача в closure и дальнейшее
	 * обхождение
	 * 
	 * @param node
	 */
    @SuppressWarnings(
    {
	"unchecked", "rawtypes"
    })
	protected void walkNode(T node)
	{
		// The UUID is checked and added before any recursion, which stops cycles: in a loop A→B→A,
		// the second visit to A returns here.
		if(checkedObjects.contains(((IUUIDIdentifiable) node).getUUID()))
		{
			return;
		}
		checkedObjects.add(((IUUIDIdentifiable) node).getUUID());
		closure.execute(node);
		walkRelateds(node);
	}

	protected void walkNodeFqn(T node, ClassFqn fqn)
	{
		if(direction == null)
		{
			// With no direction set, outgoing relations are walked before incoming ones.
			walkNodeFqnDir(node, fqn, true);
			walkNodeFqnDir(node, fqn, false);
		}
		else
		{
			walkNodeFqnDir(node, fqn, direction);
		}
	}
	
	/**
	 * отработка связей исходящих из объекта node
	 * 
	 * @param node     начальность объект
	 * @param fqn      текущая часть fqn рассматриваемая в данный момент
	 * @param outgoing флаг направления рассматриваемых связей
	 */
	@SuppressWarnings("unchecked")
	protected void walkNodeFqnDir(T node, ClassFqn fqn, boolean outgoing)
	{
		for(Relation relation : relIndexes.getRelationsFor(fqn, outgoing))
		{
			if(filterRelation(node, relation, outgoing))
			{
				IRelationHandler<Relation, T> rHandler = (IRelationHandler<Relation, T>)relationService.getRelationHandler(relation);
				// This call uses the varargs overload with no filters, which RelationHandlerBase
				// turns into the Iterable-filter form.
				for(T related : rHandler.getRelated(node, relation, outgoing))
				{
					if (bounds.allowWalk(node, relation, related))
					{
						walkNode(related);
					}
				}
			}
		}
	}
	
    protected void walkRelateds(T node)
    {
        // walkNode still passes a bound node to the closure, but its relations are not followed.
        if(bounds.isBound(node))
        {
            return;
        }
        ClassFqn fqn = metainfoService.getClassFqn(node);
        do
        {
            walkNodeFqn(node, fqn);
            // Climbing parent metaclasses until getParent returns null also covers inherited
            // relations: for class C with parent B and grandparent A, relations indexed for C, B
            // and A are all walked.
            fqn = metainfoService.getMetaClass(fqn).getParent();
        }
        while(fqn != null);
    }

}
