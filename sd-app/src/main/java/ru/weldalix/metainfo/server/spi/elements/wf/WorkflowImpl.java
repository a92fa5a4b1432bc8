/*
 * Keeps a metaclass's workflow in a hierarchical cache node: state declarations and overrides,
 * transitions, pre and post actions and conditions, per-state settings, and the original state,
 * end state, state order and inherit flag. Each child sits under a two-part key, a collection name
 * plus a lowercased code, and the inner transformers wrap raw child nodes into element objects.
 * Most read methods walk from this workflow up through the parent metaclasses' workflows until
 * inheritance is off or no parent remains, and a child's entry hides its parent's. The cache node
 * must be set, by the two-argument constructor or initCacheNode, before any method that reads or
 * writes it.
 */
package ru.weldalix.metainfo.server.spi.elements.wf;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.cache.CacheNodeAdapter;
import ru.weldalix.core.server.cache.HasCacheNodeAdapter;
import ru.weldalix.core.server.cache.HierarchicalCacheNodeAdapter;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.spi.elements.ElementHelper;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.adapters.ActiveTransitionAdapter;
import ru.weldalix.metainfo.shared.elements.wf.Action;
import ru.weldalix.metainfo.shared.elements.wf.Condition;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.elements.wf.Transition;
import ru.weldalix.metainfo.shared.elements.wf.Workflow;

/**
 * Workflow of a metaclass, stored in a hierarchical cache node
 */
public class WorkflowImpl implements Workflow, HasCacheNodeAdapter<HierarchicalCacheNodeAdapter>
{
    /**
     * Wraps a child node into an ActionImpl bound to this workflow. It is an inner class so that
     * it can reach WorkflowImpl.this, and it serves both single lookups and collections.
     */
    private final class ActionTransformer implements Function<CacheNodeAdapter, ActionImpl>
    {
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public ActionImpl apply(CacheNodeAdapter input)
        {
            // Guava's Function declares its input nullable, but a null node is rejected here at
            // once; the suppression only silences the static-analysis warning about that.
            Preconditions.checkNotNull(input);
            return new ActionImpl(WorkflowImpl.this, input);
        }
    }
    private final class ConditionTransformer implements Function<CacheNodeAdapter, ConditionImpl>
    {
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public ConditionImpl apply(CacheNodeAdapter input)
        {
            Preconditions.checkNotNull(input);
            return new ConditionImpl(WorkflowImpl.this, input);
        }
    }
    /**
     * Matches action or condition nodes whose "__state__" property equals the given state code.
     * The match is exact and case-sensitive, unlike the lowercased child keys. A node without the
     * property never matches, because equals(null) is false.
     */
    private static final class StateActionFilter implements Predicate<CacheNodeAdapter>
    {
        private final String state;
        public StateActionFilter(String state)
        {
            Preconditions.checkNotNull(state);
            this.state = state;
        }

        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public boolean apply(CacheNodeAdapter input)
        {
            Preconditions.checkNotNull(input);
            return state.equals(input.getProperty(ACTION_STATE_HOLDER_KEY));
        }
    }
    private final class StateDeclarationTransformer implements Function<CacheNodeAdapter, StateDeclarationImpl>
    {
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public StateDeclarationImpl apply(CacheNodeAdapter input)
        {
            Preconditions.checkNotNull(input);
            return new StateDeclarationImpl(WorkflowImpl.this, input);
        }
    }
    /**
     * Selects state-setting nodes by their "stateCode" property, a literal name rather than one of
     * the key constants. Nodes that lack the property are dropped.
     */
    private static final class StateSettingStateFilter implements Predicate<CacheNodeAdapter>
    {
        private final String stateCode;

        public StateSettingStateFilter(String stateCode)
        {
            Preconditions.checkNotNull(stateCode);
            this.stateCode = stateCode;
        }

        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public boolean apply(CacheNodeAdapter input)
        {
            Preconditions.checkNotNull(input);
            return stateCode.equals(input.getProperty("stateCode"));
        }
    }
    private final class StateSettingTransformer implements Function<CacheNodeAdapter, StateSettingImpl>
    {
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public StateSettingImpl apply(CacheNodeAdapter input)
        {
            Preconditions.checkNotNull(input);
            return new StateSettingImpl(WorkflowImpl.this, input);
        }
    }
    /**
     * Turns a bare state code into a StateImpl. States have no node of their own in this class;
     * getState and getStates build them from the code.
     */
    private final class StateTransformer implements Function<String, StateImpl>
    {
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public StateImpl apply(String input)
        {
            Preconditions.checkNotNull(input);
            return new StateImpl(WorkflowImpl.this, input);
        }
    }
    /**
     * Binds transitions to the metaclass rather than to this workflow, matching the
     * TransitionImpl(metaClass) constructor used in addTransition.
     */
    private final class TransitionTransformer implements Function<CacheNodeAdapter, TransitionImpl>
    {
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public TransitionImpl apply(CacheNodeAdapter input)
        {
            Preconditions.checkNotNull(input);
            return new TransitionImpl(metaClass, input);
        }
    }

