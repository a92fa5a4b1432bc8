/*
 * Removes a declared pre- or post-action from a workflow state and drops its code from action
 * orders, both on the metaclass and on descendants that already override the state.
 * executeInTransaction runs the admin check and finds the action among this class's own
 * declarations. It evicts the action's script info from the cache, removes the code from the order
 * and stores that order on an editable declaration (the state's own declaration, an existing
 * override or a new one), then logs the removal. processChildren updates the descendants, after
 * which the action's cache node is cleared recursively and the metaclass is persisted. An empty
 * string result is returned.
 */
package ru.weldalix.metainfo.server.spi.dispatch.wf;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;
import net.customware.gwt.dispatch.shared.general.StringResult;

import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.MetaClassLogService;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.script.ScriptInfoCacheService;
import ru.weldalix.core.server.wf.WorkflowUtils;
import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.dispatch.HandlerUtils;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.ActionImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.StateDeclarationImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.StateImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.WorkflowImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.dispatch2.wf.DelActionAction;

@Component
public class DelActionActionHandler extends TransactionalActionHandler<DelActionAction, StringResult>
{
	@Inject
	private MetainfoServiceBean metainfoService;

	@Inject
	private MetainfoServicePersister persister;

	@Inject
	private HandlerUtils handlerUtils;

	@Inject
	private MetainfoModification metainfoModification;

	@Inject
	private WorkflowUtils workflowUtils;

	@Inject
	private MetaClassLogService logService;

	@Inject
	private ScriptInfoCacheService cacheService;

	@Override
	public StringResult executeInTransaction(DelActionAction action, ExecutionContext context)
			throws DispatchException
	{
		// проверяем возможность изменения метаинформации
		AdminChecker.check();
		// Reached only when AdminChecker.check() passes, so a rejected caller leaves cache and
		// orders untouched.
		metainfoModification.modify();

		MetaClassImpl metaClass = metainfoService.getMetaClass(action.getMetaClass());
		WorkflowImpl wf = metaClass.getWorkflow();

		// A null result, such as for an action this class does not itself declare, fails the
		// request before the cache or any order is touched.
		ActionImpl act = wf.getActionDeclaration(action.getActionCode(), action.isPreAction());
		if (null == act)
			throw new ClassMetainfoServiceException("Action not exists or inherits");

		// для скрипта удаляем информацию из кэша
		ScriptInfo info = act.getScriptInfo();
		// Actions without script info skip the cache removal step.
		if (info != null)
		{
			cacheService.removeInfoFromCache(info);
		}

		// Копируем порядок действий.
		StateImpl state = wf.getState(action.getStateCode());
		// isPreAction selects which order is read; the list is edited locally and then stored on
		// the declaration.
		List<String> order = workflowUtils.makeCopyOfActionsOrder(state, action.isPreAction());

		// Проверяем есть ли декларация состояния
		StateDeclarationImpl declaration = wf.getStateDeclaration(action.getStateCode());
		// Если нет декларации, или она неявная, то нужно добавить в переопределения
		if (null == declaration || declaration.isHardcoded())
		{
			// A hardcoded or absent declaration is not edited; an override is reused, or created
			// on the first edit.
			declaration = wf.getStateOverride(action.getStateCode());
			if (null == declaration)
			{
				declaration = wf.addStateOverride(action.getStateCode());
			}
		}

		// List.remove(Object) removes only the first match; a code missing from the list leaves
		// the order unchanged.
		order.remove(action.getActionCode());

		if (action.isPreAction())
		{
			declaration.setPreActionsOrder(order);
		}
		else
		{
			declaration.setPostActionsOrder(order);
		}
		// Logged against the root class's state before any child class is processed.
		logService.stateActionDelete(act, state, metaClass);

		// Children are updated before the root is persisted; each child is persisted inside
		// processChildren.
		processChildren(action, metaClass, action.getActionCode());

		// очищаем кэш.
		handlerUtils.clearCacheRecursive(act.getCacheNode());

		// Сохраним в БД.
		persister.persist(metaClass);

		// The result carries only an empty string; the caller gets no data about the removed
		// action.
		return new StringResult("");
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
	private void processChildren(DelActionAction action, MetaClassImpl metaClass, String actionCode)
	{
		// Breadth-first walk over the subclass tree: each polled class enqueues its own children,
		// reaching all levels without recursion.
		Queue<ClassFqn> metaClasses = new ArrayDeque<ClassFqn>();
		metaClasses.addAll(metaClass.getChildren());
		while (!metaClasses.isEmpty())
		{
			ClassFqn currentFqn = metaClasses.poll();
			MetaClassImpl currentMetaClass = metainfoService.getMetaClass(currentFqn);
			WorkflowImpl workflow = currentMetaClass.getWorkflow();

			// Копируем порядок действий.
			StateImpl state = workflow.getState(action.getStateCode());
			// Each child reads its own current order for the state, so any reordering it already
			// has is kept apart from the removed code.
			List<String> order = workflowUtils.makeCopyOfActionsOrder(state, action.isPreAction());

			// Проверяем есть ли переопределение состояния
			StateDeclarationImpl declaration = workflow.getStateOverride(action.getStateCode());

			order.remove(actionCode);

			// Only a child that already has an override for the state receives the trimmed order;
			// unlike the root class, no override is created here.
			if (null != declaration)
			{
				if (action.isPreAction())
				{
					declaration.setPreActionsOrder(order);
				}
				else
				{
					declaration.setPostActionsOrder(order);
				}
			}

			// Every visited class is enqueued and persisted, whether or not its order was changed.
			metaClasses.addAll(currentMetaClass.getChildren());

			// Сохраним в БД.
			persister.persist(currentMetaClass);
		}
	}
}
