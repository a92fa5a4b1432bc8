/*
 * For each requested class, lists its workflow states as FakeState code-and-title pairs, keyed by
 * class fqn. When the action asks for active states only, disabled states are dropped first by
 * STATE_ENABLED_PREDICATE. FAKE_STATE_EXTRACTOR then converts each remaining state. Both are
 * stateless constants shared by all calls.
 */
package ru.weldalix.core.server.dispatch;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.shared.dispatch.GetStatesAction;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.wf.FakeState;
import ru.weldalix.metainfo.shared.elements.wf.State;

/** 
 * Обработчик действия "Получение состояний классов объектов" 
 */
@Component
public class GetStatesActionHandler extends
		AbstractActionHandler<GetStatesAction, SimpleResult<Map<ClassFqn,ArrayList<FakeState>>>>
{
    /**
     * Copies only code and title; a null state fails at once with NullPointerException.
     */
    private static final Function<State, FakeState> FAKE_STATE_EXTRACTOR = new Function<State, FakeState>()
    		{
    			@Override
    			@edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
    			public FakeState apply(State input)
    			{
    			    Preconditions.checkNotNull(input);
    				return new FakeState(input.getCode(), input.getTitle());
    			}
    		};

    /**
     * Keeps a state only when isEnabled is true; a null state throws NullPointerException.
     */
    private static final Predicate<State> STATE_ENABLED_PREDICATE = new Predicate<State>()
            {
                @Override
                @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
                public boolean apply(State state)
                {
                    Preconditions.checkNotNull(state);
                    return state.isEnabled();
                }
            };

    @Inject
    MetainfoService metainfoSevice;

    @Override
    public SimpleResult<Map<ClassFqn, ArrayList<FakeState>>> execute(GetStatesAction action,
                    ExecutionContext context)
                    throws DispatchException
    {
        // A requested fqn listed twice just overwrites its entry with the same list.
        Map<ClassFqn, ArrayList<FakeState>> result = Maps.newHashMap();
        for (ClassFqn fqn : action.getFqns())
        {
            // Every requested class must resolve to a metaclass with a workflow, or this chain
            // fails for the whole request.
            Collection<State> states = metainfoSevice.getMetaClass(fqn).getWorkflow().getStates();

            if (action.isOnlyActive())
            {
               states = CollectionUtils.select(states, STATE_ENABLED_PREDICATE);
            }

            Collection<FakeState> fakeStates = CollectionUtils.transform(states, FAKE_STATE_EXTRACTOR);
            // The map's value type is ArrayList, so the transformed collection is copied into one.
            result.put(fqn, Lists.newArrayList(fakeStates));
        }

        return new SimpleResult<Map<ClassFqn, ArrayList<FakeState>>>(result);
    }

}
