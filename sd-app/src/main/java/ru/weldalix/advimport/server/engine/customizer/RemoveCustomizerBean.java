/*
 * Removes, at the end of an import in UPDATE mode, the objects of configured metaclasses that the
 * import did not touch. During the import, afterProcess and ignoreObject collect UUIDs into ids.
 * afterImport then loads the configured root object and, for each listed metaclass, either walks
 * down parent relations from the root through process, or, when the metaclass has no parent
 * relation, queries its hierarchy directly. Removal sets the removed flag through
 * commonUtils.edit. init must run before the hooks, since it sets ctx and conf and clears the
 * collected UUIDs.
 */
package ru.weldalix.advimport.server.engine.customizer;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;
import javax.inject.Named;

import org.hibernate.SessionFactory;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.weldalix.advimport.server.ValidationContext;
import ru.weldalix.advimport.server.engine.AdvImportException;
import ru.weldalix.advimport.server.engine.ImportContext;
import ru.weldalix.advimport.server.engine.Item;
import ru.weldalix.advimport.shared.config.Mode;
import ru.weldalix.advimport.shared.config.customizers.RemoveCustomizer;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.bo.IDao;
import ru.weldalix.core.server.common.Accessor;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.objectloader.PrefixObjectLoaderException;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.ICoreRemovable;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.attr.FormatterService;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.relations.IRelationHandler;
import ru.weldalix.metainfo.server.relations.RelationService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.Relation;
import ru.weldalix.metainfo.shared.relations.RelationWay;

/** реализация кастомайзера для удаления отсутствующих в импорте объектов.
  *
  */
@Component("RemoveCustomizerBean")
public class RemoveCustomizerBean implements Customizer<RemoveCustomizer>
{
    private static final int IN_FILTER_MAX_SIZE = 1000;

    @Inject
    RelationService relationService;
    
    @Inject
    MetainfoService metainfoService;

    @Inject
    MetainfoUtils metainfoUtils;

    @Inject
    IPrefixObjectLoaderService prefixLoader;
    
    @Inject
    CommonUtils commonUtils;

    @Inject
    PlatformTransactionManager txManager;
    
    @Inject
    FormatterService formatterService;
    
    @Inject
    AccessorHelper accessorHelper;
    
    @Inject @Named("sessionFactory")
    SessionFactory sessionFactory;
    
    @Inject
    MessageFacade messages;

    RemoveCustomizer conf;

    /**
     * Holds the UUIDs that must survive removal: every object seen by afterProcess plus those
     * passed to ignoreObject. It is backed by ConcurrentHashMap, so concurrent additions are
     * supported.
     */
    Set<String> ids = Collections.newSetFromMap(new ConcurrentHashMap<>());
    ImportContext ctx;

    /**
     * When null, no id-holder check is applied and every candidate qualifies. afterImport sets it
     * per metaclass only if conf names an id holder.
     */
    Attribute idHolderAttribute;
    Accessor<IUUIDIdentifiable> idHolderAccessor;

    /**
     * Holds the class hierarchy of the metaclass currently handled in afterImport; only objects
     * whose fqn is in it are removed.
     */
    Collection<ClassFqn> processedFqns;
    
    @Inject
    DaoFactory daoFactory;
    