    /**
     * The check is exact and case-sensitive against the collected codes. For example, "Open" fails
     * if only "open" was declared.
     */
    private static void checkStateExists(String from, Collection<String> states)
    {
        if(!states.contains(from))
        {
            throw new ClassMetainfoServiceException("State '" + from + "' not exists");
        }
    }

    /**
     * Declaration paths hold only the kind and the code, not the owning state. For example, (true,
     * "Notify") gives {"preAction", "notify"}, so the same pre-action code under two states maps
     * to one key. The state is kept only in the node's "__state__" property.
     */
    private static String[] getActionDeclarationFqn(boolean isPreAction, String code)
    {
        return new String[] {isPreAction ? PRE_ACTION : POST_ACTION, code.toLowerCase()};
    }

    private static String[] getConditionDeclarationFqn(boolean isPreCondition, String code)
    {
        return new String[] {isPreCondition ? PRE_CONDITION : POST_CONDITION, code.toLowerCase()};
    }

    private static String[] getStateDeclarationFqn(String code)
    {
        return new String[] {STATE_DECLARATIONS_KEY, code.toLowerCase()};
    }

    private static String[] getStateOverrideFqn(String code)
    {
        return new String[] {STATE_OVERRIDES_KEY, code.toLowerCase()};
    }

    /**
     * Joins both codes into one key. For example, ("Open", "Color") gives {"stateSetting",
     * "open@color"}.
     */
    private static String[] getStateSettingFqn(String stateCode, String settingCode)
    {
        return new String[] {STATE_SETTING, stateCode.toLowerCase() + "@" + settingCode.toLowerCase()};
    }

    /**
     * One key per ordered pair. For example, ("Registered", "Closed") gives {"transitions",
     * "registered:closed"}, so a workflow holds at most one transition from one state to another,
     * while the reverse pair gets its own key.
     */
    private static String[] getTransitionFqn(String from, String to)
    {
        return new String[] {TRANSITIONS_KEY, from.toLowerCase() + ":" + to.toLowerCase()};
    }

    /**
     * getOriginalState and getEndState fall back to these when no workflow in the chain sets a
     * code. getState still returns null if the code is not declared anywhere.
     */
    public final String DEFAULT_ORIGINAL_STATE = "registered";
    public final String DEFAULT_END_STATE = "closed";


    /**
     * These are instance fields because most transformers capture this workflow.
     */
    private final StateSettingTransformer STATE_SETTINGS_TRANSFORMER = new StateSettingTransformer();
    private final StateDeclarationTransformer STATE_DECLARATION_TRANSFORMER = new StateDeclarationTransformer();
    private final TransitionTransformer TRANSITION_TRANSFORMER = new TransitionTransformer();
    private final StateTransformer STATE_TRANSFORMER = new StateTransformer();
    private final ActionTransformer ACTION_TRANSFORMER = new ActionTransformer();
    private static final String TRANSITIONS_KEY = "transitions";
    private final ConditionTransformer CONDITION_TRANSFORMER = new ConditionTransformer();
    private static final String ACTION_STATE_HOLDER_KEY = "__state__";
    private static final String STATE_DECLARATIONS_KEY = "stateDeclarations";
    private static final String STATE_OVERRIDES_KEY = "stateOverrides";
    private static final String STATES_ORDER_KEY = "statesOrder";
    private static final String STATE_SETTING = "stateSetting";
    private static final String PRE_CONDITION = "preCondition";
    private static final String POST_CONDITION = "postCondition";
    private static final String POST_ACTION = "postAction";
    private static final String PRE_ACTION = "preAction";
    private static final String END_STATE = "endState";
    private static final String INHERIT_KEY = "inherit";
    private static final String ORIGINAL_STATE_KEY = "originalState";
    /**
     * Two workflows are equal when their metaclasses are equal; see equals and hashCode.
     */
    private final MetaClassImpl metaClass;
    /**
     * Null after the one-argument constructor until initCacheNode runs; any read or write before
     * that fails.
     */
    private HierarchicalCacheNodeAdapter cacheNode;

