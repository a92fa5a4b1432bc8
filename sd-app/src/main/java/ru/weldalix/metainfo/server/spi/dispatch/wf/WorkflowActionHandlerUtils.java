/*
 * Server-side helpers for editing workflows on metaclasses. They seed per-state attribute
 * settings, copy a state edit into a declaration only where it differs from the inherited state,
 * and prune change-state markers whose transitions are gone. They also reject removing a state
 * that workflow profiles reference and report states that cannot be entered or left. Validation
 * walks the class's descendants, gives each filtered, enabled state at most one error kind from
 * its active transitions, groups states by code and title and builds one localized line per group.
 * Marker pruning walks the security domain tree breadth-first, persists changed domains and
 * returns sorted messages.
 */
package ru.weldalix.metainfo.server.spi.dispatch.wf;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.TreeSet;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.events.EventService;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.utils.ILocaleInfo;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.SecurityServiceBean;
import ru.weldalix.metainfo.server.spi.elements.AttributeImpl;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.server.spi.elements.sec.ChangeStateMarkerImpl;
import ru.weldalix.metainfo.server.spi.elements.sec.SecDomainImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.StateDeclarationImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.StateImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.StateSettingImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.WorkflowImpl;
import ru.weldalix.metainfo.server.spi.store.WfProfile;
import ru.weldalix.metainfo.server.spi.store.WfProfileFolder;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.dispatch2.wf.AbstractBaseStateAction;
import ru.weldalix.metainfo.shared.dispatch2.wf.AddStateAction;
import ru.weldalix.metainfo.shared.elements.HasEnabled;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.sec.Marker;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.elements.wf.Transition;
import ru.weldalix.metainfo.shared.elements.wf.TransitionLite;
import ru.weldalix.metainfo.shared.elements.wf.Workflow;

@Component
public class WorkflowActionHandlerUtils
{
    /**
     * Lets a state predicate be applied to state codes by resolving each code through the workflow
     * first. Transition begin and end codes can then be tested with the same filter used for
     * states.
     */
    private static class InStateFilterFilter implements Predicate<String>
    {
        private final Workflow workflow;
        private final Predicate<? super State> filter;

        public InStateFilterFilter(Workflow workflow, Predicate<? super State> filter)
        {
            this.workflow = workflow;
            this.filter = filter;
        }

        @Override
        public boolean apply(String input)
        {
            return filter.apply(workflow.getState(input));
        }
    }

    /**
     * Error kinds found by getStatesWithErrors; each state gets at most one. HasOutgoing and
     * HasIncoming name the direction of transitions the state lacks, matching their message keys.
     */
    private enum StateError
    {
        Original,
        End,
        HasIncoming,
        HasOutgoing
    }

    @Inject
    private MetainfoServiceBean metainfoService;
    @Inject
    private MessageFacade messages;
    @Inject
    private ILocaleInfo locale;
    @Inject
    private SecurityServiceBean securityService;
    @Inject
    private MetainfoServicePersister persister;
    @Inject
    private EventService eventService;
    @Inject
    private MappingService mappingService;

    /**
     * ImmutableMap keeps insertion order, and validateStates iterates this map, so this order
     * (Original, End, HasOutgoing, HasIncoming) is the order of the sections in the validation
     * report.
     */
    private Map<StateError, String> stateErrorMessages = ImmutableMap.of(
            StateError.Original, "workflowValidation.registeredTransitionsError",
            StateError.End, "workflowValidation.closedTransitionsError",
            StateError.HasOutgoing, "workflowValidation.stateOutgoingTransitionsError",
            StateError.HasIncoming, "workflowValidation.stateIncomingTransitionsError");

    /**
     * Acts only on the service-call metaclass. It seeds settings for the closing attributes so
     * they are visible, and some editable and pre-filled, only in the workflow's end state.
     * Separately, "solvedBy" is made visible, editable and pre-filled in the state coded
     * "resolved".
     */
    public void ensureAdditionalStateSettings(StateDeclarationImpl state)
    {
        if (Constants.ServiceCall.FQN.equals(state.getWorkflow().getMetaClass().getFqn()))
        {
            // closedState is true only when this declaration is the workflow's end state. For any
            // other state, the five closing attributes below get canView=false, canEdit=false and
            // preFill=0.
            boolean closedState = state.getWorkflow().getEndState().getCode().equals(state.getCode());
            ensureAttrStateSetting(state, "closedBy", closedState, closedState,
                closedState ? 2 : 0, 0);
            ensureAttrStateSetting(state, "closedByTeam", closedState, false, 0, 0);
            ensureAttrStateSetting(state, "closedByEmployee", closedState, false, 0, 0);
            ensureAttrStateSetting(state, "closureTime", closedState, closedState, 0, 0);
            ensureAttrStateSetting(state, "codeOfClosing", closedState, closedState,
                closedState ? 2 : 0, 0);

            if ("resolved".equals(state.getCode()))
                ensureAttrStateSetting(state, "solvedBy", true, true,
                    2, 0);
        }
    }

