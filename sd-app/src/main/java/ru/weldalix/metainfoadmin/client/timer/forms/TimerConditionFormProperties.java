/*
 * Copies timer conditions to and from the flat property map of the timer form, with one mapper per
 * condition kind. Script conditions map each of their four script bodies to a property of its own.
 * Status conditions map their run and stop state lists to collections of DTOs and parse them back
 * from tree-node UUIDs. Mappers are looked up in a fixed registry by the condition's class simple
 * name, and create supplies an empty condition that fillTimerCondition can then populate.
 */
package ru.weldalix.metainfoadmin.client.timer.forms;

import static ru.weldalix.metainfoadmin.client.timer.forms.TimerFormGinModule.TimerFormPropertyCode.PAUSE_CONDITION_SCRIPT;
import static ru.weldalix.metainfoadmin.client.timer.forms.TimerFormGinModule.TimerFormPropertyCode.RESUME_CONDITION_SCRIPT;
import static ru.weldalix.metainfoadmin.client.timer.forms.TimerFormGinModule.TimerFormPropertyCode.START_CONDITION_SCRIPT;
import static ru.weldalix.metainfoadmin.client.timer.forms.TimerFormGinModule.TimerFormPropertyCode.STATE_CONDITION_STATES;
import static ru.weldalix.metainfoadmin.client.timer.forms.TimerFormGinModule.TimerFormPropertyCode.STATE_CONDITION_STOP_STATES;
import static ru.weldalix.metainfoadmin.client.timer.forms.TimerFormGinModule.TimerFormPropertyCode.STOP_CONDITION_SCRIPT;

import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.timer.definition.MetaClassState;
import ru.weldalix.core.shared.timer.definition.ScriptTimerCondition;
import ru.weldalix.core.shared.timer.definition.StatusTimerCondition;
import ru.weldalix.core.shared.timer.definition.TimerCondition;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.DtoStateHierarchy;

/**
 * Служит связкой между {@link TimerCondition} и IProperties формы: заполняет свойства по условию и условие по свойствам
 *
 */
public abstract class TimerConditionFormProperties<T extends TimerCondition>
{
    public static class ScriptTimerConditionFormPropertiesImpl
            extends TimerConditionFormProperties<ScriptTimerCondition>
    {
        @Override
        public ScriptTimerCondition create()
        {
            return new ScriptTimerCondition();
        }

        @Override
        public void fillProperties(ScriptTimerCondition from, IProperties to)
        {
            // A missing script is written as a null property rather than dereferenced.
            to.setProperty(START_CONDITION_SCRIPT,
                    from.getStartCondition() != null ? from.getStartCondition().getBody() : null);
            to.setProperty(STOP_CONDITION_SCRIPT,
                    from.getStopCondition() != null ? from.getStopCondition().getBody() : null);
            to.setProperty(PAUSE_CONDITION_SCRIPT,
                    from.getPauseCondition() != null ? from.getPauseCondition().getBody() : null);
            to.setProperty(RESUME_CONDITION_SCRIPT,
                    from.getResumeCondition() != null ? from.getResumeCondition().getBody() : null);
        }

        @Override
        public void fillTimerCondition(IProperties from, ScriptTimerCondition to)
        {
            String scriptBody = from.getProperty(START_CONDITION_SCRIPT);
            // Each non-null body is wrapped in a new Script that reuses the info object already
            // held by the target condition, and a null property clears that script.
            to.setStartCondition(scriptBody != null ? new Script(scriptBody, to.getStartConditionInfo()) : null);
            scriptBody = from.getProperty(STOP_CONDITION_SCRIPT);
            to.setStopCondition(scriptBody != null ? new Script(scriptBody, to.getStopConditionInfo()) : null);
            scriptBody = from.getProperty(PAUSE_CONDITION_SCRIPT);
            to.setPauseCondition(scriptBody != null ? new Script(scriptBody, to.getPauseConditionInfo()) : null);
            scriptBody = from.getProperty(RESUME_CONDITION_SCRIPT);
            to.setResumeCondition(scriptBody != null ? new Script(scriptBody, to.getResumeConditionInfo()) : null);
        }
    }

