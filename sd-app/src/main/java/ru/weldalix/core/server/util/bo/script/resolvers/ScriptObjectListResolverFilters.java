/*
 * Resolves possible values when the script result is a set of filters. The raw objects are added
 * as filters to a criteria for the context's metaclass, the context's own restrictions are applied
 * on top, the DAO lists the matching UUIDs, and those are resolved to identifiable objects wrapped
 * with the request's permissions in ListItemDataFilter. The loading step is timed and the timing
 * is logged at debug level. FilterFunction maps identifiable objects to DtObjects and checks
 * permissions on the result.
 */
package ru.weldalix.core.server.util.bo.script.resolvers;

import com.google.common.base.Function;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.StopWatch;

import ru.weldalix.core.server.BOLinksFiltrationUtils;
import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.bo.DefaultMetaObjectToDtObjectMapper;
import ru.weldalix.core.server.bo.IDao;
import ru.weldalix.core.server.dispatch.HandlerUtils;
import ru.weldalix.core.server.mapper.MappingContext;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.possblevalues.PossibleValuesContext;
import ru.weldalix.core.server.possblevalues.PossibleValuesCriteriaBuilder;
import ru.weldalix.core.server.util.bo.script.ListItemData;
import ru.weldalix.core.server.util.bo.script.ListItemDataFilter;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.core.shared.dispatch.GetPossibleValuesForAttributeAction;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Attribute;

@Component
public class ScriptObjectListResolverFilters implements ScriptObjectListResolver
{
    /**
     * Build function for transform List<IUUIDIdentifiable> to List<DtObject> from script
     */
    public static class FilterFunction implements Function<List<IUUIDIdentifiable>, List<DtObject>>
    {
        private List<String> permissions;
        private HandlerUtils handlerUtils;
        protected MappingService mappingService;

        /**
         * Constructor
         */
        public FilterFunction(List<String> permissions, HandlerUtils handlerUtils, MappingService mappingService)
        {
            this.permissions = permissions;
            this.handlerUtils = handlerUtils;
            this.mappingService = mappingService;
        }

        /**
         * Transform and check permissions
         */
        @Override
        public List<DtObject> apply(List<IUUIDIdentifiable> input)
        {
            ArrayList<DtObject> transformed = mappingService.transform(input,
                    DefaultMetaObjectToDtObjectMapper.SimpleDtObjectCreator, new MappingContext(
                            new DtoProperties("", Constants.AbstractBO.PROPOERTIES), false));
            // Permissions are checked on the freshly mapped list, which is then returned.
            handlerUtils.checkPermissionsForObjects(new HandlerUtils.PermissionsContext(permissions, transformed));
            return transformed;
        }
    }

    /**
     * Returns a new FilterFunction.
     */
    public static Function<List<IUUIDIdentifiable>, List<DtObject>> getTransformFunction(List<String> permissions,
            HandlerUtils handlerUtils, MappingService mappingService)
    {
        return new FilterFunction(permissions, handlerUtils, mappingService);
    }

    private final Logger LOG = LoggerFactory.getLogger(ScriptObjectListResolverFilters.class);
    @Inject
    private BOLinksFiltrationUtils boLinksFiltrationUtils;
    @Inject
    private PossibleValuesCriteriaBuilder possibleValuesCriteriaBuilder;
    @Inject
    private DaoFactory daoFactory;

    @Override
    public ListItemData getScriptFiltedDtObjectList(GetPossibleValuesForAttributeAction action,
            PossibleValuesContext pvContext, Attribute attribute, List<?> rawObjects)
    {
        StopWatch sw = new StopWatch("ScriptObjectListResolverFilters");
        sw.start("load");
        // The criteria targets the metaclass from the context, not the attribute argument.
        DtoCriteria criteria = new DtoCriteria(pvContext.getFqn());

        // The raw objects are expected to be filters the criteria can accept; the context builder
        // adds its restrictions to them next.
        criteria.addFilters(rawObjects);
        possibleValuesCriteriaBuilder.process(criteria, pvContext);
        IDao dao = daoFactory.get(pvContext.getFqn());

        // The query runs on a new DtoCriteria constructed from the prepared one.
        DtoCriteria objsCriteria = new DtoCriteria(criteria);
        // Only UUIDs are fetched here; the objects are loaded by the resolution step that follows.
        List<String> objUuids = dao.listUuids(objsCriteria);
        // Unlike the other resolvers, errors during resolution are not caught here and reach the
        // caller.
        List<IUUIDIdentifiable> objs = boLinksFiltrationUtils.resolveRawValue(attribute, objUuids);
        sw.stop();
        // The timing report is built only when debug logging is on.
        if(LOG.isDebugEnabled())
        {
            LOG.debug("\n" + sw.prettyPrint());
        }

        return new ListItemDataFilter(objs, action.getPermissions());
    }

}
