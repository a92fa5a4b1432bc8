/*
 * Expands the linked-classes list of every stored event action so it also holds all descendants of
 * each selected class, plus each class whose descendants are all selected, and saves only the
 * actions whose list changed. migrate loads the actions, fills the parent-to-child multimap
 * hierarhy from the stored metaclasses, and streams the actions through needUpdate into save.
 * needUpdate rewrites each action through processEventAction. processEventAction walks one
 * concurrent queue twice: selectChildren first appends children, then selectParents appends
 * qualifying parents. FAKE_FQN serves as a marker inside the queues and is stripped before the
 * result is stored, and hierarhy must be filled before any action is processed.
 */
package ru.weldalix.migration.server.metainfoscripts;

import com.google.common.base.Predicate;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.google.common.collect.Queues;
import com.google.common.collect.Sets;
import com.googlecode.functionalcollections.Block;
import com.googlecode.functionalcollections.FunctionalIterables;
import com.googlecode.functionalcollections.Injector;

import java.sql.Connection;
import java.util.Collection;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.inject.Inject;

import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.metainfo.server.spi.store.MetainfoClass;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.eventaction.EventActionContainer;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Прокидываем новые настройки в действия на события, а именно заполняем кастомные классы. В настройке "Станет
 * активным для классов" проставляем родителей первого найденного класса, если выделены все его дочерние классы.
 * Например, если выделено все звонки и переписки, писем нет - проставляем обращения.
 */
public class V4_0_1_7_0__eventaction_settings extends JavaMigrationScript
{
    /**
     * Marker element mixed into work queues; it is never a real selection and isNotFakeFqn filters
     * it out before results are kept.
     */
    private static final ClassFqn FAKE_FQN = ClassFqn.parse("fakeFqn");

    @Inject
    MetaStorageService metaStorage;

    @Inject
    private MetainfoMigrationUtils metainfoMigrationUtils;

    /**
     * Maps each parent fqn to its direct children in insertion order; prepareMetaClasses fills it
     * once and both injectors read it.
     */
    Multimap<ClassFqn,ClassFqn> hierarhy = LinkedHashMultimap.create();

    @Override
    public void migrate(Connection connection) throws Exception
    {
        metainfoMigrationUtils.deleteNS(connection);
        metainfoMigrationUtils.migrateAdvImportConfig(connection);

        Collection<EventActionContainer> eventActions = metaStorage.get("eventAction");
        if (!eventActions.isEmpty())
        {
            // The hierarchy is only built when there is at least one action, since nothing reads
            // it otherwise.
            prepareMetaClasses();
        }

        // The filter drives the mutation: each action's list is rewritten inside needUpdate, and
        // only actions reported as changed reach save.
        FunctionalIterables.make(eventActions)
            .filter(needUpdate())
            .each(save());
    }

    /**
     * Анализирует метаданные действий на классы, в которых былы заполнены настройки действий на классы и разворачивает родителей
     * от всех дочерних классов во всей иерархии.
     *
     * @param action действие на событие
     * @return true, если список классов действия изменился
     */
    protected boolean processEventAction(EventActionContainer action)
    {
        List<ClassFqn> currentSelected = action.getEventAction().getLinkedClasses();

        // Starts from the current selection plus a trailing marker, e.g. [A1, A2] becomes [A1, A2,
        // FAKE].
        Queue<ClassFqn> updated = Queues.newConcurrentLinkedQueue(
            FunctionalIterables.make(currentSelected)
                .concat(FAKE_FQN));

        // dynamic programming to inject all children and their all parents

        FunctionalIterables.make(updated)
            .inject(updated, selectChildren());

        // The child pass above walked the same queue it appended to; the concurrent queue's
        // iterator also reaches elements added at its tail, so children of appended children were
        // visited too. This pass appends parents the same way, so an appended parent is later
        // checked for its own parent.
        FunctionalIterables.make(updated)
            .inject(updated, selectParents());

        // uniq drops repeats, such as a parent appended once for each of its selected children.
        List<ClassFqn> newSelected = FunctionalIterables.make(updated)
            .uniq()  // remove dublicates
            .filter(isNotFakeFqn())
            .toList();

        // A change is detected by comparing sizes only. Example, if CLASS_EXTRACTOR maps A1 and A2
        // to A and hierarhy holds A→{A1, A2}: selection [A1, A2] ends as [A1, A2, A], size 3
        // against 2, so the list is replaced and true returned.
        if (currentSelected.size() != newSelected.size())
        {
            // update
            action.getEventAction().getLinkedClasses().clear();
            // The action's own list is cleared and refilled in place rather than replaced.
            action.getEventAction().getLinkedClasses().addAll(newSelected);
            return true;
        }

        return false;
    }

