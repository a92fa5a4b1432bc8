/*
 * Loads tree children for fast selection, keeping a shared context up to date with the server's
 * selection state. When attribute values are excluded, the first load fetches the originally fully
 * selected nodes and caches them in the context before any children are requested. Each children
 * request carries a dependent selection-state action. Its result updates the context and may add
 * an attention message naming values of types that are not permitted. Before each load the
 * parent's UUID is recorded in the context's opened nodes, so that state actions built afterwards
 * include it.
 */
package ru.weldalix.core.client.tree.dto.impl.fastselection;

import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.assistedinject.Assisted;

import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.tree.dto.DtoKeyProvider;
import ru.weldalix.core.client.tree.dto.datasource.AsyncTreeDtObjectSource;
import ru.weldalix.core.client.tree.dto.searcher.DtoTreeSearcher;
import ru.weldalix.core.client.validation.ValidationMessages;
import ru.weldalix.core.shared.dispatch.GetDtObjectTreeSelectionStateAction;
import ru.weldalix.core.shared.dispatch.GetDtObjectTreeSelectionStateResponse;
import ru.weldalix.core.shared.dispatch.GetDtoTreeOriginalSelectionStateAction;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.dispatch.tree.GetDtoTreeChildsAction;
import ru.weldalix.core.shared.dispatch.tree.GetDtoTreeChildsResponse;
import ru.weldalix.core.shared.dto.DtObject;

public class FastSelectionTreeDataSource extends AsyncTreeDtObjectSource<FastSelectionDtoTreeFactoryContext>
{
	@Inject
	private GetDtObjectTreeSelectionStateActionFactory actionFactory;
	@Inject
	private ValidationMessages messages;
	
	@Inject
	public FastSelectionTreeDataSource(@Assisted FastSelectionDtoTreeFactoryContext context, DtoKeyProvider keyProvider,
			DtoTreeSearcher searcher)
	{
		super(context, keyProvider, searcher);
	}
	
	@Override
	protected void asyncGetChildren(final DtObject parent, final AsyncCallback<List<DtObject>> callback)
	{
		// проверяем наличие данных и загружаем их при отсутствии
		if (context.getPrsContext() == null || !context.getPrsContext().areAttributeValuesExcluded()
			|| context.getOriginalFullySelectedNodes() != null)
		{
			// The original set is already cached here, or it is not needed. Marking the parent as
			// opened before loading puts it into the opened nodes read when the state action is
			// created.
			context.getOpenedNodesUUID().add(parent.getUUID());
			
			super.asyncGetChildren(parent, callback);
			return;
		}
		// Reached only when values are excluded and no original set is cached yet. The children
		// load is deferred until the server returns that set, so the extra round trip happens just
		// once per context.
		GetDtoTreeOriginalSelectionStateAction originalTreeStateAction = actionFactory.createGetOriginalStateAction(context);
		dispatch.execute(originalTreeStateAction, new BasicCallback<SimpleResult<HashSet<String>>>()
		{
			@Override
			public void handleSuccess(SimpleResult<HashSet<String>> response)
			{
				context.setOriginalFullySelectedNodes(response.get());
				context.getOpenedNodesUUID().add(parent.getUUID());
				// The qualified super call runs the base loading directly and skips this
				// override's check, because the context is now already prepared.
				FastSelectionTreeDataSource.super.asyncGetChildren(parent, callback);
			}
		});
	}
	
	@Override
	protected GetDtoTreeChildsAction createAction(DtObject parent)
	{
		GetDtoTreeChildsAction action = super.createAction(parent);
		// The state action is built at request time, so it carries the current opened nodes and
		// selection change history rather than those from an earlier load.
		GetDtObjectTreeSelectionStateAction stateAction = actionFactory.create(context);
		action.addDepAction(stateAction);
		return action;
	}
	
	/**
	 * Relies on the selection-state result being the first dependent result, which matches the
	 * single dependent action added in createAction. A different result type there fails the cast.
	 */
	@Override
	protected List<DtObject> processResponse(DtObject parent, GetDtoTreeChildsResponse response)
	{
		//	получаем результат
		List<DtObject> result = super.processResponse(parent, response);
		
		//	получаем данные о выборке
		GetDtObjectTreeSelectionStateResponse stateResponse = (GetDtObjectTreeSelectionStateResponse)response.getDepResults().get(0);
		
		//	изменения в выборке меняют состояние
		context.updateData(stateResponse);
		
		// если есть предупреждения
		if (!stateResponse.getTitlesOfValuesOfNotPermittedTypes().isEmpty())
		{
			showPermittedTypesWarning(stateResponse.getTitlesOfValuesOfNotPermittedTypes());
		}
		
		// The children are returned only after the context has absorbed the state and any warning
		// has been queued.
		return result;
	}
	
	/**
	 * Показывает предупреждение о значениях недопустимых типов
	 * 
	 * @param titles - названия значений недопустимых типов
	 */
	private void showPermittedTypesWarning(List<String> titles)
	{
		// The titles are joined into one message together with the attribute's title. This needs a
		// presentation context with an attribute whenever warnings arrive.
		String msg = messages.permittedTypesAttentionMulty(StringUtilities.join(titles), context.getPrsContext().getAttribute().getTitle());
		context.getPrsContext().getParentContext().getErrorAndAttentionMsgHandler()
			.addAttentionMessage(SafeHtmlUtils.fromString(msg));
	}
}