    /**
     * Delegates to ensureAdditionalStateSettings for the given declaration.
     */
    public void onAddState(StateDeclarationImpl state)
    {
        ensureAdditionalStateSettings(state);
    }

    /**
     * For each edited property, when state is non-null and the action's value equals the state's,
     * the declaration's own value is cleared so the inherited one applies. Otherwise the action's
     * value is stored. With a null state every property is stored. Title and description are kept
     * per language of the current request locale.
     */
    public void processState(@Nullable State state, StateDeclarationImpl declaration, AbstractBaseStateAction action)
    {
        // An add action stores the title as the declaration's own title; any other action stores
        // it as an override of the inherited title.
        if ((null != state) && ObjectUtils.equals(state.getTitle(), action.getTitle()))
            declaration.getTitleAsProperties().removeProperty(LocaleContextHolder.getLocale().getLanguage());
        else if (action instanceof AddStateAction)
            declaration.addTitle(LocaleContextHolder.getLocale().getLanguage(), action.getTitle());
        else
            declaration.addTitleOverride(LocaleContextHolder.getLocale().getLanguage(), action.getTitle());

        if ((null != state) && ObjectUtils.equals(state.getDescription(), action.getDescription()))
            declaration.getDescriptionAsProperties().removeProperty(LocaleContextHolder.getLocale().getLanguage());
        else if (action instanceof AddStateAction)
        {
            declaration.addDescription(LocaleContextHolder.getLocale().getLanguage(), action.getDescription());
        }
        else
        {
            declaration.addDescriptionOverride(LocaleContextHolder.getLocale().getLanguage(), action.getDescription());
        }

        // Colour, responsible and responsible type follow the same rule without a language key.
        // Clearing uses removeOwnColor or null instead of removing a property.
        if ((null != state) && ObjectUtils.equals(state.getColor(), action.getColor()))
            declaration.removeOwnColor();
        else
            declaration.setColor(action.getColor());

        if ((null != state) && ObjectUtils.equals(state.getResponsible(), action.getResponsible()))
            declaration.setResponsible(null);
        else
            declaration.setResponsible(action.getResponsible());

        if ((null != state) && ObjectUtils.equals(state.getResponsibleType(), action.getResponsibleType()))
            declaration.setResponsibleType(null);
        else
            declaration.setResponsibleType(action.getResponsibleType());
    }