    /**
     * Predicate with a side effect: it returns processEventAction's result after that call has
     * already rewritten the action's list.
     */
    Predicate<EventActionContainer> needUpdate()
    {
        return new Predicate<EventActionContainer>()
        {

            @Override
            public boolean apply(EventActionContainer action)
            {
                return processEventAction(action);
            }
        };
    }

    Block<EventActionContainer> save()
    {
        return new Block<EventActionContainer>()
        {

            @Override
            public void apply(EventActionContainer input)
            {
                // Stored under type eventAction with the action's code as the key.
                metaStorage.save(input, "eventAction", input.getEventAction()
                    .getCode());

            }
        };
    }

    private Predicate<ClassFqn> isNotFakeFqn()
    {
        return new Predicate<ClassFqn>()
        {
            @Override
            public boolean apply(ClassFqn input)
            {
                return !FAKE_FQN.equals(input);
            }
        };
    }

    private void prepareMetaClasses()
    {
        Collection<MetainfoClass> metaClasses = metaStorage.get("metaClass");

        FunctionalIterables.make(metaClasses)
            .each(new Block<MetainfoClass>()
            {

                @Override
                public void apply(MetainfoClass input)
                {
                    // Keyed by getParent() of each stored class, so every class is listed under
                    // its direct parent.
                    hierarhy.put(input.getClazz().getParent(), input.getClazz().getFqn());
                }
            });
    }

    /**
     * For each visited entry, appends all its direct children followed by one marker; leaves and
     * the marker add nothing. It returns memo so that the same queue is threaded through the walk.
     */
    private Injector<Queue<ClassFqn>, ClassFqn> selectChildren()
    {
        return new Injector<Queue<ClassFqn>, ClassFqn>()
        {
            @Override
            public Queue<ClassFqn> apply(Queue<ClassFqn> memo, ClassFqn input)
            {
                Collection<ClassFqn> childrens = hierarhy.get(input);

                if (!childrens.isEmpty())
                {
                    memo.addAll(childrens);
                    memo.add(FAKE_FQN);
                }

                return memo;
            }
        };
    }

    private Injector<Queue<ClassFqn>, ClassFqn> selectParents()
    {
        // Shared by all calls of this injector instance and keyed by id, so each distinct input is
        // evaluated at most once per processEventAction call.
        final Set<String> processedParents = Sets.newHashSet();
        return new Injector<Queue<ClassFqn>, ClassFqn>()
        {
            @Override
            public Queue<ClassFqn> apply(Queue<ClassFqn> memo, ClassFqn input)
            {
                // just to skip up to all possible parents in hierarhy and themself
                if (processedParents.contains(input.getId()))
                    return memo;
                processedParents.add(input.getId());

                ClassFqn parent = ClassFqn.CLASS_EXTRACTOR.apply(input);

                //[parent, FakeFqn]
                ConcurrentLinkedQueue<ClassFqn> children = Queues.newConcurrentLinkedQueue(Lists.newArrayList(parent, FAKE_FQN));

                // Gathers every descendant of parent by running the child pass on a small queue:
                // [parent, FAKE] grows to [parent, FAKE, c1, c2, FAKE, then grandchildren and
                // markers].
                FunctionalIterables.make(children)
                    .inject(children, selectChildren());

                // remove a FakeFqn marker
                children.poll();

                // The poll above drops the queue head, which is parent itself. parent is appended
                // to memo only when memo already holds every remaining non-marker descendant.
                // Because memo is the queue being walked, an appended parent is visited later in
                // this pass.
                if (memo.containsAll(FunctionalIterables.make(children)
                    .filter(isNotFakeFqn())
                    .toCollection()))
                    memo.add(parent);
                return memo;
            }
        };
    }
}
