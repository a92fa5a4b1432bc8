/*
 * Delegates selection changes in the metainfo export tree to MetainfoTreeMultiSelectionModel,
 * which builds the response itself; the handler adds no logic of its own.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.export.tree.MetainfoTreeMultiSelectionModel;
import ru.weldalix.metainfo.shared.dispatch2.GetSelectionModelAction;
import ru.weldalix.metainfo.shared.dispatch2.GetSelectionModelResponse;

/**
 * <div class="ru">Обработчик действия выбора/удаления выделения</div>
 *
 */
@Component
public class GetSelectionModelActionHandler
        extends
        AbstractActionHandler<GetSelectionModelAction, GetSelectionModelResponse>
{
    @Inject
    private MetainfoTreeMultiSelectionModel metainfoTreeMultiSelectionModel;

    @Override
    public GetSelectionModelResponse execute(GetSelectionModelAction action, ExecutionContext context)
            throws DispatchException
    {
        // Passes the action's object, client tree, unique id and history selection in the order
        // processSelection takes them, and the returned response goes back to the caller
        // unchanged.
        GetSelectionModelResponse result = metainfoTreeMultiSelectionModel.processSelection(action.getObject(),
                action.getClientTree(), action.getUniqueId(), action.getHistorySelected());

        return result;
    }

}
