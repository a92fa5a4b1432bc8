/*
 * Handles a request to recompute the calculated attribute values shown on an object's form and
 * returns them in a RecalcAttrsOnFormResponce. The action's recalcAll flag picks the path. When it
 * is false, ComputableOnFormHelper recomputes only the attributes that depend on one changed
 * attribute. When it is true, the helper recomputes all of them. Both paths use the dependency map
 * taken from the action.
 */
package ru.weldalix.core.server.dispatch;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalReadActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.componform.ComputableOnFormHelper;
import ru.weldalix.core.shared.dispatch.RecalcAttrsOnFormAction;
import ru.weldalix.core.shared.dispatch.RecalcAttrsOnFormResponce;

/**
 * Обработчик события пересчета зависимых на форме объекта
 */
@Component
public class RecalcAttrsOnFormActionHandler
        extends TransactionalReadActionHandler<RecalcAttrsOnFormAction, RecalcAttrsOnFormResponce>
{
    /** Процессор пересчета последствий на форме объекта */
    @Inject
    private ComputableOnFormHelper processor;
    
    /**
     * Only the partial branch fills in missing metainfo, and it does so on the action's own object
     * from the action's fqn. The dependency map is viewed through a raw Map to match the helper's
     * parameter type, with no copy or conversion. The map returned by the helper is cast to
     * HashMap for the response.
     */
    @Override
    public RecalcAttrsOnFormResponce executeInTransaction(RecalcAttrsOnFormAction action, ExecutionContext context)
            throws DispatchException
    {
        // Если пересчитываем не все
        if (!action.recalcAll())
        {
            // Если у объекта нет метаинфо устанавливаем текущее
            if (action.getObject().getMetainfo() == null)
                action.getObject().setMetainfo(action.getFqn());
            
            // Пересчитываем атрибуты, зависящие от измененного
            return new RecalcAttrsOnFormResponce(
                    (HashMap)processor.recalcAttrValuesOnForm(
                            (Map<String, Collection<String>>)(Map)action.getDependencyMap(),
                            action.getChangedAttrCode(),
                            action.getObject()));
        }
        else
        {
            // Пересчитываем все вычисляемые атрибуты объекта
            return new RecalcAttrsOnFormResponce(
                    (HashMap)processor.recalcAllValues(action.getObject(),
                            (Map<String, Collection<String>>)(Map)action.getDependencyMap()));
        }
    }
}
