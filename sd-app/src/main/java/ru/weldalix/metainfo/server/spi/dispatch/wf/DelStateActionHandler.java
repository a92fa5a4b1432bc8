/*
 * Deletes one or more workflow states from a metaclass, or only checks whether they could be
 * deleted when the action is a dry run. For each state code, beforeDelete rejects a state that is
 * missing, inherited or hardcoded, or that is used in a status timer condition. It also rejects a
 * state that fails the workflow profile check or whose BeforeDeleteStateEvent is canceled. After
 * that the state is taken out of the state order and its declaration is cleared, and
 * processChildren clears overrides, transitions and actions tied to the state in the class and its
 * subclasses. Failures are gathered per code and reported together. Only when there are none, and
 * the action is not a dry run, is the metaclass persisted, logged and registered for a schema
 * update.
 */
package ru.weldalix.metainfo.server.spi.dispatch.wf;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.MetaClassLogService;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.flex.spi.ReloadableSessionFactoryBean;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.IHasI18nTitle;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.core.shared.timer.definition.MetaClassState;
import ru.weldalix.core.shared.timer.definition.StatusTimerCondition;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.metainfo.server.BeforeDeleteStateEvent;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.spi.ExtMetainfoDataProvider;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.dispatch.HandlerUtils;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.ActionImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.StateDeclarationImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.StateImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.TransitionImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.WorkflowImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.DeleteStateActionException;
import ru.weldalix.metainfo.shared.dispatch2.DelStateResponse;
import ru.weldalix.metainfo.shared.dispatch2.wf.DelStateAction;
import ru.weldalix.metainfo.shared.elements.wf.Action;
import ru.weldalix.metainfo.shared.elements.wf.Transition;

@Component
public class DelStateActionHandler extends TransactionalActionHandler<DelStateAction, DelStateResponse>
{
    private static final Logger LOG = LoggerFactory.getLogger(DelStateActionHandler.class);

    @Inject
    private MetainfoServiceBean metainfoService;
    @Inject
    private MetainfoServicePersister persister;
    @Inject
    private HandlerUtils handlerUtils;
    @Inject
    private ReloadableSessionFactoryBean sessionFactory;
    @Inject
    private ApplicationEventPublisher eventPublisher;
    @Inject
    private MessageFacade messages;
    @Inject
    private I18nUtil i18nUtil;
    @Inject
    WorkflowActionHandlerUtils workflowUtils;
    @Inject
    private MetainfoModification metainfoModification;
    @Inject
    private ExtMetainfoDataProvider extProvider;
    @Inject
    private MetaClassLogService log;

    /**
     * Предикат для фильтрации таймеров. Отбираются таймеры, в условии которых присутствуют
     * состояния с кодом stateCode у класса или его потомков.
     */
    public static class TimersThatUsesStatePredicate implements Predicate<TimerDefinition>
    {
        /**
         * Holds one (class, state code) pair for each fqn returned by getDescendants(true), built
         * once in the constructor. apply compares every timer against this list.
         */
        private final ArrayList<MetaClassState> stateDeclarations = new ArrayList<MetaClassState>();


        public TimersThatUsesStatePredicate(MetaClassImpl metaClass, String stateCode)
        {
            // Example: if the descendants list yields A and B and the state code is closed, the
            // list becomes (A, closed) and (B, closed). A timer that names closed only for an
            // unrelated class does not match.
            for (ClassFqn fqn : metaClass.getDescendants(true))
                stateDeclarations.add(new MetaClassState(fqn, stateCode));
        }

        @Override
        public boolean apply(TimerDefinition timer)
        {
            // A null timer, or a timer whose condition is not a status condition, never matches,
            // so only status-based timers can block the deletion.
            if (null != timer
                    && timer.getTimerCondition() instanceof StatusTimerCondition)
            {
                StatusTimerCondition statusTimerCondition = (StatusTimerCondition)timer.getTimerCondition();
                // Selected, denied and stop states are merged into one set, so the state counts as
                // used if it appears in any of the three.
                Set<MetaClassState> statesInUse = Sets.newHashSet();
                statesInUse.addAll(statusTimerCondition.getSelected());
                statesInUse.addAll(statusTimerCondition.getDenied());
                statesInUse.addAll(statusTimerCondition.getStopStates());

                return CollectionUtils.containsAny(statesInUse, stateDeclarations);
            }

            return false;
        }
    }

    /**
     * Функция получения заголовков таймеров
     */
    public static class GetTimerDefinitionTitleFunction implements Function<TimerDefinition, String>
    {
        /**
         * The wrapped extractor accepts any titled element. apply hands the timer straight to it,
         * which the language allows because a TimerDefinition is accepted as an IHasI18nTitle.
         */
        private final Function<IHasI18nTitle, String> function;