    /**
     * Through the Spring proxy this runs in a new transaction. When UPDATE is not among the import
     * modes, it does nothing.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void afterImport()
    {
        if (!isInMode("UPDATE"))
            return;

        ctx.getLogger().info("Begin processing remove customizer");
        IUUIDIdentifiable obj = null;
        try
        {
            obj = prefixLoader.get(ctx.evaluate(conf.getRoot()));
        }
        catch (PrefixObjectLoaderException ex)
        {
            // A root that cannot be loaded aborts the whole step with a localised error, before
            // anything is removed.
            throw new AdvImportException(messages.getMessage("advimport.RemoveCustomizer.noRootProvided"));
        }

        MetaClass rootMetaClass = metainfoService.getMetaClass(obj);

        // The metaclass setting is a comma-separated list. Each entry is trimmed and handled in
        // turn, with the same root and the same collected UUIDs.
        for (String strMetaclass : ctx.evaluate(conf.getMetaClass()).split(","))
        {
            ctx.getLogger().info("Begin processing remove customizer for mcls: " + strMetaclass);
            
            ClassFqn childFqn = ClassFqn.parse(strMetaclass.trim());
            
            // When conf names no id holder, these fields keep their previous values, which are
            // null after init.
            if (null != conf.getIdHolder())
            {
                String idHolder = ctx.evaluate(conf.getIdHolder());
                idHolderAttribute = metainfoService.getMetaClass(childFqn).getAttribute(idHolder);
                idHolderAccessor = accessorHelper.getAccessor(idHolderAttribute);
            }
            
            processedFqns = metainfoUtils.getChildrenClassHierarchy(childFqn, metainfoService.getMetaClasses());
    
            MetaClass childMetaclass = metainfoService.getMetaClass(childFqn);
    
            Relation parentRel = metainfoUtils.getParentRelation(childMetaclass.getOutgoingRelation(), childFqn.getId());
            // A metaclass without a parent relation cannot be reached from the root, so its
            // objects are queried directly.
            if (null == parentRel)
            {
                removeObjectsWithoutParents(childFqn);
            }
            else
            {
                LinkedList<Relation> parentRelStack = getParentRelationStack(rootMetaClass, childMetaclass);
                process(true, obj, parentRelStack);
            }
        }

        // Clearing here means a later afterImport starts with no kept UUIDs unless the hooks run
        // again.
        ids.clear();
        ctx.getLogger().info("End processing remove customizer");
    }

    @Override
    public void afterProcess(Item item, IUUIDIdentifiable obj)
    {
        // Every processed object is recorded, so the removal pass keeps it.
        ids.add(obj.getUUID());
    }
    
    @Override
    public void beforeProcess(Item item, IProperties properties)
    {
    }

    @Override
    public void beforeProcessItem(Item item)
    {
    }

    @Override
    public void init(ImportContext ctx, RemoveCustomizer conf)
    {
        this.ctx = ctx;
        this.conf = conf;
        idHolderAttribute = null;
        idHolderAccessor = null;
        // The bean has no prototype scope, so Spring returns the same instance for every factory
        // request, and its state is reset here.
        ids.clear();
    }
    
    @Override
    public void validate(ValidationContext vctx, ImportContext ctx, RemoveCustomizer conf)
    {
    }

    // Метод для игнорирования записи при удалении
    // Например, чтобы запись не удалялась, её ид можно добавить
    // во множество игнорируемых ид
    public void ignoreObject(IUUIDIdentifiable obj)
    {
        ids.add(obj.getUUID());
    }


    /**
     * Depth-first walk from the root object down the relation stack, removing objects not
     * collected in ids. The stack is read from its last element, the relation nearest the root,
     * back to the first. For each relation, when obj is the root or its class id equals the
     * relation's right side, the objects linked through it are visited recursively, each with a
     * copy of the stack. For example, from root R the stack [C->B, B->R] first fetches B objects
     * via B->R; for each B object, C->B then fetches its C objects.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    protected void process(boolean root, final IUUIDIdentifiable obj, LinkedList<Relation> parentRelStack)
    {
        ctx.getLogger().debug("Checking " + obj);
        // Objects already removed are skipped together with everything below them.
        if (((ICoreRemovable)obj).isRemoved())
            return;

        Iterator<Relation> parentRelIter = parentRelStack.descendingIterator();
        while (parentRelIter.hasNext())
        {
            Relation parentRel = parentRelIter.next();
            IRelationHandler<Relation, Object> relationHandler = relationService.getRelationHandler(parentRel);
            ClassFqn objFqn = metainfoService.getClassFqn(obj);

            if (root || objFqn.getId().equals(parentRel.getRight().getId()))
            {
                Collection<IUUIDIdentifiable> related = (Collection<IUUIDIdentifiable>)(Collection)relationHandler
                    .getRelated(obj, new RelationWay(parentRel, false));
                for (IUUIDIdentifiable o : related)
                {
                    process(false, o, new LinkedList<>(parentRelStack));
                }
            }
            
            boolean isIdHolderSet = isIdHolderSet(obj);
            boolean isProcessedMetaClass = processedFqns.contains(objFqn);
            // An object is removed only when all of these hold: it is not the root, was not
            // collected, belongs to the processed hierarchy, has its id holder filled (or none is
            // configured), and is not yet removed. The last check also prevents a second removal
            // when a later relation in this loop reaches the same object.
            if (!root && !ids.contains(obj.getUUID()) && isProcessedMetaClass && isIdHolderSet && 
                !((ICoreRemovable)obj).isRemoved())
            {
                try
                {
                    // Each removal commits in its own new transaction. An FxException is logged,
                    // and the walk continues with the remaining objects.
                    TransactionRunner.run(TransactionRunner.TransactionType.NEW, new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            removeObject(obj);
                        }
                    });
                }
                catch(FxException ex)
                {
                    ctx.getLogger().error(ex.getMessage(), ex);
                }
            }
        }
    }

    protected void removeObject(IUUIDIdentifiable obj)
    {
        ctx.getLogger().info("Removing uuid=" + obj.getUUID() + ", " + formatterService.format(null, "boRreference", obj));
        IProperties properties = new MapProperties();
        // The object is flagged through the removed property rather than deleted.
        properties.setProperty("removed", true);
        commonUtils.edit(obj, properties);
    }
    
    /**
     * Builds the relation path from childMetaclass up to rootMetaClass, child end first. It
     * follows each metaclass's non-null parent relation to its right side until one points at the
     * root. A left side that was already added signals a loop, and the root's incoming relation
     * for that metaclass is used instead. For example, C->B followed by B->R gives [C->B, B->R]; a
     * missing relation throws AdvImportException.
     */
    private LinkedList<Relation> getParentRelationStack(MetaClass rootMetaClass, MetaClass childMetaclass)
    {
        Relation parentRelation = null;
        
        // Стек связей от дочернего метакласса вверх к корню
        LinkedList<Relation> parentRelStack = new LinkedList<>();

        // Отслеживаем, если получили дубликаты - то алгоритм зациклился и пора его бросить
        Set<String> addedFqnIds = Sets.newHashSet();

        ArrayDeque<MetaClass> parentMetaclasses = new ArrayDeque<>();
        parentMetaclasses.add(childMetaclass);

        // Only one metaclass is queued per step, so this is a linear climb towards the root.
        while (!parentMetaclasses.isEmpty() && null == parentRelation)
        {
            MetaClass parentMcls = parentMetaclasses.poll();
            String parentMclsId = parentMcls.getFqn().getId();
            Relation rel = metainfoUtils.getNotNullParentRelation(parentMcls.getOutgoingRelation(), parentMclsId);

            // No parent relation means the root cannot be reached; the null check after the loop
            // then throws.
            if (null == rel)
                break;

            if (rel.getRight().getId().equals(rootMetaClass.getFqn().getId()))
            {
                if (!addedFqnIds.contains(rel.getLeft().getId()))
                {
                    // Связь напрямую с корнем: добавляем связь корня с его родителем
                    Relation pr = metainfoUtils.getParentRelation(rootMetaClass.getIncomingRelations(), rootMetaClass.getFqn().getId());
                    if (null != pr)
                    {
                        parentRelStack.add(pr);
                    }
                }

                parentRelation = rel;
                break;
            }
            
            if (addedFqnIds.contains(rel.getLeft().getId()))
            {
                parentRelation = metainfoUtils.getParentRelation(rootMetaClass.getIncomingRelations(), parentMclsId);
                break;
            }
            
            parentRelStack.add(rel);
            addedFqnIds.add(rel.getLeft().getId());
            parentMetaclasses.add(metainfoService.getMetaClass(rel.getRight()));
        }

        if (null == parentRelation)
        {
            throw new AdvImportException("Can't find parent relation for " + rootMetaClass.getFqn() + " and " + childMetaclass.getFqn());
        }
        parentRelStack.add(parentRelation);
        return parentRelStack;
    }
    