    public static class StatusTimerConditionFormPropertiesImpl
            extends TimerConditionFormProperties<StatusTimerCondition>
    {
        @Override
        public StatusTimerCondition create()
        {
            return new StatusTimerCondition();
        }

        @Override
        public void fillProperties(StatusTimerCondition from, IProperties to)
        {
            // MetaClassState.DTO_CREATOR turns the states into DTOs, which are copied into a new
            // list so the property does not share the condition's list.
            List<DtObject> statsForRun = Lists.newArrayList(Collections2.transform(from.getSelected(),
                    MetaClassState.DTO_CREATOR));
            to.setProperty(STATE_CONDITION_STATES, statsForRun);
            List<DtObject> statsForStop = Lists.newArrayList(Collections2.transform(from.getStopStates(),
                    MetaClassState.DTO_CREATOR));
            to.setProperty(STATE_CONDITION_STOP_STATES, statsForStop);
        }

        /**
         * Rebuilds the given list in place from the DTO collection stored under propCode, so the
         * caller's list object, here the condition's own, keeps its identity while its contents
         * are replaced. Only DTOs whose UUID is a state node and splits on ':' into exactly two
         * parts are kept. A UUID "a:b" yields state "b" within the DTO's metaclass, while one with
         * three parts is skipped.
         */
        public void fillStatesProperty(IProperties from, ArrayList<MetaClassState> states, String propCode)
        {
            states.clear();
            @SuppressWarnings("unchecked")
            Collection<DtObject> selected = (Collection<DtObject>)from.getProperty(propCode);
            for (DtObject obj : selected)
            {
                String uuid = obj.getUUID();
                if (DtoStateHierarchy.isStateNode(uuid))
                {
                    String[] value = uuid.split(":");
                    if (value.length == 2)
                    {
                        String state = value[1];
                        ClassFqn metaClass = obj.getMetainfo();
                        states.add(new MetaClassState(metaClass, state));
                    }
                }
            }
        }

        @Override
        public void fillTimerCondition(IProperties from, StatusTimerCondition to)
        {
            // Run states and stop states are read from separate properties into the condition's
            // two lists.
            fillStatesProperty(from, to.getSelected(), STATE_CONDITION_STATES);
            fillStatesProperty(from, to.getStopStates(), STATE_CONDITION_STOP_STATES);
        }
    }

    /**
     * The keys are the simple class names of the condition kinds, the same strings the condition
     * list box offers as item values.
     */
    static final Map<String, TimerConditionFormProperties<? extends TimerCondition>> REGISTRY = ImmutableMap.of(
            "ScriptTimerCondition", new ScriptTimerConditionFormPropertiesImpl(),
            "StatusTimerCondition", new StatusTimerConditionFormPropertiesImpl());

    @SuppressWarnings("unchecked")
    public static TimerConditionFormProperties<TimerCondition> get(String code)
    {
        // The unchecked cast lets callers pass any TimerCondition, but a condition of the other
        // kind then fails with ClassCastException inside the typed implementation. An unknown or
        // null code throws IllegalArgumentException instead of returning null.
        TimerConditionFormProperties<TimerCondition> result = (TimerConditionFormProperties<TimerCondition>)REGISTRY.get(code);
        if (result == null)
        {
            throw new IllegalArgumentException("code: " + code);
        }
        return result;
    }

    /**
     * Returns a new, unfilled condition of this mapper's kind.
     */
    public abstract T create();

    public abstract void fillProperties(T from, IProperties to);

    /**
     * Writes the form values into an existing condition, replacing whatever it held for the mapped
     * fields.
     */
    public abstract void fillTimerCondition(IProperties from, T to);
}
