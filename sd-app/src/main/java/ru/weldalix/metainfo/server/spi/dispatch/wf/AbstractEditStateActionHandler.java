package ru.weldalix.metainfo.server.spi.dispatch.wf;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import ru.weldalix.admin.server.log.MetaClassLogService;
import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.spi.ExtMetainfoDataProvider;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.StateDeclarationImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.StateImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.WorkflowImpl;
import ru.weldalix.metainfo.shared.dispatch2.wf.AbstractStateAction;
import ru.weldalix.metainfo.shared.dispatch2.wf.GetStateResult;
import ru.weldalix.metainfo.shared.elements.wf.State;

/**
 * Обработчик для типовых действий над состоянием
 */
public abstract class AbstractEditStateActionHandler<A extends AbstractStateAction>
		extends TransactionalActionHandler<A, GetStateResult>
{
	@Inject
	protected MetainfoServiceBean metainfoService;

	@Inject
	protected SnapshotService snapshotService;

	@Inject
	protected MetainfoServicePersister persister;

	@Inject
	protected WorkflowActionHandlerUtils workflowUtils;

	@Inject
	private ExtMetainfoDataProvider extProvider;

	@Inject
	private MetainfoModification metainfoModification;

	@Inject
	private MetaClassLogService log;

	@Override
	public GetStateResult executeInTransaction(A action, ExecutionContext context) throws DispatchException
	{
		// проверяем возможность изменения метаинформации
		AdminChecker.check();
		// Runs after the admin check and before any lookup, so nothing is read or changed unless
		// metainfo modification is allowed.
		metainfoModification.modify();

		MetaClassImpl metaClass = metainfoService.getMetaClass(action.getMetaClass());
		WorkflowImpl wf = metaClass.getWorkflow();

		StateImpl state = wf.getState(action.getState());
		// A code unknown to this class's workflow is rejected before needEdit is called, so
		// subclasses can assume a non-null current state.
		if (null == state)
			throw new ClassMetainfoServiceException("State with code '" + action.getState() + "' not exists");

		WorkflowImpl parentWF = wf.getParentWorkflow();
		// The parent state is looked up by the same code and is null for a root workflow or when
		// the parent lacks that state; processEdit must accept null.
		StateImpl parentState = null == parentWF ? null : parentWF.getState(action.getState());

		// Проверка на необходимость редактирования
		if (needEdit(action, state))
		{
			// Получим декларацию если она нам доступна (состояние унаследовано и не жесткое)
			// Иначе декларацию переопределения
			StateDeclarationImpl declaration = getEditableState(state, wf);

			// редактируем параметры состояния
			processEdit(action, parentState, declaration);

			// сохраняем в БД
			persister.persist(metaClass);

			// Logged only when an edit happened; a no-op request leaves no log entry and no
			// persisted change.
			log.workflowEdit(metaClass);

			// обновляем метаинформацию внешних источников
			extProvider.editMetaClassState(metaClass, wf.getState(action.getState()));
		}

		// The snapshot is built from the state fetched before the edit, and it is returned whether
		// or not needEdit was true.
		return new GetStateResult(snapshotService.prepare(state, State.class));
	}

	/**
	 * Получить декларацию которую возможно отредактировать. Если не существует то переопределение, если нет то создадим
	 * 
	 * @param state
	 *            - мета состояние
	 * @param wf
	 *            - workflow
	 * @return декларация или переопределение состояния
	 */
	protected StateDeclarationImpl getEditableState(StateImpl state, WorkflowImpl wf)
	{
		// A hardcoded declaration is never edited directly; edits go to an override, created on
		// first use so later calls reuse it.
		StateDeclarationImpl declaration = wf.getStateDeclaration(state.getCode());
		if (null == declaration || declaration.isHardcoded())
		{
			declaration = wf.getStateOverride(state.getCode());
			if (null == declaration)
			{
				declaration = wf.addStateOverride(state.getCode());
			}
		}
		return declaration;
	}

	/**
	 * Проверить, нужно ли редактировать состояние с заданным кодом
	 * 
	 * @param action
	 *            - экшен
	 * @param currentState
	 *            - текущее состояние
	 * @return нужно ли редактировать
	 */
	protected abstract boolean needEdit(A action, StateImpl currentState);

	/**
	 * Процедура редактирования состояния
	 * 
	 * @param action
	 *            - действие
	 * @param state
	 *            - исходное (из родителя) мета состояние
	 * @param declaration
	 *            - редактируемая декларация состояния
	 */
	protected abstract void processEdit(A action, StateImpl state, StateDeclarationImpl declaration);
}
