/*
 * Adds "closed" as a stop condition to every timer definition whose first target type's class has
 * a workflow, then saves the changed definitions through MetaStorageService. A status condition
 * gets a MetaClassState(fqn, "closed") stop state for each class that getMetaClassDescendants
 * returns for the first target type. A script condition gets a check prepended to its stop script
 * that returns true for closed subjects. Other condition types, and script conditions with no stop
 * script or body, are left unchanged and not saved. Only element 0 of getTargetTypes is read, so
 * that list must be non-empty.
 */
package ru.weldalix.migration.server.scripts;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.sql.Connection;
import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.timer.definition.MetaClassState;
import ru.weldalix.core.shared.timer.definition.ScriptTimerCondition;
import ru.weldalix.core.shared.timer.definition.StatusTimerCondition;
import ru.weldalix.core.shared.timer.definition.TimerCondition;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Достать всех кто умеет WF и добавить условие стопа 'subject.state == 'closed'
 */
public class V4_2_8_0_0__timerClosedStatusForStop extends JavaMigrationScript
{
    /**
     * Ends in a newline so the old body starts on its own line; with an old body "return false"
     * the new script returns true when subject.state is 'closed' and otherwise reaches "return
     * false".
     */
    private static final String STOP_CONDITION_FOR_CLOSED = 
            "if (subject.state == 'closed') \n{\nreturn true;\n}\n";

    @Inject
    MetaStorageService metaStorageService;

    @Inject
    private MetainfoServiceBean metainfoService;

    @Override
    public void migrate(Connection connection) throws Exception
    {
        // Uses the injected metainfoService field, so it works only after injection; it throws if
        // a definition has no target types.
        Predicate<TimerDefinition> tDForClassesWithWfPredicate = new Predicate<TimerDefinition>()
        {
            @Override
            public boolean apply(TimerDefinition input)
            {
                MetaClass metainfoClass = metainfoService.getMetaClass(input.getTargetTypes().get(0).fqnOfClass());
                return metainfoClass.isHasWorkflow();
            }
        };

        // Maps each class fqn to its "closed" state; the same transform is used below to remove
        // and then to add.
        Function<ClassFqn, MetaClassState> toMetaclassStateFunction = new Function<ClassFqn, MetaClassState>()
        {
            @Override
            public MetaClassState apply(ClassFqn input)
            {
                return new MetaClassState(input, "closed");
            }
        };

        // только для тех TD, у которых класс первого целевого типа имеет WF
        Collection<TimerDefinition> timerDefinitions = Collections2.filter(metainfoService.getTimerDefinitions(),
                tDForClassesWithWfPredicate);
        // Collections2.filter returns a live filtered view, so the predicate runs as this loop
        // iterates, not up front.
        for(TimerDefinition td : timerDefinitions)
        {
            boolean needSave = false;
            TimerCondition timerCondition = td.getTimerCondition();
            if(timerCondition instanceof StatusTimerCondition)
            {
                Collection<ClassFqn> descendants = metainfoService.getMetaClassDescendants(td.getTargetTypes().get(0),
                        true);
                // чищу список хранимых стейтов для целевого класса на предмет повтора
                ((StatusTimerCondition)timerCondition).getStopStates()
                        .removeAll(Collections2.transform(descendants, toMetaclassStateFunction));
                ((StatusTimerCondition)timerCondition).getStopStates()
                        .addAll(Collections2.transform(descendants, toMetaclassStateFunction));
                // Removing the "closed" states before adding them keeps other configured stop states
                // and adds "closed" for each descendant without duplicates.
                needSave = true;
            }
            else if(timerCondition instanceof ScriptTimerCondition)
            {
                // в случае со скриптом надо добавить проверку на ClosedStatus совсем в начало скрипта стоп-условия
                ScriptTimerCondition scriptTimerCondition = ((ScriptTimerCondition)timerCondition);
                Script stopCondition = scriptTimerCondition.getStopCondition();
                if(null != stopCondition
                        && null != stopCondition.getBody())
                {
                    // A new Script keeps the old MIME type and body, with only the prefix added.
                    scriptTimerCondition.setStopCondition(new Script(stopCondition.getMimeType(),
                            STOP_CONDITION_FOR_CLOSED + stopCondition.getBody()));
                    needSave = true;
                }
            }
            if(needSave)
            {
                // Saved under the "timerDefinition" key with the definition's code, only when one
                // of the branches above changed it.
                metaStorageService.save(td, "timerDefinition", td.getCode());
            }
        }
    }

}
