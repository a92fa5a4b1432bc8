/*
 * Loads one timer definition by code and fills in the metaclasses it applies to before returning
 * it. After an administrator check, the definition's target types are expanded into their
 * descendant classes. Each of those classes is converted to a lightweight MetaClassLite snapshot,
 * and the class of the first target type is attached as well.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.timer.TimerUtils;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.dispatch2.GetTimerDefinitionAction;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

@Component
public class GetTimerDefinitionActionHandler
        extends
        AbstractActionHandler<GetTimerDefinitionAction, SimpleResult<TimerDefinition>>
{
    /**
     * Resolves a class name to its metaclass and snapshots it as MetaClassLite. It reads the
     * injected services when called, so it only works after injection.
     */
    private final Function<ClassFqn, MetaClassLite> FQN_TO_METACLASS_CONVERTER = new Function<ClassFqn, MetaClassLite>()
    {
        @Override
        public MetaClassLite apply(ClassFqn input)
        {
            MetaClass metaclass = metainfoService.getMetaClass(input);
            return snapshotService.prepareStrictType(metaclass, MetaClassLite.class);
        }
    };

    @Inject
    TimerUtils timerUtils;

    @Inject
    MetainfoService metainfoService;

    @Inject
    SnapshotService snapshotService;

    @Override
    public SimpleResult<TimerDefinition> execute(GetTimerDefinitionAction action, ExecutionContext context)
            throws DispatchException
    {
        AdminChecker.check();
        TimerDefinition td = metainfoService.getTimerDefinition(action.getTimerDefinitionCode());
        // LinkedHashSet keeps first-seen order and drops repeats: for targets A and B where B is
        // also a descendant of A, B appears once, at its position in A's expansion.
        LinkedHashSet<ClassFqn> set = Sets.newLinkedHashSet();
        for (ClassFqn fqn : td.getTargetTypes())
        {
            set.addAll(metainfoService.getMetaClassDescendants(fqn, true));
        }
        // Iterables.transform is lazy; copying into the list runs the converter once per distinct
        // class.
        ArrayList<MetaClassLite> list = Lists.newArrayList(Iterables.transform(set, FQN_TO_METACLASS_CONVERTER));
        td.setTargetMetaClasses(list);
        // This needs at least one target type, because get(0) on an empty list throws
        // IndexOutOfBoundsException.
        td.setClassOfTargets(FQN_TO_METACLASS_CONVERTER.apply(td.getTargetTypes().get(0).fqnOfClass()));
        return new SimpleResult<>(td);
    }

}