    private boolean isIdHolderSet(IUUIDIdentifiable  obj)
    {
        // True when no holder is configured; otherwise true only when the holder attribute value
        // is non-empty.
        return null == idHolderAccessor || !ObjectUtils.isEmpty(idHolderAccessor.get(obj, idHolderAttribute));
    }
    
    private boolean isInMode(String modeName)
    {
        List<Mode> modes = ctx.getModes();

        for (Mode mode : modes)
        {
            // Matches by enum constant name, for example "UPDATE".
            if (mode.name().equals(modeName))
                return true;
        }

        return false;
    }
    
    // удаляем объекты, для которых отсутсвуют родители (проверку на родителей рассмотренные нами), 
    // но которые пришли из внешней системы и находятся в соответсвующей иерахии - те, которые нужно было удалить
    private void removeObjectsWithoutParents(ClassFqn childFqn)
    {
        IObjectFilter uuidsFilter;
        // Fewer than 1000 UUIDs use a single not-in filter; larger sets are split into chunks.
        if (ids.size() < 1000)
        {
            uuidsFilter = Filters.notIn(ids);
        }
        else
        {
            Set<IObjectFilter> filters = Sets.newHashSet();
            
            ArrayList<String> uuids = Lists.newArrayList(ids);
            int fromIndex = 0;
            int toIndex = 1000;
            // Each pass takes the first 1000 UUIDs, or all that remain, and clearing that view
            // deletes them from uuids. For example, 2500 UUIDs give chunks of 1000, 1000 and 500,
            // and the three not-in filters are combined with and.
            while (!uuids.isEmpty())
            {
                List<String> subUUIDs = (uuids.size() < 1000) ? uuids : uuids.subList(fromIndex, toIndex);
                filters.add(Filters.notIn(Sets.newHashSet(subUUIDs)));
                subUUIDs.clear();
            }
            
            uuidsFilter = Filters.and(filters);
        }
        
        Predicate<IUUIDIdentifiable> isIdHolderSetPredicate = new Predicate<IUUIDIdentifiable>()
        {
            @Override
            public boolean apply(IUUIDIdentifiable input)
            {
                return RemoveCustomizerBean.this.isIdHolderSet(input);
            }
        };
        
        // The DAO is obtained once for the class of childFqn and reused for every fqn in the
        // hierarchy.
        IDao<? extends IUUIDIdentifiable> dao = daoFactory.get(childFqn.fqnOfClass());

        for (ClassFqn fqn : processedFqns)
        {
            DtoCriteria criteria =  new DtoCriteria(ClassFqn.parse(fqn.getId()));
            // Restricts results to the exact case of each metaclass and to UUIDs not collected
            // during the import.
            criteria.addFilters(new IObjectFilter[] { Filters.eq("metaClass", fqn.getCase()), uuidsFilter });
            Collection<? extends IUUIDIdentifiable> objs = Collections2.filter(dao.list(criteria), isIdHolderSetPredicate);
            for(IUUIDIdentifiable obj : objs)
            {
                // These removals run in the afterImport transaction, not in separate ones as in
                // process.
                removeObject(obj);
            }
        }
    }

}
