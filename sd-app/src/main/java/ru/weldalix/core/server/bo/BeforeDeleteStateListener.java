/*
 * Vetoes the deletion of a workflow state while objects of the workflow's metaclass are still in
 * it. On a BeforeDeleteStateEvent it lists objects whose state attribute equals the state code. If
 * any are found, it cancels the event and attaches a localized message naming the state and the
 * titles of those objects.
 */
package ru.weldalix.core.server.bo;

import com.google.common.base.Function;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.filters.handlers.restrictions.RestrictionsFactory;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.server.BeforeDeleteStateEvent;
import ru.weldalix.metainfo.server.spi.elements.wf.StateImpl;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Перед удалением состояния проверяет
 * что для него нет объектов с таким состоянием
 *
 * Обрабатывает событие {@link BeforeDeleteStateEvent}
 */
@Component
public class BeforeDeleteStateListener implements ApplicationListener<BeforeDeleteStateEvent>
{
    /**
     * Максимум объектов с каким статусом надо вывести 
     */
    public static final Integer MAX_COUNT = 20;

    @Inject
    RestrictionsFactory restrictionsFactory;

    @Inject
    DaoFactory daoFactory;
    
    @Inject
    MessageFacade messages;
    
    @Override
    public void onApplicationEvent(BeforeDeleteStateEvent event)
    {
        StateImpl state = event.getState();
        MetaClass metaClass = state.getWorkflow().getMetaClass();
        // The DAO is chosen by the FQN of the metaclass that owns the state's workflow, so only
        // objects of that class are checked.
        IDao<ITitled> dao = daoFactory.get(metaClass.getFqn());
        Set<IObjectFilter> filters = Collections.singleton(Filters.<IObjectFilter>eq("state", state.getCode()));
        // Only the first MAX_COUNT objects are fetched. One is enough to veto, and the limit keeps
        // the message to at most 20 titles even when more objects hold the state.
        List<ITitled> list = dao.list(filters, 0, MAX_COUNT);
        if(list.isEmpty())
        {
            return;
        }
        event.cancel();
        // Titles of the found objects are joined into the message arguments; the raw Function cast
        // lets TitleExtractor be applied to the ITitled list.
        event.addMessage(messages.getMessage("metainfo.nextObjectsHaveTheState", state.getTitle(),
                StringUtilities.join(list, (Function)CommonUtils.TitleExtractor.INSTANCE)));
    }
    
}