    public WorkflowImpl(MetaClassImpl metaClass)
    {
        this.metaClass = metaClass;
    }

    public WorkflowImpl(MetaClassImpl metaClass, HierarchicalCacheNodeAdapter cacheNode)
    {
        this(metaClass);
        this.cacheNode = cacheNode;
    }

    /**
     * The four addDeclared methods differ only in the path they pass on: pre or post, and action
     * or condition.
     */
    public ActionImpl addDeclaredPostAction(String state, String code)
    {
        return addDeclaredAction(state, code, getActionDeclarationFqn(false, code));
    }

    public ConditionImpl addDeclaredPostCondition(String state, String code)
    {
        return addDeclaredCondition(state, code, getConditionDeclarationFqn(false, code));
    }

    public ActionImpl addDeclaredPreAction(String state, String code)
    {
        return addDeclaredAction(state, code, getActionDeclarationFqn(true, code));
    }

    public ConditionImpl addDeclaredPreCondition(String state, String code)
    {
        return addDeclaredCondition(state, code, getConditionDeclarationFqn(true, code));
    }

    public StateDeclarationImpl addStateDeclaration(String code)
    {
        // Only declarations are validated. Overrides, settings and transitions take their codes
        // without this check.
        if (!MetainfoUtils.isValideDefaultCode(code))
        {
            throw new ClassMetainfoServiceException("MetainfoService.StateCodeError: "
                                                                             + getMetaClass().getFqn() + ":" + code);
        }
        // The message names the metaclass and the code and is handed to addAsCacheChild together
        // with the lowercased key.
        return add(code, getStateDeclarationFqn(code), "MetainfoService.StateExists: " + getMetaClass().getFqn()
                                                                                             + ":" + code);
    }

    /**
     * Overrides live in their own collection, and collectStateCodes never reads them, so an
     * override adds no new state.
     */
    public StateDeclarationImpl addStateOverride(String code)
    {
        return add(code, getStateOverrideFqn(code), "MetainfoService.StateOverrideExists");
    }

    /**
     * The state code is not checked against the declared states, unlike addTransition.
     */
    public StateSettingImpl addStateSetting(String stateCode, String settingCode)
    {
        StateSettingImpl stateSettingImpl = new StateSettingImpl(stateCode, settingCode, this);
        cacheNode.addAsCacheChild(stateSettingImpl, getStateSettingFqn(stateCode, settingCode));
        return stateSettingImpl;
    }

    public TransitionImpl addTransition(String from, String to)
    {
        Preconditions.checkNotNull(from, "From code can't be null");
        Preconditions.checkNotNull(to, "To code can't be null");
        // The check covers states declared in this workflow and in every inherited one, so a child
        // may link its own states to its parent's.
        Collection<String> states = collectStateCodes();
        checkStateExists(from, states);
        checkStateExists(to, states);
        TransitionImpl transition = new TransitionImpl(metaClass);
        cacheNode.addAsCacheChild(transition, getTransitionFqn(from, to));
        transition.setBeginState(from);
        transition.setEndState(to);
        // New transitions start enabled. A later setEnabled(false) makes getTransition return null
        // for the pair, even when a parent has an enabled one.
        transition.setEnabled(true);
        return transition;
    }

    /**
     * Collects codes of states declared in this workflow and in all inherited ones
     */
    public Set<String> collectStateCodes()
    {
        Set<String> codes = new HashSet<>();
        WorkflowImpl wf = this;
        // Stops after the first workflow whose inherit flag is off; that workflow's own states are
        // still included. The set keeps a code declared in both child and parent only once.
        while (null != wf)
        {
            Collection<StateDeclarationImpl> declarations = wf.getStateDeclarations();
            codes.addAll(Collections2.transform(declarations, ElementHelper.CODE_EXTRACTOR));
            wf = wf.getParentWorkflow();
        }
        return codes;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // The classes must match exactly, so a subclass instance is never equal to a WorkflowImpl.
        if ((obj == null) || (!(getClass().equals(obj.getClass()))))
        {
            return false;
        }
        WorkflowImpl other = (WorkflowImpl) obj;
        return getMetaClass().equals(other.getMetaClass());
    }

