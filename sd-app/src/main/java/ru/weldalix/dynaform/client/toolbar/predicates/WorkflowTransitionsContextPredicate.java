/*
 * Decides whether a change-state toolbar action is available. It returns true as soon as one
 * selected object can take the action's transition. For each object, apply reads the current state
 * and picks a workflow and a permission holder. In an advanced list these come from the object's
 * own metaclass and its per-object permissions; otherwise they come from the context. It then asks
 * enabled whether any transition passes the licensing filter, the state match and the permission
 * check, and also ends in an enabled state. The licensing filter comes from createOverFilter once
 * per call.
 */
package ru.weldalix.dynaform.client.toolbar.predicates;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import ru.weldalix.core.client.SecurityHelper;
import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.client.licensing.LicensingService;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.SecConstants;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.licensing.policy.MetaClassPolicy;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.content.objectlist.listpresentation.extended.advlist.AdvListToolBarDynaContext;
import ru.weldalix.metainfo.client.MetainfoServiceSync;
import ru.weldalix.metainfo.shared.PermissionHolder;
import ru.weldalix.metainfo.shared.elements.HasEnabled;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.elements.wf.Transition;
import ru.weldalix.metainfo.shared.elements.wf.TransitionLite;
import ru.weldalix.metainfo.shared.elements.wf.Workflow;
import ru.weldalix.metainfo.shared.filters.WorkflowFilters;

/**
 * Фильтр для действий смены состояния объекта
 */
public class WorkflowTransitionsContextPredicate implements Predicate<ActionToolContext>
{

	/**
	 * Сервис класса с информацией о безопасности
	 */
	@Inject
	private SecurityHelper securityHelper;

	/**
	 * Сервис класса с информацией о лицензировании 
	 */
	@Inject
	private LicensingService licensingService;

	/**
	 * Сервис метаинформации
	 */
	@Inject
	private MetainfoServiceSync metainfoService;

	/**
	 * Фильтр для контроля прав доступа
	 */
	private class TransitionPermissionFilter implements Predicate<TransitionLite>
	{
		/** Права доступа к текущему объекту. */
		private final PermissionHolder permissions;

		/** UUID контента с перехода. */
		private final String contentUuid;

		/**
		 * @param permissions права доступа
		 * @param contentUuid UUID контента с перехода
		 */
		public TransitionPermissionFilter(PermissionHolder permissions, String contentUuid)
		{
			this.permissions = permissions;
			this.contentUuid = contentUuid;
		}