        public GetTimerDefinitionTitleFunction(Function<IHasI18nTitle, String> function)
        {
            this.function = function;
        }

        @Override
        public String apply(TimerDefinition srcTimerDefinition)
        {
            return function.apply(srcTimerDefinition);
        }
    }

    public DelStateActionHandler()
    {
        super();
    }

    /**
     * Every requested code is processed, and failures are collected by code instead of stopping at
     * the first one. The method then throws with all of them, throws for a dry run, or saves and
     * returns the result of the change-state marker check.
     */
    @Override
    public DelStateResponse executeInTransaction(DelStateAction action, ExecutionContext context)
            throws DispatchException
    {
        AdminChecker.check();
        metainfoModification.modify();

        MetaClassImpl metaClass = metainfoService.getMetaClass(action.getMetaClass());
        WorkflowImpl wf = metaClass.getWorkflow();
        HashMap<String, String> errors = new HashMap<String, String>();
        // Titles are kept by code for the marker validation that runs after a successful deletion.
        // Codes that match no state are left out.
        HashMap<String, String> deletedStateTitles = new HashMap<String, String>();
        for(Iterator<String> i = action.getStateCodes().iterator(); i.hasNext();)
        {
            String delStateCode = i.next();
            StateImpl state = wf.getState(delStateCode);
            if(null != state)
                deletedStateTitles.put(state.getCode(), state.getTitle());
            try
            {
                // beforeDelete runs first and throws for a null state, so the state.getCode()
                // calls below never see null. That FxException is recorded under the requested
                // code like any other.
                beforeDelete(metaClass, state);
                // уберем удаляемый статус из списка
                List<String> order = wf.getStatesCodes();
                // The code is removed from the list returned by getStatesCodes, and the list is
                // written back through setStatesOrder.
                order.remove(state.getCode());
                wf.setStatesOrder(order);
                // удаляем объявление состояния
                StateDeclarationImpl stateDeclaration = wf.getStateDeclaration(delStateCode);
                // Clearing the declaration's cache node and its subtree removes the state in this
                // class; overrides and references in subclasses are handled next.
                handlerUtils.clearCacheRecursive(stateDeclaration.getCacheNode());

                // теперь нужно обработать наследников
                processChildren(delStateCode, metaClass);
                // и метаданные
                extProvider.deleteMetaClassState(metaClass, state);
            }
            catch(FxException ex)
            {
                // Only FxException is caught here. Its message is stored, and the loop moves on to
                // the next code.
                errors.put(delStateCode, ex.getMessage());
            }
        }
        // A single failure throws the whole map, so nothing is persisted or logged even for the
        // codes that passed.
        if(!errors.isEmpty())
        	throw new DeleteStateActionException(errors);
        // A dry run also ends in an exception, with an empty message, after every check and
        // in-memory change has been made. Persisting, logging and schema registration are
        // therefore never reached.
        if(action.isDryRun())
        	throw new DeleteStateActionException(""); //$NON-NLS-1$
        persister.persist(metaClass);
        log.workflowEdit(metaClass);
        // The schema update is registered for the metaclass fqn only after the metaclass has been
        // persisted.
        sessionFactory.registerSchemaUpdateSyncronization(metaClass.getFqn());
        return new DelStateResponse(
                "", workflowUtils.validateAndFixChangeStateMarkers(action.getMetaClass(), deletedStateTitles)); //$NON-NLS-1$
    }