    /**
     * For the class's security domain and every descendant domain, removes from change-state
     * markers each added transition that names a state missing from that workflow or that is
     * absent or disabled there. deletedStates maps removed state codes to titles so messages can
     * still name them. Each removal raises an event. Returns one sorted line per distinct removed
     * transition, newline-joined, or an empty string when nothing was removed.
     */
    public String validateAndFixChangeStateMarkers(ClassFqn fqn, Map<String, String> deletedStates)
    {
        Map<TransitionLite, Workflow> removedTransitions = Maps.newHashMap();
        SecDomainImpl originalDomain = securityService.getDomain(fqn);
        // Breadth-first walk: each polled domain enqueues its children, so a domain is always
        // processed after its ancestors.
        Queue<SecDomainImpl> forProcess = new ArrayDeque<>();
        forProcess.add(originalDomain);

        while (!forProcess.isEmpty())
        {
            SecDomainImpl processDomain = forProcess.poll();
            forProcess.addAll(processDomain.getChildren());

            ClassFqn currentFqn = ClassFqn.parse(processDomain.getCode());
            MetaClass metaClass = metainfoService.getMetaClass(currentFqn);
            Workflow workflow = metaClass.getWorkflow();
            // Live view of the codes of the states currently in this domain's workflow, used below
            // to detect transitions that point at removed states.
            Collection<String> presentStateCodes = Collections2.transform(workflow.getStates(), HasCode.CODE_EXTRACTOR);

            // Only markers in the change-state group are checked, excluding the one coded
            // "editState".
            Predicate<Marker> editStateGroupFilter = Predicates.compose(Predicates.equalTo("editStateGrp"), Marker.GROUP_EXTRACTOR);
            Predicate<HasCode> notRestTransitionsMarker = Predicates.compose(Predicates.not(Predicates.equalTo("editState")), HasCode.CODE_EXTRACTOR);
            Collection<String> changeStateMarkerCodes = FunctionalIterables.make(processDomain.getMarkers()).
                    filter(Predicates.and(editStateGroupFilter, notRestTransitionsMarker)).
                    transform(HasCode.CODE_EXTRACTOR).toCollection();

            boolean needPersist = false;
            for (String markerCode : changeStateMarkerCodes)
            {
                // The marker declared on this domain is preferred; otherwise a mutable override of
                // an inherited marker is used. A code with neither is skipped.
                ChangeStateMarkerImpl marker = (ChangeStateMarkerImpl) processDomain.getDeclaredMarker(markerCode);
                if (null == marker)
                    marker = processDomain.getMutableChangeStateMarkerOverride(markerCode);

                if (null == marker)
                    continue;

                Set<TransitionLite> addedTransitions = marker.getAddedElements();
                Iterator<TransitionLite> iterator = addedTransitions.iterator();
                while (iterator.hasNext())
                {
                    TransitionLite addedTransition = iterator.next();
                    // Example: an added transition A→B where B was deleted gives
                    // hasRemovedState=true. A→C where both states exist but the workflow has no
                    // A→C transition, or has it disabled, gives isRemovedTransition=true. Either
                    // way the transition is dropped.
                    boolean hasRemovedState = !presentStateCodes.contains(addedTransition.getBeginState()) ||
                            !presentStateCodes.contains(addedTransition.getEndState());
                    Transition fromWF = workflow.getTransition(addedTransition.getBeginState(), addedTransition.getEndState());
                    boolean isRemovedTransition = fromWF == null || !fromWF.isEnabled();

                    if (hasRemovedState || isRemovedTransition)
                    {
                        needPersist = true;

                        // Keeps the workflow of the first domain where this transition was
                        // removed, so the summary line resolves titles against it. The same
                        // transition in a descendant adds no second line but still fires its own
                        // event.
                        if (!removedTransitions.containsKey(addedTransition))
                            removedTransitions.put(addedTransition, workflow);

                        eventService.event("removeTransitionsFromMarker",
                                getStateTitle(addedTransition.getBeginState(), workflow, deletedStates),
                                getStateTitle(addedTransition.getEndState(), workflow, deletedStates),
                                marker.getTitle(LocaleContextHolder.getLocale().getLanguage()),
                                metaClass.getTitle());

                        // Removing through the iterator lets the set be pruned while it is being
                        // iterated; setAddedElements below stores the pruned set on the marker.
                        iterator.remove();
                    }
                }
                marker.setAddedElements(addedTransitions);
            }

            if (needPersist)
            {
                // The marker cache is recalculated before persisting so the domain's cached marker
                // data matches the pruned transition sets.
                processDomain.recalcMarkerCache();
                persister.persist(processDomain);
            }
        }

        List<String> messageResult = Lists.newArrayList();

        for (TransitionLite transition : removedTransitions.keySet())
        {
            Workflow wf = removedTransitions.get(transition);
            messageResult.add(messages.getMessage("validateAndFixChangeStateMarkers.wasRemoved",
                    getStateTitle(transition.getBeginState(), wf, deletedStates),
                    getStateTitle(transition.getEndState(), wf, deletedStates)));
        }

        // Sorting makes the output order alphabetical, independent of HashMap iteration order.
        Collections.sort(messageResult);
        return StringUtilities.join(messageResult, "\n");
    }

    /**
     * Throws FxException naming the state's title and the titles, sorted and joined, of every
     * workflow profile matched by DisconnectingStateFilter for stateCode. Returns normally when no
     * profile matches.
     */
    public void validateWfProfilesWithoutState(ClassFqn classFqn, String stateCode, boolean delete)
    {
        State state = metainfoService.getMetaClass(classFqn).getWorkflow().getState(stateCode);
        // Gathers the profiles of every workflow profile folder into one list.
        List<WfProfile> profiles = Lists.newArrayList(CollectionUtils.convolve(metainfoService.getWorkflowProfileFolders(), WfProfileFolder.PROFILES_EXTRACTOR));
        Collection<WfProfile> profilesWithState = Collections2.filter(profiles, new WfProfile.DisconnectingStateFilter(stateCode));

        if (!profilesWithState.isEmpty())
        {
            // Profiles are mapped to their shared form, which supplies the titles.
            List<String> profileTitles = Lists.newArrayList(Collections2.transform(mappingService.transform(profilesWithState, WfProfile.SERVER_TO_SHARED_OBJECT_CREATOR), ITitled.TITLE_EXTRACTOR));
            Collections.sort(profileTitles);
            throw new FxException(messages.getMessage("validateWorkflowWithoutState.description",
                    state.getTitle(), StringUtilities.join(profileTitles)));
        }
    }

