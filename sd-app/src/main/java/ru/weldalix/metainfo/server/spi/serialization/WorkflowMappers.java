/*
 * Converts a workflow between its stored form (Workflow with State and Transition entries) and its
 * in-memory form (WorkflowImpl), using one mapper component for each direction. Both mappers hand
 * nested states and transitions to the mapping service with a creator callback that supplies each
 * target object, and the service then fills that object. When reading in, states are mapped before
 * transitions, because a transition is kept only if the target already resolves both of its end
 * states. When writing out, hardcoded state declarations are left out and state overrides are
 * appended after the declarations.
 */
package ru.weldalix.metainfo.server.spi.serialization;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.util.Collection;
import java.util.Collections;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.mapper.impl.AbstractMapper;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.metainfo.server.spi.elements.wf.StateDeclarationImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.TransitionImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.WorkflowImpl;
import ru.weldalix.metainfo.server.spi.store.State;
import ru.weldalix.metainfo.server.spi.store.Workflow;
import ru.weldalix.metainfo.shared.spi.store.Transition;

/**
 * Мапперы для WF.
 */
public class WorkflowMappers
{
    /**
     * Shared by both nested mappers; only the deserializer writes to it, when it drops a
     * transition.
     */
    private static final Logger LOG = LoggerFactory.getLogger(WorkflowMappers.class);

    /**
     * DeserializationMapper
     * 
     *
     */
    @Component
    public static class DeserializationMapper extends AbstractMapper<Workflow, WorkflowImpl>
    {
        public DeserializationMapper()
        {
            super(Workflow.class, WorkflowImpl.class);
        }
        
        @Override
        public void transform(Workflow from, final WorkflowImpl to, @Nullable DtoProperties properties)
        {
            // The flag becomes false only when the stored value is explicitly FALSE; both null and
            // TRUE give true, so a missing flag means the workflow inherits.
            to.setInherit(!Boolean.FALSE.equals(from.isInherit()));
            
            // For each stored state, the creator decides whether it becomes a new declaration or
            // an override of a state the target already resolves, and returns the object the
            // mapping service then fills.
            getMappingService().transform(from.getState(), new MappingService.ObjectCreator<State, StateDeclarationImpl>()
            {
                @Override
                public StateDeclarationImpl create(State from)
                {
                    String code = from.getCode();
                    // The target resolves no state with this code, so the state is new to this
                    // workflow and gets a declaration.
                    if (null == to.getState(code))
                    {
                        return to.addStateDeclaration(code);
                    }

                    // An override that already exists is reused, so one code never receives two
                    // override objects.
                    StateDeclarationImpl override = to.getStateOverride(code);
                    if (null != override)
                    {
                        return override;
                    }

                    return to.addStateOverride(code);
                }
            });

            // Collections2.filter returns a lazy view whose predicate runs each time the view is
            // iterated, so the check sees the states that were just mapped above.
            Collection<Transition> filtered = Collections2.filter(from.getTransition(), new Predicate<Transition>()
            {
                @Override
                public boolean apply(Transition input)
                {
                    // не добавляем невалидные переходы (один или обоих сторон которого нет)
                    ru.weldalix.metainfo.shared.elements.wf.State fromState = to.getState(input.getFrom());
                    ru.weldalix.metainfo.shared.elements.wf.State toState = to.getState(input.getTo());
                    // For example, a transition a->b is dropped and logged at info level when the
                    // target has no state b.
                    boolean possible = null != fromState && null != toState;

                    if (!possible)
                    {
                        LOG.info("Skip initialising transition '" + input.getFrom() + "->" + input.getTo() + "' for "
                                + to.getMetaClass().getFqn());
                    }

                    return possible;
                }
            });

            getMappingService().transform(filtered, new MappingService.ObjectCreator<Transition, TransitionImpl>()
            {
                @Override
                public TransitionImpl create(Transition from)
                {
                    return to.addTransition(from.getFrom(), from.getTo());
                }
            });

            // The original and end state codes are copied only for a non-inheriting workflow;
            // otherwise this method leaves them unset on the target.
            if (!to.isInherit() && null != from.getOriginalState())
            {
                to.setOriginalStateCode(from.getOriginalState());
            }
            if (!to.isInherit() && null != from.getEndState())
            {
                to.setEndStateCode(from.getEndState());
            }
            
            // The order is copied as is, including null.
            to.setStatesOrder(from.getStatesOrder());
        }
    }

    /**
     * SerializationMapper
     *
     */
    @Component
    public static class SerializationMapper extends AbstractMapper<WorkflowImpl, Workflow>
    {

        public SerializationMapper()
        {
            super(WorkflowImpl.class, Workflow.class);
        }
        
        @Override
        public void transform(WorkflowImpl from, Workflow to, @Nullable DtoProperties properties)
        {
            // Unlike the deserializer, this copies the flag with no null normalisation.
            to.setInherit(from.isInherit());
            
            to.setOriginalState(from.getOriginalStateCode());
            to.setEndState(from.getEndStateCode());
            
            // Each declared transition gets a fresh Transition that the mapping service fills, and
            // the results are appended to the live list the stored object returns.
            to.getTransition().addAll(getMappingService().transform(
                    from.getDeclaredTransitions(),
                    new MappingService.ObjectCreator<TransitionImpl, Transition>()
                    {
                        @Override
                        public Transition create(TransitionImpl from)
                        {
                            return new Transition();
                        }
                    }
                    ));
            
            Collection<StateDeclarationImpl> stateDeclarations = from.getStateDeclarations();
            
            // This is a lazy filtered view, so hardcoded declarations never reach the stored form.
            Collection<StateDeclarationImpl> notHardcodedStates = Collections2.filter(stateDeclarations,
                    new Predicate<StateDeclarationImpl>()
                    {
                        @Override
                        public boolean apply(StateDeclarationImpl input)
                        {
                            return !input.isHardcoded();
                        }
                    });
            
            to.getState().addAll(getMappingService().transform(
                    notHardcodedStates,
                    new MappingService.ObjectCreator<StateDeclarationImpl, State>()
                    {
                        @Override
                        public State create(StateDeclarationImpl from)
                        {
                            return new State();
                        }
                    }
                    ));
            
            // Overrides are appended after the declarations, so in the stored list the
            // declarations come first; on reading back, each state is classed by whether its code
            // is already known.
            to.getState().addAll(getMappingService().transform(
                            from.getStateOverrides(),
                            new MappingService.ObjectCreator<StateDeclarationImpl, State>()
                            {
                                @Override
                                public State create(StateDeclarationImpl from)
                                {
                                    return new State();
                                }
                            }
                            ));
            
            // A null order is written as empty, so the stored list is never left unfilled.
            to.getStatesOrder().addAll(from.getStatesOrder() != null ? from.getStatesOrder() :
                                               Collections.<String> emptyList());
        }
        
    }
}
