/*
 * Adds a new pre- or post-action to a workflow state of a metaclass and makes room for its code in
 * the action order of every descendant class. executeInTransaction runs the admin check and
 * generates a UUID code. It takes the state's current action order and resolves an editable
 * declaration: the state's own declaration, or an existing or new override when that declaration
 * is missing or hardcoded. It creates the action there, appends the code to the order, registers
 * the action in the script cache and logs it. processChildren then walks the subclass tree
 * breadth-first, and the root metaclass is persisted last before a snapshot of the action is
 * returned.
 */
package ru.weldalix.metainfo.server.spi.dispatch.wf;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.MetaClassLogService;
import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.script.ScriptInfoCacheService;
import ru.weldalix.core.server.wf.WorkflowUtils;
import ru.weldalix.core.shared.utils.UUIDGenerator;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.ActionImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.StateDeclarationImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.StateImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.WorkflowImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.dispatch2.wf.AddActionAction;
import ru.weldalix.metainfo.shared.dispatch2.wf.GetActionResult;
import ru.weldalix.metainfo.shared.elements.wf.Action;

@Component
public class AddActionActionHandler extends TransactionalActionHandler<AddActionAction, GetActionResult>
{
	@Inject
	private MetainfoServiceBean metainfoService;
	@Inject
	private SnapshotService snapshotService;
	@Inject
	private MetainfoServicePersister persister;
	@Inject
	private MetainfoModification metainfoModification;
	@Inject
	private WorkflowUtils workflowUtils;
	@Inject
	private MetaClassLogService logService;
	@Inject
	private ScriptInfoCacheService cacheService;

	@Override
	public GetActionResult executeInTransaction(AddActionAction action, ExecutionContext context)
			throws DispatchException
	{
		// проверяем возможность изменения метаинформации
		AdminChecker.check();
		// Called after AdminChecker.check(), so a caller that fails the check never reaches this
		// modification step or any change below.
		metainfoModification.modify();

		MetaClassImpl metaClass = metainfoService.getMetaClass(action.getMetaClass());
		WorkflowImpl workflow = metaClass.getWorkflow();

		// Новый код действия
		final String actionCode = UUIDGenerator.get().nextUUID();

		// Добавляем действие и копируем порядок.
		StateImpl state = workflow.getState(action.getState());
		// isPreAction selects whether the pre-action or the post-action order is taken; the list
		// is changed locally and then stored on the declaration further down.
		List<String> order = workflowUtils.makeCopyOfActionsOrder(state, action.isPreAction());

		// Проверяем есть ли декларация состояния
		StateDeclarationImpl declaration = workflow.getStateDeclaration(action.getState());
		// Если нет декларации, или она неявная, то нужно добавить в переопределения
		if (null == declaration || declaration.isHardcoded())
		{
			// A hardcoded or absent declaration is not edited directly; an override for the same
			// state code is looked up instead, and on the first edit it is created by
			// addStateOverride.
			declaration = workflow.getStateOverride(action.getState());
			if (null == declaration)
			{
				declaration = workflow.addStateOverride(action.getState());
			}
		}

		// Guards against adding the code twice, so this path never stores a repeated entry in the
		// order.
		if (!order.contains(actionCode))
		{
			order.add(actionCode);
		}

		ActionImpl act;
		// The action is created on the workflow that the resolved declaration reports, not
		// directly on the metaclass workflow fetched above.
		WorkflowImpl wf = declaration.getWorkflow();
		if (action.isPreAction())
		{
			act = wf.addDeclaredPreAction(action.getState(), actionCode);
			declaration.setPreActionsOrder(order);
		}
		else
		{
			act = wf.addDeclaredPostAction(action.getState(), actionCode);
			declaration.setPostActionsOrder(order);
		}

		// The pre/post flag is also stored on the action itself, matching the order list it was
		// appended to.
		act.setPreAction(action.isPreAction());
		act.setType(action.getType());
		// The title is stored only under the language of the current request locale, e.g. "ru" for
		// a Russian locale; other languages get no title here.
		act.addTitle(LocaleContextHolder.getLocale().getLanguage(), action.getTitle());

		// свойства
		IProperties properties = action.getProperties();
		// Each property in the request is set on the action one by one; an empty property set adds
		// nothing.
		for (String name : properties.propertyNames())
		{
			act.getProperties().setProperty(name, properties.getProperty(name));
		}

		// The cache entry is built from the root metaclass's state, before any child class is
		// processed.
		cacheService.addWfActionInfo(metaClass, act, state);

		logService.stateActionAdd(act, state, metaClass);

		// Children only get the new code in their order lists; the action itself is declared
		// solely on this metaclass.
		processChildren(action, metaClass, actionCode);

		// Сохраним в БД.
		persister.persist(metaClass);

		// Получить снимок...
		Action snapshot = snapshotService.prepare(act, Action.class);
		return new GetActionResult(snapshot);
	}

	/**
	 * Обработка дочерних классов
	 * 
	 * @param action
	 *            - действие
	 * @param metaClass
	 *            - мета класс
	 * @param actionCode
	 *            - код действия
	 */
	private void processChildren(AddActionAction action, MetaClassImpl metaClass, String actionCode)
	{
		// Breadth-first walk: each polled class enqueues its own children, so grandchildren and
		// deeper levels are reached without recursion.
		Queue<ClassFqn> metaClasses = new ArrayDeque<ClassFqn>();
		metaClasses.addAll(metaClass.getChildren());
		while (!metaClasses.isEmpty())
		{
			ClassFqn currentFqn = metaClasses.poll();
			MetaClassImpl currentMetaClass = metainfoService.getMetaClass(currentFqn);
			WorkflowImpl workflow = currentMetaClass.getWorkflow();

			// Добавляем действие и копируем порядок.
			StateImpl state = workflow.getState(action.getState());
			// Each child reads its own current order for the state, so the new code lands at the
			// end of that child's existing sequence.
			List<String> order = workflowUtils.makeCopyOfActionsOrder(state, action.isPreAction());

			// Проверяем есть ли декларация состояния
			StateDeclarationImpl declaration = workflow.getStateDeclaration(action.getState());
			// Если нет декларации, или она неявная, то нужно добавить в переопределения
			if (null == declaration || declaration.isHardcoded())
			{
				declaration = workflow.getStateOverride(action.getState());
				if (null == declaration)
				{
					declaration = workflow.addStateOverride(action.getState());
				}
			}

			// Same guard as for the root class, keeping the code unique within each child's order.
			if (!order.contains(actionCode))
			{
				order.add(actionCode);
			}

			if (action.isPreAction())
			{
				declaration.setPreActionsOrder(order);
			}
			else
			{
				declaration.setPostActionsOrder(order);
			}

			// Children are enqueued before this class is persisted, and each visited class gets
			// its own persist call.
			metaClasses.addAll(currentMetaClass.getChildren());

			// Сохраним в БД.
			persister.persist(currentMetaClass);
		}
	}
}