    /**
     * Validates every enabled state of the class hierarchy.
     */
    public String validateWorkflow(ClassFqn fqn)
    {
        return validateWorkflow(fqn, Predicates.<State>alwaysTrue());
    }

    /**
     * The caller's filter is narrowed to enabled states and used both to choose the checked states
     * and to decide which neighbouring states count for transitions. One section per error kind is
     * built and the empty ones are removed.
     */
    public String validateWorkflow(ClassFqn fqn, Predicate<? super State> filter)
    {
        filter = Predicates.and(filter, HasEnabled.ENABLED_PREDICATE);
        List<String> messages = Lists.newArrayList();
        messages.addAll(validateStates(fqn, filter));
        messages.removeAll(Collections.singleton(""));
        // Each section already ends with a newline, and empty sections are dropped, so the result
        // is empty only when there are no errors at all.
        return StringUtilities.join(messages, ".\n");
    }

    /**
     * Throws FxException carrying the whole report when validation finds any error.
     */
    public void validateWorkflowStrong(ClassFqn fqn)
    {
        String result = validateWorkflow(fqn);
        if (!result.isEmpty())
            throw new FxException(result);
    }

    /**
     * True when some active transition ends at this state and begins at a state the filter
     * accepts. With the enabled filter from validateWorkflow, a state reached only from a disabled
     * state therefore counts as having no incoming transitions.
     */
    protected boolean hasIncomingTransitions(Collection<Transition> activeTransitions, State state,
            WorkflowImpl workflow, Predicate<? super State> filter)
    {
        String code = state.getCode();
        Predicate<TransitionLite> beginStateFilter = Predicates.compose(new InStateFilterFilter(workflow, filter),
                TransitionLite.BEGIN_STATE_EXTRACTOR);
        Predicate<TransitionLite> endStateFilter = Predicates.compose(Predicates.equalTo(code), TransitionLite.END_STATE_EXTRACTOR);

        return CollectionUtils.contains(activeTransitions, Predicates.and(beginStateFilter, endStateFilter));
    }

    /**
     * Mirror of hasIncomingTransitions: some active transition begins at this state and ends at a
     * state the filter accepts.
     */
    protected boolean hasOutgoingTransitions(Collection<Transition> activeTransitions, State state,
            WorkflowImpl workflow, Predicate<? super State> filter)
    {
        String code = state.getCode();

        Predicate<TransitionLite> beginStateFilter = Predicates.compose(Predicates.equalTo(code), TransitionLite.BEGIN_STATE_EXTRACTOR);
        Predicate<TransitionLite> endStateFilter = Predicates.compose(new InStateFilterFilter(workflow, filter),
                TransitionLite.END_STATE_EXTRACTOR);

        return CollectionUtils.contains(activeTransitions, Predicates.and(beginStateFilter, endStateFilter));
    }

    /**
     * Builds the section for one error kind, or "" when no state has it. States are grouped by
     * code and title, and each group gives one newline-terminated line listing its metaclass
     * titles sorted and comma-separated. For example, state "open" failing in classes titled B and
     * A yields one line with "A, B".
     */
    private String createStatesErrorMessage(Multimap<StateError, StateImpl> states, StateError type, String message)
    {
        Collection<StateImpl> typeStates = states.get(type);
        Multimap<List<String>, State> groups = groupStates(typeStates);

        StringBuilder builder = new StringBuilder();

        for (Map.Entry<List<String>, Collection<State>> entry : groups.asMap().entrySet())
        {
            // Index 1 of the key is the state title, as built in groupStates.
            String stateTitle = entry.getKey().get(1);
            TreeSet<String> metaClasses = Sets.newTreeSet();
            for (State state : entry.getValue())
                metaClasses.add(metainfoService.getMetaClass(state.getMetaClass()).getTitle());

            String classTitles = StringUtilities.join(metaClasses, ", ");

            builder.append(messages.getMessage(message, classTitles, stateTitle));
            builder.append('\n');
        }

        return builder.toString();
    }