    @Override
    public Action getAction(String stateCode, String actCode)
    {
        State state = getState(stateCode);
        // Pre-actions are searched first, then post-actions. The first code that matches exactly
        // wins, and null is returned if none does.
        Iterable<Action> actions = Iterables.concat(state.getActions(true), state.getActions(false));
        for(Action action : actions)
        {
            if(actCode.equals(action.getCode()))
            {
                return action;
            }
        }
        return null;
    }

    public ActionImpl getActionDeclaration(String code, boolean isPreAction)
    {
        // Looks only in this workflow's node; parents are not searched.
        return cacheNode.get(getActionDeclarationFqn(isPreAction, code), ACTION_TRANSFORMER);
    }

    @Override
    public Collection<Transition> getActiveTransitions()
    {
        return ActiveTransitionAdapter.process(this);
    }

    @Override
    public HierarchicalCacheNodeAdapter getCacheNode()
    {
        return cacheNode;
    }

    @Override
    public Condition getCondition(String stateCode, String conditionCode)
    {
        State state = this.getState(stateCode);
        // Same order as getAction: pre-conditions first, then post-conditions, with the first
        // exact code match returned.
        Iterable<Condition> conditions = Iterables.concat(state.getConditions(true), state.getConditions(false));
        for(Condition cond : conditions)
        {
            if(conditionCode.equals(cond.getCode()))
            {
                return cond;
            }
        }
        return null;
    }

    public ConditionImpl getConditionDeclaration(String code, boolean isPreCondition)
    {
        return cacheNode.get(getConditionDeclarationFqn(isPreCondition, code), CONDITION_TRANSFORMER);
    }

    public Collection<Action> getDeclaredActions(String state, boolean isPreActions)
    {
        StateActionFilter filter = new StateActionFilter(state);
        String collectorFqn = isPreActions ? PRE_ACTION : POST_ACTION;
        // The raw cast widens the ActionImpl collection to the Action interface type. Only this
        // workflow's node is searched, filtered by the owning state.
        return (Collection)cacheNode.collect(collectorFqn, filter, ACTION_TRANSFORMER);
    }

    public Collection<Condition> getDeclaredConditions(String state, boolean isPreConditions)
    {
        StateActionFilter filter = new StateActionFilter(state);
        String collectorFqn = isPreConditions ? PRE_CONDITION : POST_CONDITION;
        return (Collection)cacheNode.collect(collectorFqn, filter, CONDITION_TRANSFORMER);
    }

    public TransitionImpl getDeclaredTransition(String from, String to)
    {
        return cacheNode.get(getTransitionFqn(from, to), TRANSITION_TRANSFORMER);
    }

    public Collection<TransitionImpl> getDeclaredTransitions()
    {
        // Only this workflow's transitions, including disabled ones; getTransitions merges the
        // chain.
        return cacheNode.collect(TRANSITIONS_KEY, TRANSITION_TRANSFORMER);
    }

    public List<String> getDefaultStateOrder()
    {
        // The metaclass with id "serviceCall" gets its own default order. Every other metaclass
        // shares the general one.
        return "serviceCall".equals(metaClass.getFqn().getId())
            ? Constants.ServiceCallWorkflow.DEFAULT_STATES_ORDER
            : Constants.Workflow.DEFAULT_STATES_ORDER;
    }

    @Override
    public State getEndState()
    {
        WorkflowImpl wf = this;
        while (null != wf)
        {
            // The nearest workflow that sets an end state wins. The code is then resolved through
            // this workflow's getState, so it must be visible from here, or null results.
            String endState = wf.getEndStateCode();
            if (null != endState)
            {
                return getState(endState);
            }
            wf = wf.getParentWorkflow();
        }
        return getState(DEFAULT_END_STATE);
    }

    public String getEndStateCode()
    {
        // Null when no end state has been set on this node.
        return (String) cacheNode.getProperty(END_STATE);
    }

    public MetaClassImpl getMetaClass()
    {
        return metaClass;
    }

    @Override
    public State getOriginalState()
    {
        WorkflowImpl wf = this;
        while (null != wf)
        {
            String originalState = wf.getOriginalStateCode();
            if (null != originalState)
            {
                return getState(originalState);
            }
            wf = wf.getParentWorkflow();
        }
        return getState(DEFAULT_ORIGINAL_STATE);
    }

    public String getOriginalStateCode()
    {
        return (String) cacheNode.getProperty(ORIGINAL_STATE_KEY);
    }

