/*
 * Vetoes deletion of a workflow state while any value-map item has the state's code among its row
 * values. The event is cancelled, and a message names the state by its full title and lists the
 * items' titles separated by commas.
 */
package ru.weldalix.core.server.catalog.valuemap;

import java.util.List;

import javax.inject.Inject;

import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.OperationHelper;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.metainfo.server.BeforeDeleteStateEvent;
import ru.weldalix.metainfo.shared.elements.wf.State;

/**
 * Обработчик удаления состояния (проверка на возможность его удаления)
 *
 */
@Component
public class DeleteStateEventListener implements ApplicationListener<BeforeDeleteStateEvent>
{

    /**
     * Объект для получения стандартных сообщений
     */
    @Inject
    MessageFacade messages;

    /**
     * Фабрика DAO
     */
    @Inject
    DaoFactory daoFactory;

    /**
     * Builds the state's full title for the message.
     */
    @Inject
    OperationHelper operationHelper;

    @Override
    public void onApplicationEvent(BeforeDeleteStateEvent event)
    {
        State state = event.getState();

        ValueMapCatalogItemDao<ValueMapCatalogItemImpl> dao =
                (ValueMapCatalogItemDao)daoFactory.get(Constants.ValueMapCatalogItem.FQN);
        // The search uses the bare state code with the flag false, the same flag the other
        // listeners use to find blocking items, and adds no class qualifier.
        List<ValueMapCatalogItemImpl> vmaps = dao.searchByRowValue(state.getCode(), false);
        if (!vmaps.isEmpty())
        {
            event.cancel();
            event.addMessage(messages.getMessage("ErrorDetails.usedInValueMap",
                    operationHelper.getFullObjTitle(state),
                    StringUtilities.join(vmaps, ", ", ITitled.TITLE_EXTRACTOR)));
        }
    }

}
