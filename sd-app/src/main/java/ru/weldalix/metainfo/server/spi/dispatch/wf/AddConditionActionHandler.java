/*
 * Adds a new pre- or post-condition to a workflow state of a metaclass. executeInTransaction runs
 * the admin check and resolves the declaration to edit through getDeclaration. buildCondition then
 * creates the condition under a fresh UUID code with its type, title and properties, and registers
 * it in the script cache. Finally the addition is logged, the metaclass is persisted and a
 * snapshot of the condition is returned. No descendant classes are visited.
 */
package ru.weldalix.metainfo.server.spi.dispatch.wf;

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
import ru.weldalix.core.shared.utils.UUIDGenerator;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.ConditionImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.StateDeclarationImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.WorkflowImpl;
import ru.weldalix.metainfo.shared.dispatch2.wf.AddConditionAction;
import ru.weldalix.metainfo.shared.dispatch2.wf.GetConditionResult;
import ru.weldalix.metainfo.shared.elements.wf.Condition;
import ru.weldalix.metainfo.shared.script.WorkflowLocationUtils;

@Component
public class AddConditionActionHandler extends TransactionalActionHandler<AddConditionAction, GetConditionResult>
{
	public static final String SCRIPT_PROPERTY_NAME = "script";

	@Inject
	private MetainfoServiceBean metainfoService;

	@Inject
	private SnapshotService snapshotService;

	@Inject
	private MetainfoServicePersister persister;

	@Inject
	private MetainfoModification metainfoModification;

	@Inject
	private MetaClassLogService logService;

	@Inject
	private ScriptInfoCacheService cacheService;

	@Override
	public GetConditionResult executeInTransaction(AddConditionAction action, ExecutionContext context)
			throws DispatchException
	{
		// проверяем возможность изменения метаинформации
		AdminChecker.check();
		// Called after AdminChecker.check(), so a caller that fails the check stops before this
		// step and before any change to the workflow.
		metainfoModification.modify();

		MetaClassImpl metaClass = metainfoService.getMetaClass(action.getMetaClass());
		// The returned declaration may be an override rather than the metaclass's own declaration;
		// getDeclaration makes that choice.
		StateDeclarationImpl declaration = getDeclaration(action, metaClass);

		ConditionImpl cond = buildCondition(action, declaration);

		// The state for the log entry is looked up through the declaration's workflow, the same
		// workflow the condition was added to.
		WorkflowImpl wf = declaration.getWorkflow();

		logService.stateConditionAdd(cond, wf.getState(action.getState()), metaClass);

		// Сохраним в БД.
		persister.persist(metaClass);

		Condition snapshot = snapshotService.prepare(cond, Condition.class);
		return new GetConditionResult(snapshot);
	}

	/**
	 * Создание условия
	 * 
	 * @param action
	 *            - действие
	 * @param declaration
	 *            - декларация состояния на котором все происходит
	 * @return условие
	 */
	private ConditionImpl buildCondition(AddConditionAction action, StateDeclarationImpl declaration)
	{
		WorkflowImpl wf = declaration.getWorkflow();

		// The new UUID serves as the condition code and is also one part of the cache location
		// built below.
		String conditionCode = UUIDGenerator.get().nextUUID();
		ConditionImpl cond;
		String state = action.getState();
		// The flag chooses which list the condition joins, and the same value is then stored on
		// the condition itself.
		if (action.isPreCondition())
		{
			cond = wf.addDeclaredPreCondition(state, conditionCode);
		}
		else
		{
			cond = wf.addDeclaredPostCondition(state, conditionCode);
		}
		cond.setPreCondition(action.isPreCondition());
		cond.setType(action.getType());
		// The title is stored only under the language of the current request locale; other
		// languages receive no title.
		cond.addTitle(LocaleContextHolder.getLocale().getLanguage(), action.getTitle());

		// свойства
		IProperties actionProperties = action.getProperties();
		// Each request property is copied as a plain object under its own name; an empty property
		// set adds nothing.
		for (String name : actionProperties.propertyNames())
		{
			Object property = actionProperties.getProperty(name);
			cond.getProperties().setProperty(name, property);
		}

		// регистрация условия в кэше
		cacheService.addWfConditionAction(cond,
				WorkflowLocationUtils.createLocation(action.getMetaClass().asString(), state, conditionCode),
				action.getMetaClass());

		// By this point the condition is registered in the cache under a location made from the
		// metaclass string, the state code and the condition code.
		return cond;
	}

	/**
	 * Получить декларацию на которой будет все происходить. Если его еще нет или оно жесткое, то
	 * будет создано переопределение состояния
	 * 
	 * @param condition
	 *            - условие
	 * @param metaClass
	 *            - мета класс
	 * @return декларация (саму декларацию или переопределение)
	 */
	private StateDeclarationImpl getDeclaration(AddConditionAction condition, MetaClassImpl metaClass)
	{
		WorkflowImpl workflow = metaClass.getWorkflow();

		// The state's own declaration is used as is only when it exists and is not hardcoded.
		StateDeclarationImpl declaration = workflow.getStateDeclaration(condition.getState());
		// Если нет декларации, или она неявная, то нужно добавить в переопределения
		if (null == declaration || declaration.isHardcoded())
		{
			// An existing override is reused, so repeated requests for the same state add at most
			// one override through this method.
			declaration = workflow.getStateOverride(condition.getState());
			if (null == declaration)
			{
				declaration = workflow.addStateOverride(condition.getState());
			}
		}
		return declaration;
	}
}
