/*
 * Creates a new workflow state on a metaclass. After the admin check it rejects a code that the
 * metaclass workflow already has or that any descendant declares. It then adds and enables a
 * declaration, fills it from the request through WorkflowActionHandlerUtils, appends the code to
 * the workflow state order and persists. Afterwards it logs the change, notifies the external
 * metainfo provider and registers the class for schema update synchronization. It returns a
 * snapshot of the state read back from the workflow.
 */
package ru.weldalix.metainfo.server.spi.dispatch.wf;

import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.MetaClassLogService;
import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.flex.spi.ReloadableSessionFactoryBean;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.spi.ExtMetainfoDataProvider;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.StateDeclarationImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.WorkflowImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.dispatch2.wf.AddStateAction;
import ru.weldalix.metainfo.shared.dispatch2.wf.GetStateResult;
import ru.weldalix.metainfo.shared.elements.wf.State;

/**
 * Обработчик AddStateAction.
 */
@Component
public class AddStateActionHandler extends TransactionalActionHandler<AddStateAction, GetStateResult>
{
	@Inject
	private MetainfoServiceBean metainfoService;

	@Inject
	private SnapshotService snapshotService;

	@Inject
	private MetainfoServicePersister persister;

	@Inject
	private WorkflowActionHandlerUtils workflowActionHandlerUtils;

	@Inject
	private ReloadableSessionFactoryBean sessionFactory;

	@Inject
	private MessageFacade messages;

	@Inject
	private MetainfoModification metainfoModification;

	@Inject
	private ExtMetainfoDataProvider extProvider;

	@Inject
	private MetaClassLogService log;

	@Override
	public GetStateResult executeInTransaction(AddStateAction action, ExecutionContext context)
			throws DispatchException
	{
		// проверяем возможность изменения метаинформации
		AdminChecker.check();
		// Runs only after AdminChecker.check() has passed, so a rejected caller never reaches the
		// modification step.
		metainfoModification.modify();

		MetaClassImpl metaClass = metainfoService.getMetaClass(action.getMetaClass());
		WorkflowImpl wf = metaClass.getWorkflow();

		// A code the workflow already resolves is rejected with the localized "stateCodeExist"
		// message before anything is added.
		if (null != wf.getState(action.getState()))
			throw new ClassMetainfoServiceException(
					messages.getMessage("metainfo.AddStateActionHandler.stateCodeExist", action.getState()));

		/* Проверяем отсутствие
		 * переопределения/декларации состояния в классах-потомках */
		for (ClassFqn descFqn : metaClass.getDescendants(false))
		{
			// Each descendant is loaded and checked for its own declaration of the same code; the
			// first clash throws the same message, and nothing has been added yet at that point.
			MetaClassImpl descendant = metainfoService.getMetaClass(descFqn);
			if (null != descendant.getWorkflow().getStateDeclaration(action.getState()))
				throw new ClassMetainfoServiceException(
						messages.getMessage("metainfo.AddStateActionHandler.stateCodeExist", action.getState()));
		}

		// если все нормально, можно добавлять.
		StateDeclarationImpl stateDeclaration = wf.addStateDeclaration(action.getState());
		stateDeclaration.setEnabled(true); // разрешаем добавленный стейт.

		workflowActionHandlerUtils.processState(null, stateDeclaration, action);

		// onAddState runs after processState, so it works on a declaration already filled from the
		// request.
		workflowActionHandlerUtils.onAddState(stateDeclaration);

		// The new code goes to the end of the order, e.g. states [a, b] become [a, b, new], and
		// the whole list is written back with setStatesOrder.
		List<String> statesCodes = wf.getStatesCodes();
		statesCodes.add(stateDeclaration.getCode());
		wf.setStatesOrder(statesCodes);

		// Сохраним в БД
		persister.persist(metaClass);

		// Logging follows persist within the same transaction, so a failure in persist skips the
		// log entry and the later steps.
		log.workflowEdit(metaClass);

		// обновляем метаинформацию внешних источников
		extProvider.addMetaClassState(metaClass, metaClass.getWorkflow().getState(stateDeclaration.getCode()));

		// Регистрируем дополнительные классы для генерации миграционных скриптов
		sessionFactory.registerSchemaUpdateSyncronization(metaClass.getFqn());

		// Получаем состояние из метакласса, чтобы у него были правильные
		// проставлены прочие реквизиты.
		State state = wf.getState(action.getState());

		// The snapshot is built from the state the workflow resolves for the code, not from the
		// declaration that was just added.
		return new GetStateResult(snapshotService.prepare(state, State.class));
	}
}