    /**
     * Returns the workflow of the parent metaclass, or null if inheritance is off or there is no parent
     */
    public WorkflowImpl getParentWorkflow()
    {
        // With inherit off, this workflow ends every upward walk, even when the metaclass has a
        // parent.
        if (!isInherit())
        {
            return null;
        }
        if (null == getMetaClass().getParentMetaClass())
        {
            return null;
        }

        return getMetaClass().getParentMetaClass().getWorkflow();
    }

    @Override
    public StateImpl getState(String code)
    {
        // Rebuilds the full set of codes up the chain on each call. A code not declared anywhere
        // in the chain gives null.
        if (!collectStateCodes().contains(code))
        {
            return null;
        }
        return STATE_TRANSFORMER.apply(code);
    }

    public StateDeclarationImpl getStateDeclaration(String code)
    {
        return cacheNode.get(getStateDeclarationFqn(code), STATE_DECLARATION_TRANSFORMER);
    }

    public Collection<StateDeclarationImpl> getStateDeclarations()
    {
        return cacheNode.collect(STATE_DECLARATIONS_KEY, STATE_DECLARATION_TRANSFORMER);
    }

    public StateDeclarationImpl getStateOverride(String code)
    {
        return cacheNode.get(getStateOverrideFqn(code), STATE_DECLARATION_TRANSFORMER);
    }

    public Collection<StateDeclarationImpl> getStateOverrides()
    {
        return cacheNode.collect(STATE_OVERRIDES_KEY, STATE_DECLARATION_TRANSFORMER);
    }

    @Override
    public List<State> getStates()
    {
        // Lists.transform returns a lazy view over codes computed once, at this call. Each element
        // access creates a new StateImpl.
        return Lists.transform(getStatesCodes(), STATE_TRANSFORMER);
    }

    /**
     * Returns state codes: those listed in the states order first, in that order, then the rest
     */
    public List<String> getStatesCodes()
    {
        // Works on a fresh set, so removing from it leaves nothing else affected.
        Set<String> stateCodes = collectStateCodes();
        List<String> order = extractStatesOrder();
        // An empty or missing order in the whole chain falls back to the default list for this
        // metaclass.
        order = null == order || order.isEmpty() ? getDefaultStateOrder() : order;
        List<String> result = Lists.newArrayListWithCapacity(stateCodes.size());
        // Example: declared {a, b, c} and order [c, x, a] give [c, a, b]. x is skipped because it
        // is not declared, and a repeated code is added only once because remove succeeds only the
        // first time.
        for(String code : order)
        {
            if(stateCodes.remove(code))
            {
                result.add(code);
            }
        }
        // Codes missing from the order follow in HashSet iteration order, which is unspecified.
        result.addAll(stateCodes);
        return result;
    }

    public StateSettingImpl getStateSetting(String stateCode, String settingCode)
    {
        return cacheNode.get(getStateSettingFqn(stateCode, settingCode), STATE_SETTINGS_TRANSFORMER);
    }

    public Collection<StateSettingImpl> getStateSettings()
    {
        return cacheNode.collect(STATE_SETTING, STATE_SETTINGS_TRANSFORMER);
    }

    public Collection<StateSettingImpl> getStateSettings(String stateCode)
    {
        // Unlike the FQN keys, the state code here is not lowercased, so the match follows the
        // stored property exactly.
        return cacheNode.collect(STATE_SETTING, new StateSettingStateFilter(stateCode),
                STATE_SETTINGS_TRANSFORMER);
    }

    public List<String> getStatesOrder()
    {
        // Unchecked cast of the stored property; null when unset.
        return (List<String>) cacheNode.getProperty(STATES_ORDER_KEY);
    }

    /**
     * Finds the nearest declared transition up the hierarchy; returns null if it is disabled
     */
    @Override
    public TransitionImpl getTransition(String from, String to)
    {
        Preconditions.checkNotNull(from, "From code can't be null");
        Preconditions.checkNotNull(to, "To code can't be null");
        WorkflowImpl wf = this;
        while (null != wf)
        {
            TransitionImpl transition = wf.getDeclaredTransition(from, to);
            if (null != transition)
            {
                // The nearest declaration decides the answer even when it is disabled. A disabled
                // child transition therefore hides an enabled parent one for the same pair.
                return transition.isEnabled() ? transition : null;
            }
            wf = wf.getParentWorkflow();
        }
        return null;
    }

