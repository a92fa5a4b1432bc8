/*
 * Computes, for each object in the action, the list of workflow states it may take, keyed by the
 * object's UUID. executeInTransaction reads the object's metaclass, its "state" attribute and its
 * workflow. When the attribute has a filtration script, getStatesByScript runs it with all
 * permissions and keeps only the workflow states whose codes the script returned; otherwise
 * getStatesFromWF returns every workflow state. getBindings gives the script the subject, the
 * codes reachable by a transition from the current state, the action's initial values and the
 * current user.
 */
package ru.weldalix.core.server.dispatch;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalReadActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.autorize.AuthorizationRunnerService;
import ru.weldalix.core.server.script.ScriptService;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.core.shared.dispatch.GetPossibleStatesByScriptAction;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.elements.wf.Workflow;

/**
 * Хендлер, который заполняет ответ возможными состояниями для разных объектов, с учетом скриптов
 */
@Component
public class GetPossibleStatesByScriptActionHandler
        extends TransactionalReadActionHandler<GetPossibleStatesByScriptAction, SimpleResult<Map<String, List<State>>>>
{
    /**
     **Информация по классам 
     */
    @Inject
    MetainfoService metainfoService;
    
    /**
     * Сервис авторизации
     */ 
    @Inject
    AuthorizationRunnerService authorizeRunner;
    
    /**
     * Сервис выполнения скриптов
     */
    @Inject
    ScriptService scriptService;
     
    /**
     * Снимки
     */
    @Inject
    SnapshotService snapshotService;
    
    /**
     * Supplies the current employee that is bound to the script as "user".
     */
    @Inject
    private SpringContext springContext;

    /**
     * Предикат для состояний, которые содержатся среди переходов из данного состояния
     */
    private static class HasTransactionPredicate implements Predicate<State>
    {
        private final String cuttentState;
        private final Workflow wf;

        private HasTransactionPredicate(final String cuttentState, final Workflow wf)
        {
            this.cuttentState = cuttentState;
            this.wf = wf;
        }

        public boolean apply(final State input)
        {
            // A state passes when the workflow has a transition from cuttentState to it.
            return null != wf.getTransition(cuttentState, input.getCode());
        }
    }
    
    /**
     * Преобразует статус в снапшот статуса
     */
    private class PrepareStateSnapshotFunction implements Function<State, State>
    {

        public State apply(State input)
        {
            // Used only on the script path; states from getStatesFromWF are not passed through it.
            return snapshotService.prepare(input, State.class);
        }

    }
    
    /**
     * Фильтр состояний, приходящих на вход, по состояниям, которые вернул скрипт
     */
    private static class StatesFromScriptPredicate implements Predicate<State>
    {
        private final Collection<String> filteredStates;

        private StatesFromScriptPredicate(final Collection<String> filteredStates)
        {
            this.filteredStates = filteredStates;
        }

        public boolean apply(final State input)
        {
            // Matching is by state code, so codes the script returns that are not in the workflow
            // are ignored.
            return filteredStates.contains(input.getCode());
        }

    }
    
    /**
     * Функтор, который возвращает код состояния
     */
    private static class ToStateCodeFunction implements Function<State, String>
    {
        public String apply(final State input)
        {
            return input.getCode();
        }
    }
    
    @Override
    public SimpleResult<Map<String, List<State>>> executeInTransaction(final GetPossibleStatesByScriptAction action,
            ExecutionContext context) throws DispatchException
    {
        // Keyed by object UUID; two objects with the same UUID would leave only the later entry.
        Map<String, List<State>> statesForObjects = Maps.newHashMap();
        
        Set<DtObject> objects = action.getObjects();
        for (DtObject obj : objects)
        {
            MetaClass metaClass = metainfoService.getMetaClass(obj);
            // Every metaclass reached here is expected to have a "state" attribute and a workflow.
            Attribute stateAttr = metaClass.getAttribute("state");
            Workflow wf = metaClass.getWorkflow();
            List<State> states; 
            // если у статуса есть скрипт, то, к сожалению, придется его исполнить
            if (stateAttr.isFilteredByScript())
            {
                // Initial values from the action go only into the script bindings.
                states = getStatesByScript(obj, stateAttr, wf, action.getInitialValues());
            }
            // остальным достаточно стандартного поведения, без скриптов
            else
            {
                states = getStatesFromWF(wf);
            }
            statesForObjects.put(obj.getUUID(), states);
        }
        
        return new SimpleResult<Map<String,List<State>>>(statesForObjects);
    }

    
    private Map<String, Object> getBindings(DtObject obj, Workflow wf, MapProperties initialValues)
    {
        Map<String, Object> bindings = Maps.newHashMap();
        // The script sees a SimpleDtObject built from obj, not obj itself.
        SimpleDtObject subject = new SimpleDtObject(obj);
        bindings.put("subject", subject);
        // The current state code is read from the DTO's "state" property, not from the metaclass.
        String cuttentState = (String)obj.getProperty("state");
        Collection<State> possibleStates = wf.getStates();
        // в качестве possibleStates в перемнной передаем только те, куда можно перейти из данного состояния
        possibleStates = Collections2.filter(possibleStates, new HasTransactionPredicate(cuttentState, wf));
        // Only codes are bound, collected into a set; the filter above is a lazy view that is
        // evaluated here.
        Set<String> possibleStateCodes = Sets.newHashSet(Collections2.transform(possibleStates, new ToStateCodeFunction()));
        // possibleStates narrows only what the script sees; the result of getStatesByScript is
        // still drawn from all workflow states.
        bindings.put("possibleStates", possibleStateCodes);
        bindings.put("initialValues", initialValues);
        bindings.put("user", springContext.getCurrentEmployee());
        return bindings;
    }


    /**
     * Возвращает список возможных состояний из результата работы скрипта 
     */
    private List<State> getStatesByScript(final DtObject obj, final Attribute stateAttr, final Workflow wf,
            final MapProperties initialValues)
    {
        // выполняем скрипт
        Object rawValue = authorizeRunner.callWithAllPermission(new Callable<Object>()
        {
            // Runs inside callWithAllPermission, so the script is not restricted by the current
            // user's rights.
            public Object call() throws Exception
            {
                String script = stateAttr.getScriptForFiltration();
                ScriptInfo scriptInfo = stateAttr.getScriptForFiltrationInfo();
                return scriptService.execute(new Script(script, scriptInfo), getBindings(obj, wf, initialValues));
            }
        });
        
        // A script returning null yields an empty list, so the object gets no possible states.
        if (null == rawValue)
            return new ArrayList<State>(0);
        
        // A non-null result is cast unchecked and is expected to be a collection of state codes.
        @SuppressWarnings("unchecked")
        Collection<String> filteredStates = (Collection<String>)rawValue;
        
        // Every workflow state is snapshotted before filtering, and the list keeps the order of
        // wf.getStates(), not the order of the script's result. Example: states a, b, c and a
        // script result of [c, a] give [a, c].
        List<State> states = Lists.newArrayList(Collections2.transform(wf.getStates(), new PrepareStateSnapshotFunction()));
        states = Lists.newArrayList(Collections2.filter(states, new StatesFromScriptPredicate(filteredStates)));
        return states;
    }

    /**
     * Non-script path: all workflow states, copied into a new list, with no transition check and
     * no snapshots.
     */
    private List<State> getStatesFromWF(final Workflow wf)
    {
        return Lists.newArrayList(wf.getStates());
    }
    
}
