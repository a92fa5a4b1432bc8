/*
 * Lists the attributes that can take part in a value map for one metaclass, which
 * ValueMapServerUtils picks from the action's class FQNs. Its attributes are copied and sorted
 * with MetainfoUtils, then ValueMapUtils is asked whether each one can act as a target and as a
 * source. Attributes fit for neither role are dropped. The rest go into a map keyed by attribute
 * code, in sorted order, and each entry records both flags.
 */
package ru.weldalix.metainfo.server.spi.dispatch.catalog;

import com.google.common.collect.Lists;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalReadActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.metainfo.server.utils.ValueMapServerUtils;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.ValueMapUtils;
import ru.weldalix.metainfo.shared.dispatch2.catalog.GetValueMapAttributesAction;
import ru.weldalix.metainfo.shared.dispatch2.catalog.GetValueMapAttributesResponse;
import ru.weldalix.metainfo.shared.dispatch2.catalog.GetValueMapAttributesResponse.AttrInfo;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Обработчик {@link GetValueMapAttributesAction}.
 */
@Component
public class GetValueMapAttributesActionHandler extends TransactionalReadActionHandler<GetValueMapAttributesAction, GetValueMapAttributesResponse>
{
    /**
     * Утилиты для работы с метаинформацией.
     */
    @Inject
    MetainfoUtils metainfoUtils;

    /**
     * Сервис для работы с основными операциями связанными с таблицами значений
     */
    @Inject
    ValueMapUtils valueMapUtils;
    
    /**
     * Сервис для работы с операциями связанными с таблицами значений
     * на серверной стороне.
     */
    @Inject
    ValueMapServerUtils valueMapServerUtils;

    /**
     * Конструктор.
     */
    public GetValueMapAttributesActionHandler()
    {
        super(GetValueMapAttributesAction.class);
    }

    @Override
    public GetValueMapAttributesResponse executeInTransaction(GetValueMapAttributesAction action, ExecutionContext context)
            throws DispatchException
    {
        // Copying into a new list means the sort below reorders this list, not the metaclass's own
        // attribute collection.
        List<Attribute> attrs = Lists.newArrayList(
                valueMapServerUtils.determineMetaClass(action.getClassFqns()).getAttributes());

        // This order is the order the response exposes, because the map below keeps insertion
        // order.
        metainfoUtils.sort(attrs);

        // A LinkedHashMap keeps entries in sorted order. If two attributes shared a code, the
        // later value would replace the earlier one but keep the earlier slot.
        Map<String, AttrInfo> map = new LinkedHashMap<String, AttrInfo>();
        for(Attribute attr : attrs)
        {
            boolean suitableAsTarget = valueMapUtils.isSuitableAsTarget(attr);
            boolean suitableAsSource = valueMapUtils.isSuitableAsSource(attr);

            // For example, an attribute fit only as a source is kept with target false and source
            // true, while one fit for neither role never reaches the map.
            if(!suitableAsTarget && !suitableAsSource) continue;

            AttrInfo ai = new AttrInfo(attr);
            // Here true is paired with the target check and false with the source check, so both
            // flags are set on every kept entry.
            ai.setSuitableAs(true, suitableAsTarget);
            ai.setSuitableAs(false, suitableAsSource);
            map.put(attr.getCode(), ai);
        }

        GetValueMapAttributesResponse response = new GetValueMapAttributesResponse();
        response.setAttrs(map);

        return response;
    }
}
