/*
 * Loads one object through the inherited getObject, with hierarchical attributes suppressed by a
 * mapping-context overrider. It then fills in the values of every computable attribute of the
 * object's metaclass. A null DTO is returned without that second step. A failed metaclass lookup
 * is logged, and the DTO is returned without computed values.
 */
package ru.weldalix.core.server.dispatch;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.util.Collection;
import java.util.HashSet;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.mapper.MappingContext;
import ru.weldalix.core.server.util.ComputableAttrsHelperBean;
import ru.weldalix.core.shared.dispatch.GetDtObjectForRelObjListAction;
import ru.weldalix.core.shared.dispatch.GetDtObjectResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Обработчик для выполнения {@link GetDtObjectForRelObjListAction}
 * 
 */
@Component
public class GetDtObjectForRelObjListActionHandler
        extends AbstractGetDtObjectsActionHandler<GetDtObjectForRelObjListAction, GetDtObjectResponse>
{
    
    /**
     * Переопределитель для сборки объекта. 
     * Не нужно возвращать иерархические атрибуты.
     */
    private static final class HierarchyOverrider implements ObjectListRetriever.MappingContextOverrider
    {
        @Override
        public MappingContext override(MappingContext context)
        {
            // The NO_HIERACHIES override is what keeps hierarchical attributes out; the same
            // context object is changed in place and returned.
            context.setOverrideProperty("NO_HIERACHIES", true);
            return context;
        }
    }
    
    /** отключает иерархические атрибуты при сборке объекта */
    private static final ObjectListRetriever.MappingContextOverrider OVERRIDER = new HierarchyOverrider();

    @Inject
    private MetainfoServiceBean metainfoService;

    @Inject
    private ComputableAttrsHelperBean computableAttrsHelper;

    @Override
    public GetDtObjectResponse executeInTransaction(GetDtObjectForRelObjListAction action, ExecutionContext context)
            throws DispatchException
    {
        DtObject dto = getObject(action.getUUID(), action.getProperties(), action.isCheckAttrPermissions(),
                false, OVERRIDER);

        // A missing object has nothing to compute, so the null is wrapped as is.
        if (dto == null)
        {
            return new GetDtObjectResponse(dto);
        }

        try
        {
            MetaClass metaClass = metainfoService.getMetaClass(dto.getMetainfo());
            Collection<Attribute> computableAttr = new HashSet<>();
            // Collections2.filter yields a live filtered view of the metaclass attributes, holding
            // only those whose isComputable is true.
            computableAttr = Collections2.filter(metaClass.getAttributes(), new Predicate<Attribute>()
            {
                @Override
                public boolean apply(Attribute input)
                {
                    return input.isComputable();
                }
            });
            // Computable values are written into the DTO that getObject has already built.
            computableAttrsHelper.calculateAllValues(dto, computableAttr);
        }
        catch (ClassMetainfoServiceException e)
        {
            // A ClassMetainfoServiceException is only logged at debug level, and the response
            // still carries the DTO.
            LOG.debug(e.getMessage());
        }

        return new GetDtObjectResponse(dto);
    }
}