    /**
     * Fills the setting that addStateSetting returns for this state and attribute: view and edit
     * flags, fill modes, and the attribute's title in the current language. Does nothing when the
     * metaclass lacks the attribute.
     */
    private void ensureAttrStateSetting(StateDeclarationImpl state, String attrCode, boolean canView, boolean canEdit,
            int preFill, int postFill)
    {
        WorkflowImpl w = state.getWorkflow();
        MetaClassImpl metaClass = w.getMetaClass();
        if (!metaClass.hasAttribute(attrCode))
            return;

        AttributeImpl attr = metaClass.getAttribute(attrCode);
        StateSettingImpl setting = w.addStateSetting(state.getCode(), attrCode);
        setting.addTitle(locale.getCurrentLang(), attr.getTitle());
        setting.setCanView(canView);
        setting.setCanEdit(canEdit);
        setting.setPreFill(preFill);
        setting.setPostFill(postFill);
    }

    /**
     * Checks the filtered states of each class returned by getMetaClassDescendants(fqn, true); the
     * first matching rule below sets the kind. A state that is neither original nor end and has no
     * incoming and no outgoing transitions matches no rule and is not reported.
     */
    private Multimap<StateError, StateImpl> getStatesWithErrors(ClassFqn fqn, Predicate<? super State> filter)
    {
        Multimap<StateError, StateImpl> states = CollectionUtils.newMultimap();

        for (ClassFqn classFqn : metainfoService.getMetaClassDescendants(fqn, true))
        {
            MetaClassImpl metaClass = metainfoService.getMetaClass(classFqn);
            WorkflowImpl workflow = metaClass.getWorkflow();
            String originalState = workflow.getOriginalState().getCode();
            String endState = workflow.getEndState().getCode();

            Collection<Transition> activeTransitions = workflow.getActiveTransitions();
            for (State state : Iterables.filter(workflow.getStates(), filter))
            {
                boolean hasIncoming = hasIncomingTransitions(activeTransitions, state, workflow, filter);
                boolean hasOutgoing = hasOutgoingTransitions(activeTransitions, state, workflow, filter);
                StateError key = null;

                // Example: the end state with no accepted incoming transition gets End. A middle
                // state entered but never left gets HasOutgoing. A middle state left but never
                // entered gets HasIncoming.
                if (originalState.equals(state.getCode()) && !hasOutgoing)
                    key = StateError.Original;
                else if (endState.equals(state.getCode()) && !hasIncoming)
                    key = StateError.End;
                else if (hasIncoming && !hasOutgoing && !endState.equals(state.getCode()))
                    key = StateError.HasOutgoing;
                else if (!hasIncoming && hasOutgoing && !originalState.equals(state.getCode()))
                    key = StateError.HasIncoming;

                if (key != null)
                    states.put(key, (StateImpl) state);
            }
        }

        return states;
    }

    /**
     * Returns the title from the workflow, falling back to the deletedStates title for a code no
     * longer present, or null when neither has it.
     */
    private String getStateTitle(String code, Workflow workflow, Map<String, String> deletedStates)
    {
        State state = workflow.getState(code);
        if (state == null)
            return deletedStates.get(code);

        return state.getTitle();
    }

    /**
     * Keys are [code, title] lists, which compare by content, so states sharing both code and
     * title from different metaclasses land in one group.
     */
    private Multimap<List<String>, State> groupStates(Iterable<StateImpl> states)
    {
        Multimap<List<String>, State> map = CollectionUtils.newMultimap();
        for (State state : states)
        {
            List<String> key = Lists.newArrayList(state.getCode(), state.getTitle());
            map.put(key, state);
        }
        return map;
    }

    /**
     * Adds one entry per error kind in stateErrorMessages order; kinds with no states contribute
     * "", which validateWorkflow later drops.
     */
    private List<String> validateStates(ClassFqn fqn, Predicate<? super State> filter)
    {
        List<String> messages = Lists.newArrayList();

        Multimap<StateError, StateImpl> states = getStatesWithErrors(fqn, filter);
        for (Map.Entry<StateError, String> entry : stateErrorMessages.entrySet())
        {
            StateError type = entry.getKey();
            String message = entry.getValue();
            messages.add(createStatesErrorMessage(states, type, message));
        }

        return messages;
    }
}
