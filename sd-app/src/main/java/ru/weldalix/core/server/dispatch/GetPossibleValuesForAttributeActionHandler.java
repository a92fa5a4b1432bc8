/*
 * Finds the objects that may be set as the value of an entity-typed attribute, or of a bare class
 * when the action names no attribute. executeInTransaction builds a PossibleValuesContext from the
 * action and adds either a catalog flag or the resolved Attribute to it. It then hands off to the
 * script helper, or calls byCriteria. byCriteria turns the context into a paged DtoCriteria and
 * runs it through the dispatcher as an ordinary object-list action.
 */
package ru.weldalix.core.server.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalReadActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.possblevalues.PossibleValuesContext;
import ru.weldalix.core.server.possblevalues.PossibleValuesCriteriaBuilder;
import ru.weldalix.core.server.util.bo.script.ScriptPossibleValueHelper;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.dispatch.GetDtObjectListAction;
import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;
import ru.weldalix.core.shared.dispatch.GetPossibleValuesForAttributeAction;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/** 
 * Обработчик действия "Транзакционное чтение списка объектов, допустимых для установки на 
 * определенный аттрибут" 
 */
@Component
public class GetPossibleValuesForAttributeActionHandler
        extends TransactionalReadActionHandler<GetPossibleValuesForAttributeAction, GetDtObjectListResponse>
{

    /**
     * Used only by byCriteria to execute the nested GetDtObjectListAction it builds.
     */
    @Inject
    private net.customware.gwt.dispatch.server.Dispatch dispatch;

    @Inject
    private PossibleValuesCriteriaBuilder possibleValuesCriteriaBuilder;

    @Inject
    private MetainfoService metainfoService;

    @Inject
    private ScriptPossibleValueHelper scriptPossibleValue;

    @Override
    public GetDtObjectListResponse executeInTransaction(GetPossibleValuesForAttributeAction action,
            ExecutionContext context)
            throws DispatchException
    {
        PossibleValuesContext pvContext = new PossibleValuesContext(action);
        // With no attribute the action's fqn alone picks the class, and it counts as a catalog
        // when its string form is one of the catalog codes.
        if (null == action.getAttribute())
        {
            boolean isCatalog = metainfoService.getCatalogCodes().contains(action.getFqn().toString());
            pvContext.setIsCatalog(isCatalog);
            return byCriteria(action, pvContext);
        }
        MetaClass metaClass = metainfoService.getMetaClass(action.getAttribute().getClassFqn());
        Attribute attribute = metaClass.getAttribute(action.getAttribute().getCode());
        // Only entity-typed attributes have objects to choose from; any other type fails with an
        // FxException naming the requested attribute.
        if (!Constants.ENTITY_TYPES.contains(attribute.getType().getCode()))
        {
            throw new FxException("Bad attribute: " + action.getAttribute());
        }
        pvContext.setAttribute(attribute);
        // Script filtering needs both flags: the request must ask for it and the attribute must be
        // configured for it, otherwise plain criteria search is used.
        if (action.isFilteredByScript() && attribute.isFilteredByScript())
        {
            return scriptPossibleValue.getScriptFiltedDtObjectList(action, pvContext, attribute);
        }

        // В остальных случаях простой поиск по критериям.
        return byCriteria(action, pvContext);
    }

    /**
     * Paging comes from the action, while class and conditions come from the context, which must
     * already hold the catalog flag or attribute.
     */
    private GetDtObjectListResponse byCriteria(GetPossibleValuesForAttributeAction action, PossibleValuesContext context)
            throws DispatchException
    {
        DtoCriteria criteria = new DtoCriteria(context.getFqn())
                .setFirstResult(action.getFirstResult())
                .setMaxResults(action.getMaxResults());
        // The builder adds its restrictions to the criteria in place, so it must run before the
        // criteria is wrapped into the list action.
        possibleValuesCriteriaBuilder.process(criteria, context);
        GetDtObjectListAction getDtObjectListAction =
                new GetDtObjectListAction(criteria, action.getPermissions());
        getDtObjectListAction.setCountable(true);
        return dispatch.execute(getDtObjectListAction);
    }
}
