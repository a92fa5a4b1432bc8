/*
 * Applies the set of transitions checked on the form to a class's workflow, declaring a transition
 * explicitly only where the result differs from what the parent workflow gives.
 * processSetTransition enables or declares each checked pair and writes its title in the current
 * locale. processOrhaned then disables every other transition of the workflow, publishing an event
 * before each disable. When either pass reports a change, the metaclass is persisted, change-state
 * markers are validated and fixed, their warning is kept, and a workflow edit is logged. The
 * response carries snapshots of all transitions and that warning.
 */
package ru.weldalix.metainfo.server.spi.dispatch.wf;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Collections;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.MetaClassLogService;
import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.TransitionImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.WorkflowImpl;
import ru.weldalix.metainfo.shared.dispatch2.wf.GetTransitionsResult;
import ru.weldalix.metainfo.shared.dispatch2.wf.SetTransitionsAction;
import ru.weldalix.metainfo.shared.elements.wf.Transition;

/**
 * Задаёт явно выставленные переходы
 */
@Component
public class SetTransitionsActionHandler extends TransactionalActionHandler<SetTransitionsAction, GetTransitionsResult>
{
    private static final Logger LOG = LoggerFactory.getLogger(SetTransitionsActionHandler.class);

	@Inject
	private MetainfoServiceBean metainfoService;
	@Inject
	private SnapshotService snapshotService;
	@Inject
	private MetainfoServicePersister persister;

    @Inject
    private MetainfoModification metainfoModification;
    @Inject
    private WorkflowActionHandlerUtils workflowUtils;
    @Inject
    private MetaClassLogService log;

    @Inject
    private ApplicationEventPublisher eventPublisher;

	@Override
	public GetTransitionsResult executeInTransaction(SetTransitionsAction action, ExecutionContext context) throws DispatchException
	{
		AdminChecker.check();
        metainfoModification.modify();

		MetaClassImpl metaClass = metainfoService.getMetaClass(action.getMetaClass());
		WorkflowImpl wf = metaClass.getWorkflow();
		WorkflowImpl parentWf = wf.getParentWorkflow();

        // флаг, что пришли изменения
        boolean hasChanges = processSetTransition(action, wf, parentWf);
        // The second call is placed before || so it runs whatever the first returned.
        hasChanges = processOrhaned(action, wf, parentWf) || hasChanges;

        // Stays empty when nothing changed, so no marker warning is returned in that case.
        String editStateMarkerWarning = "";
        if (hasChanges)
        {
            // Persisting comes before marker validation, which receives the class fqn and an empty
            // map.
            persister.persist(metaClass);
            //так добавляем ошибки
            editStateMarkerWarning = workflowUtils.validateAndFixChangeStateMarkers(
                action.getMetaClass(), Collections.emptyMap());

            //пишем лог воркфлоу
            log.workflowEdit(metaClass);
        }
        Collection<Transition> snapshot = snapshotService.processCollection(wf.getTransitions(), Transition.class);
        return new GetTransitionsResult(Lists.newArrayList(snapshot), editStateMarkerWarning);
	}

    protected TransitionImpl getParentTransition(WorkflowImpl parentWf, String from, String to)
    {
        // Gives null for a root workflow, which has no parent to inherit from.
        return null == parentWf ? null : parentWf.getTransition(from, to);
    }

    protected boolean getParentValue(TransitionImpl parentTransition)
    {
        // A missing parent transition counts as disabled, so for a root workflow every pair
        // inherits false.
        return null != parentTransition && parentTransition.isEnabled();
    }

	/**
	 * Итерируем текущие переходы и ещё раз ищем причину установки явного значения
     * @return true если были изменения в данных
	 */
	protected boolean processOrhaned(SetTransitionsAction action, WorkflowImpl wf, WorkflowImpl parentWf)
	{
        boolean hasChanges = false;
		// Walks all transitions of the workflow, declared or inherited; pairs listed in the action
		// were handled by processSetTransition.
		for (Transition transition : wf.getTransitions())
		{
			//skip checked
			if (action.getTransition().contains(Pair.create(transition.getBeginState(), transition.getEndState())))
			{
				LOG.debug("Skiping checking " + transition);
				continue;
			}

            // Any transition outside the checked set counts as a change, even when it is skipped
            // below as already inheriting false.
            hasChanges = true;

			LOG.debug("Checking " + transition);

			TransitionImpl parentTransition = getParentTransition(parentWf, transition.getBeginState(), transition.getEndState());
            boolean parentValue = getParentValue(parentTransition);

            TransitionImpl trans = wf.getDeclaredTransition(transition.getBeginState(), transition.getEndState());
			// With a false parent value and no declaration in this class, inheriting already gives
			// false, so nothing is declared.
			if (!parentValue && null == trans)
			{
				LOG.debug("Inherit FALSE value for " + transition);
				continue;
			}

			// The new declaration only holds the false value that overrides an enabled parent
			// transition.
			if (parentValue && null == trans)
			{
				// Если значение в парент MC === TRUE, а ранее не было явного значения
				trans = wf.addTransition(transition.getBeginState(), transition.getEndState());
			}

			LOG.debug("Set FALSE value for " + transition);

            // The event carries the transition before setEnabled runs; a declaration that is
            // already disabled is announced and disabled again.
            eventPublisher.publishEvent(new BeforeDisableWfTransitionEvent(trans));
			trans.setEnabled(false);
		}
        return hasChanges;
	}

    /**
     * Обрабатывает актуальные переходы
     * @return true если были изменения в данных
     */
    protected boolean processSetTransition(SetTransitionsAction action, WorkflowImpl wf, WorkflowImpl parentWf)
    {
        // Becomes true as soon as one listed pair is not skipped as inherited.
        boolean hasChanges = false;
        for (Pair<String, String> tran : action.getTransition())
        {
            // Если значение в парент MC === TRUE
            TransitionImpl parentTransition = getParentTransition(parentWf, tran.getLeft(), tran.getRight());
            boolean parentValue = getParentValue(parentTransition);

            TransitionImpl transition = wf.getDeclaredTransition(tran.getLeft(), tran.getRight());

            // A pair without an entry in the titles map gets a null title, which is handled as
            // blank below.
            String title = action.getTitles().get(tran);

            if (null == transition)
            {
                // Если Title переданный с формы равен значению parent && Parent === TRUE
                if (parentValue && ObjectUtils.equals(title, parentTransition.getTitle()))
                {
                    LOG.debug("Inherit TRUE value for " + tran);
                    continue;
                }

                // Если Явное значение не задано
                LOG.debug("Set TRUE for " + tran);
                transition = wf.addTransition(tran.getLeft(), tran.getRight());
            }
            else
            {
                // An existing declaration is re-enabled even when its value would match the
                // parent's.
                transition.setEnabled(true);
            }

            // A blank or whitespace-only title removes the title for the language of the request
            // locale instead of storing it.
            if (StringUtilities.isEmptyTrim(title))
            {
                transition.removeTitle(LocaleContextHolder.getLocale().getLanguage());
            }
            else
            {
                transition.addTitle(LocaleContextHolder.getLocale().getLanguage(), title);
            }
            hasChanges = true;
        }
        return hasChanges;
    }//processSetTransition
    
    
}