    /**
	 * Проверяет, можно ли удалить состояние; если нельзя, бросает исключение с описанием причин
     */
    protected void beforeDelete(MetaClassImpl metaClass, StateImpl state)
    {
        // The three checks on the state itself throw at once. The later checks gather their
        // messages so that every reason is reported together.
        if(null == state)
            throw new FxException("State not exists", true); //$NON-NLS-1$
        if(state.isInherits())
            throw new FxException(
                    messages.getMessage("metainfo.DelStateActionHandler.cantDeleteInherited", state.getTitle()), //$NON-NLS-1$
                    true);
        if(state.isHardcoded())
        	throw new FxException(
        			messages.getMessage("metainfo.DelStateActionHandler.cantDeleteHardcoded", state.getTitle()), //$NON-NLS-1$
        			true);

        List<String> errorMessages = new ArrayList<String>();
        // All timer definitions are filtered with the predicate. Guava's filter returns a live
        // view, which is evaluated when isEmpty and transform read it.
        Collection<TimerDefinition> timerDefinitionsThatUsesState =
                Collections2.filter(metainfoService.getTimerDefinitions(), new TimersThatUsesStatePredicate(metaClass,
                        state.getCode()));
        if (!timerDefinitionsThatUsesState.isEmpty()) {
            Collection<String> timerDefinitionTitles =
                    Collections2.transform(timerDefinitionsThatUsesState, new GetTimerDefinitionTitleFunction(
                            this.i18nUtil.getTitleExtractor()));
            String errorMessage =
                    getErrorMessage(state, Lists.newArrayList(messages
                            .getMessage("metainfo.DelStateActionHandler.StateUsedInTimer", timerDefinitionTitles))); //$NON-NLS-1$
            // Timer usage throws at once with its own message, before the profile check and the
            // event, so those two run only when no timer uses the state.
            throw new ClassMetainfoServiceException(errorMessage);
        }

        try
        {
            // A failure from the profile check is turned into a message instead of ending the
            // method.
            workflowUtils.validateWfProfilesWithoutState(metaClass.getFqn(), state.getCode(), true);
        }
        catch(FxException ex)
        {
            errorMessages.add(ex.getMessage());
        }

        // Listeners may cancel the event. A cancellation that carries no messages still adds a
        // generic message, so the deletion is not blocked without a reason.
        BeforeDeleteStateEvent event = new BeforeDeleteStateEvent(state);
        eventPublisher.publishEvent(event);
        if (event.isCanceled())
        {
            if (!event.getMessages().isEmpty())
            {
                errorMessages.addAll(event.getMessages());
            }
            else
            {
                errorMessages.add("Unknown Error"); //$NON-NLS-1$
            }
        }

        if (!errorMessages.isEmpty())
        {   
            // All gathered messages go into one FxException, which executeInTransaction records
            // under the state's code.
            throw new FxException(getErrorMessage(state, errorMessages), true);
        }
    }

    /**
     * Формирование сообщения об ошибке
     */
    protected String getErrorMessage(StateImpl state, List<String> errors)
    {   
        // Example: with errors e1 and e2, the result is the localized cantDeleteState header for
        // the state title, then a newline and e1, then a newline and e2. An empty list yields the
        // header alone.
        StringBuilder sb = new StringBuilder(
                messages.getMessage("metainfo.DelStateActionHandler.cantDeleteState", state.getTitle())); //$NON-NLS-1$
        for(String error : errors)
        {
            sb.append('\n').append(error);
        }
        return sb.toString();
    }

    /**
     * Удаляет в классе и его потомках все переходы, связанные с состоянием, а также его {@link ActionImpl}
     * и переопределения {@link StateImpl}
     */
    protected void processChildren(String delStateCode, MetaClassImpl metaClass)
    {
        // needPersist is false only for the first class taken from the queue, the one passed in,
        // which the caller persists. Every later class is persisted here, and only when something
        // in it changed.
        boolean needPersist = false;
        // Breadth-first walk: the queue starts with the given class, and each polled class adds
        // whatever getChildren returns, so the walk also reaches children of children.
        Queue<ClassFqn> metaClasses = new ArrayDeque<ClassFqn>();
        metaClasses.add(metaClass.getFqn());
        WorkflowImpl wf;
        while (!metaClasses.isEmpty())
        {
            boolean hasChanges = false;
            ClassFqn currentFqn = metaClasses.poll();
            LOG.debug("Checking transitions for " + currentFqn); //$NON-NLS-1$
            MetaClassImpl currentMetaClass = metainfoService.getMetaClass(currentFqn);
            wf = currentMetaClass.getWorkflow();
            // An override of the deleted state in this class is cleared together with its subtree.
            StateDeclarationImpl stateOverride = wf.getStateOverride(delStateCode);
            if (null != stateOverride)
            {
                handlerUtils.clearCacheRecursive(stateOverride.getCacheNode());
                hasChanges = true;
            }
            for (Transition t : wf.getDeclaredTransitions())
            {
                // A declared transition is removed when the deleted state is either its begin
                // state or its end state.
                if (delStateCode.equals(t.getBeginState()) || delStateCode.equals(t.getEndState()))
                {
                    LOG.debug("Removing transition " + t + " for " + currentFqn); //$NON-NLS-1$ //$NON-NLS-2$
                    hasChanges = true;
                    handlerUtils.clearCacheRecursive(((TransitionImpl)t).getCacheNode());
                }
            }
            // Declared actions of the state are cleared for both values of the boolean flag, here
            // and in the next loop, so both kinds are removed.
            for (Action a : wf.getDeclaredActions(delStateCode, true))
            {
                handlerUtils.clearCacheRecursive(((ActionImpl)a).getCacheNode());
                hasChanges = true;
            }
            for (Action a : wf.getDeclaredActions(delStateCode, false))
            {
                handlerUtils.clearCacheRecursive(((ActionImpl)a).getCacheNode());
                hasChanges = true;
            }
            metaClasses.addAll(currentMetaClass.getChildren());
            // исходный класс сохраняется вызывающим методом
            if (needPersist && hasChanges)
                persister.persist(currentMetaClass);
            // Set after the first pass, so only the classes below the starting one are persisted
            // inside this loop.
            needPersist = true;
        }
    }
}