    /**
     * Collects transitions up the hierarchy; a declaration in a child hides the parent's one
     */
    @Override
    public Collection<Transition> getTransitions()
    {
        List<Transition> result = Lists.newArrayList();
        Set<Pair<String, String>> codes = Sets.newHashSet();
        WorkflowImpl wf = this;
        while (null != wf)
        {
            // Child workflows are visited before parents, so the first transition seen for a
            // begin/end pair is kept and later ones are skipped. Disabled transitions are
            // included.
            for(TransitionImpl transition : wf.getDeclaredTransitions())
            {
                if (codes.add(Pair.create(transition.getBeginState(), transition.getEndState())))
                {
                    result.add(transition);
                }
            }
            wf = wf.getParentWorkflow();
        }
        return result;
    }

    @Override
    public int hashCode()
    {
        // Consistent with equals, which also compares only the metaclass.
        return getMetaClass().hashCode();
    }

    @Override
    public void initCacheNode(HierarchicalCacheNodeAdapter cacheNode)
    {
        this.cacheNode = cacheNode;
        // Declares every collection key that the add and collect calls use. The scalar properties
        // endState, originalState, inherit and statesOrder are not listed.
        cacheNode.initMultiProperties(TRANSITIONS_KEY, STATE_DECLARATIONS_KEY,
            STATE_OVERRIDES_KEY, POST_ACTION, PRE_ACTION, POST_CONDITION, PRE_CONDITION,
            STATE_SETTING);
    }

    /**
     * Inheritance is on unless explicitly switched off
     */
    @Override
    public boolean isInherit()
    {
        // Only a stored Boolean.FALSE turns inheritance off; a missing property or TRUE leaves it
        // on.
        return !Boolean.FALSE.equals(cacheNode.getProperty(INHERIT_KEY));
    }

    public void setEndStateCode(String code)
    {
        // The code must be visible from this workflow, including inherited states, before it is
        // stored.
        if (null == getState(code))
        {
            throw new ClassMetainfoServiceException("State with code '" + code + "' not exists");
        }

        cacheNode.putProperty(END_STATE, code);
    }

    public void setInherit(boolean inherit)
    {
        // Stored as a Boolean, which isInherit reads back.
        cacheNode.putProperty(INHERIT_KEY, inherit);
    }

    public void setOriginalStateCode(String code)
    {
        // Uses the same validation as setEndStateCode.
        if (null == getState(code))
        {
            throw new ClassMetainfoServiceException("State with code '" + code + "' not exists");
        }

        cacheNode.putProperty(ORIGINAL_STATE_KEY, code);
    }

    public void setStatesOrder(@Nullable List<String> order)
    {
        // A null or empty list counts as unset, and extractStatesOrder then moves on to the
        // parent.
        cacheNode.putProperty(STATES_ORDER_KEY, order);
    }

    protected StateDeclarationImpl add(String code, String[] fqn, String msg)
    {
        StateDeclarationImpl obj = new StateDeclarationImpl(this);
        // The node is attached first and the code set afterwards. The message goes to
        // addAsCacheChild together with the key.
        cacheNode.addAsCacheChild(msg, obj, fqn);
        obj.setCode(code);
        return obj;
    }

    protected ActionImpl addDeclaredAction(String state, String code, String[] fqn)
    {
        ActionImpl action = new ActionImpl(this);
        cacheNode.addAsCacheChild(action, fqn);
        // The state code is stored as given, not lowercased, and StateActionFilter compares it
        // exactly. getDeclaredActions must therefore be called with the same spelling.
        action.getCacheNode().putProperty(ACTION_STATE_HOLDER_KEY, state);
        action.setCode(code);
        return action;
    }

    protected ConditionImpl addDeclaredCondition(String state, String code, String[] fqn)
    {
        ConditionImpl condition = new ConditionImpl(this);
        cacheNode.addAsCacheChild(condition, fqn);
        // Same pattern as actions, so getDeclaredConditions can filter conditions with the same
        // StateActionFilter.
        condition.getCacheNode().putProperty(ACTION_STATE_HOLDER_KEY, state);
        condition.setCode(code);
        return condition;
    }

    /**
     * Returns own states order, or the nearest ancestor's one, or an empty list
     */
    private List<String> extractStatesOrder()
    {
        // An empty own list is treated like a missing one. The recursion ends where
        // getParentWorkflow returns null, and the empty list then makes getStatesCodes use the
        // default order.
        List<String> statesOrder = getStatesOrder();
        if(statesOrder != null && !statesOrder.isEmpty())
        {
            return statesOrder;
        }
        WorkflowImpl parentWorkflow = getParentWorkflow();
        if(parentWorkflow == null)
        {
            return Lists.newArrayList();
        }
        return parentWorkflow.extractStatesOrder();
    }
}