		/** {@inheritDoc} */
		@Override
		public boolean apply(TransitionLite input)
		{
			// The permission code is derived from the transition and checked against the action
			// tool's UUID.
			return permissions.hasPermission(contentUuid,
					SecConstants.ServiceCall.ChangeStateFunctions.FROM_TRANSITION_LITE_TO_PERMISSION_CODE_FORMATTER.apply(input));
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean apply(ActionToolContext atc)
	{
		DynaContext context = ((DynaContext) atc.getParentContext());

		MetaClass mc = context.getMetainfo();
		// Without a metaclass or a workflow, no transition can exist, so the action is hidden.
		if (null == mc || !mc.isHasWorkflow())
		{
			return false;
		}

		// Built before the loop because it depends only on the context, not on each object.
		Predicate<Transition> overFilter = createOverFilter(context);

		// May be null when the action has no fixed transition; enabled then accepts any transition
		// from the current state.
		TransitionLite tr =
				(TransitionLite) atc.getActionTool().getParams().getProperty("changeStateTransition");

		// True only for the advanced-list toolbar, which switches to per-object metaclasses and
		// permissions.
		boolean contextType = atc.getParentContext() instanceof AdvListToolBarDynaContext;
		Set<DtObject> selectedObjects = getSelectedObjectsWithPermissions(atc, context, contextType);

		for (DtObject dto : selectedObjects)
		{
			// The state property may hold a State object or already a state code.
			Object stateValue = dto.getProperty("state");
			String state = stateValue instanceof State ? ((State)stateValue).getCode() : (String)stateValue;

			Workflow workflow =
					contextType ? metainfoService.getMetaClass(dto.getMetainfo()).getWorkflow() : mc.getWorkflow();

			// In an advanced list the lookup by UUID is expected to find an entry, because
			// getSelectedObjectsWithPermissions keeps only objects present in this same map.
			PermissionHolder permissions = contextType
					? ((AdvListToolBarDynaContext) atc.getParentContext()).getMode().getObjectPermissions().get(dto.getUUID())
					: ((DynaContext) atc.getParentContext()).getPermissions();
			Predicate<TransitionLite> permissionsFilter = new TransitionPermissionFilter(permissions,
					atc.getActionTool().getUuid());

			// One transitionable object is enough; an empty selection ends in false.
			if (enabled(workflow, tr, state, overFilter, permissionsFilter))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Формирует фильтр переходов с учетом лицензирования текущего пользователя
	 * @param context dyna context
	 * @return {@link Predicate}
	 */
	private Predicate<Transition> createOverFilter(DynaContext context)
	{
		// A licensed user is limited only by whether transitions are enabled.
		if (securityHelper.isCurrentUserLicensed(context.getMetainfo().getFqn()))
		{
			return HasEnabled.ENABLED_PREDICATE;
		}

		MetaClassPolicy policy = licensingService.getPolicy().getMetaClass(context.getMetainfo().getFqn(),
				Constants.AbstractBO.FQN);

		// Without a licensing policy for the class, every transition is rejected.
		if (null == policy)
		{
			return Predicates.alwaysFalse();
		}

		Predicate<Transition> extendedWorkflowPredicate = Predicates.alwaysFalse();
		// Only classes whose parent is "serviceCall", under an extended-workflow licence, get the
		// extra "resumed" transition predicate.
		if (context.getMetainfo().getParent().getId().equals("serviceCall") && licensingService.isExtendedWorkflow())
		{
			extendedWorkflowPredicate = WorkflowFilters.extendedTransition("resumed");
		}

		// A transition must be enabled and must be allowed either by the policy or by the extended
		// predicate.
		return Predicates.and(HasEnabled.ENABLED_PREDICATE,
				Predicates.or(policy.getWorkflow().getTransitionPredicate(), extendedWorkflowPredicate));
	}

	/**
	 * Рассчитывает доступность перехода
	 * @param wf - описание переходов
	 * @param tr - конкретно тот, который проверяют
	 * @param state - текущее состояние
	 * @param filter - дополнительный фильтр переходов
	 * @param permissionFilter фильтр прав доступа
	 * @return доступность
	 */
	private boolean enabled(Workflow wf, TransitionLite tr, String state, Predicate<Transition> filter,
			Predicate<TransitionLite> permissionFilter)
	{
		// A fixed transition with a begin state applies only to objects in exactly that state.
		// Example: begin "registered" with current "closed" gives false.
		if (tr != null && tr.getBeginState() != null && !state.equals(tr.getBeginState()))
		{
			return false;
		}
		// With no fixed transition, null is passed as the target state.
		String tgtState = tr != null ? tr.getEndState() : null;
		// Combines licensing, the state/target match and the access-rights check into one filter
		// over the workflow's transitions.
		filter = Predicates.and(filter, WorkflowFilters.transition(state, tgtState), permissionFilter);
		for (Transition transition : Collections2.filter(wf.getTransitions(), filter))
		{
			// A matching transition counts only if its end state is enabled.
			State st = wf.getState(transition.getEndState());
			if (st.isEnabled())
			{
				return true;
			}
		}
		return false;
	}

	private Set<DtObject> getSelectedObjectsWithPermissions(ActionToolContext atc, DynaContext context,
			boolean contextType)
	{
		// Outside the advanced list, all objects of the context are used unfiltered.
		if (!contextType)
		{
			return context.getObjects();
		}

		final Map<String, PermissionHolder> currentPermissions = ((AdvListToolBarDynaContext) atc.getParentContext())
				.getMode().getObjectPermissions();

		Collection<DtObject> selectedObjects = Collections2.filter(context.getObjects(), new Predicate<DtObject>()
		{
			@Override
			public boolean apply(DtObject input)
			{
				// Objects without a permission entry are dropped, so apply never looks them up.
				return currentPermissions.containsKey(input.getUUID());
			}
		});
		// Copies the lazy filtered view into a real set.
		return Sets.newHashSet(selectedObjects);
	}
}
