/*
 * Deletes an escalation scheme by code, but first refuses if any escalation value map (catalog
 * items filtered by type "esc") still refers to it. A value map counts as a user if its default
 * object equals the code or if any row's escalationTargetData value contains the code. If either
 * kind is found, buildError throws an FxException that names the scheme and the value maps.
 * Otherwise the scheme is read, logged, deleted from persistent storage and then dropped from the
 * metainfo cache, and the code is returned.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.apache.commons.lang.ObjectUtils;
import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.EscalationLogService;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.catalog.valuemap.AttrValue;
import ru.weldalix.core.server.catalog.valuemap.ValueMapCatalogItemDao;
import ru.weldalix.core.server.catalog.valuemap.ValueMapCatalogItemImpl;
import ru.weldalix.core.server.catalog.valuemap.ValueMapRow;
import ru.weldalix.core.server.escalation.EscalationSchemeValue;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.shared.dispatch2.DeleteEscalationSchemeAction;

@Component
public class DeleteEscalationSchemeActionHandler
        extends TransactionalActionHandler<DeleteEscalationSchemeAction, SimpleResult<String>>
{
    @Inject
    private MetainfoServicePersister persister;
    @Inject
    private MetainfoServiceBean metainfoService;
    @Inject
    private ValueMapCatalogItemDao<ValueMapCatalogItemImpl> vmapDao;
    @Inject
    private MessageFacade messages;
    @Inject
    private I18nUtil i18nUtil;
    @Inject
    private MetainfoModification metainfoModification;
    @Inject
    private EscalationLogService log;

    /**
     * Выполнение действия
     */
    @Override
    public SimpleResult<String> executeInTransaction(DeleteEscalationSchemeAction action, ExecutionContext context)
            throws DispatchException
    {
        AdminChecker.check();
        metainfoModification.modify();

        String escalationSchemeCode = action.getCode();
        // The usage check runs before the scheme is read, logged or deleted, so an FxException
        // from it leaves the storage, the cache and the log untouched.
        checkEscalationSchemeUsage(escalationSchemeCode);

        // The scheme is read while it still exists, because the log entry needs the full value and
        // not just its code.
        EscalationSchemeValue scheme = metainfoService.getEscalationScheme(escalationSchemeCode);
        log.escalationSchemeDelete(scheme);

        // The cache entry is removed only after the persisted deletion, so the cache never lacks a
        // scheme that storage still holds.
        persister.deleteEscalationScheme(escalationSchemeCode);

        metainfoService.deleteEscalationSchemeFromCache(escalationSchemeCode);

        // Returns the code from the action, which is the code that was checked and deleted.
        return new SimpleResult<>(action.getCode());
    }

    
    /**
     * Используется в согласующихся таблицах (VMAP). Один из предикатов для
     * Collections2.filter: отбирает таблицы, у которых схема эскалации
     * является объектом по умолчанию.
     */
    private static final class FilterByDefaultObject implements Predicate<ValueMapCatalogItemImpl>
    {
        /**
         * Escalation scheme code compared against each value map's default object.
         */
        private final String uuid;

        public FilterByDefaultObject(String uuid)
        {
            this.uuid = uuid;
        }

        @Override
        public boolean apply(ValueMapCatalogItemImpl input)
        {
            // Null elements are treated as non-matching.
            if (input == null)
            {
                return false;
            }

            // ObjectUtils.equals is null-safe. A map whose default object is "esc1" matches code
            // "esc1", and two nulls would also count as equal.
            return ObjectUtils.equals(input.getDefaultObject(), uuid);
        }
    }

    /**
     * Используется в согласующихся таблицах (VMAP). Один из предикатов для
     * Collections2.filter: отбирает таблицы, в строках которых схема эскалации
     * указана в значении целевого атрибута.
     * 
     * @see #checkEscalationSchemeUsage(String)
     */
    private static final class FilterByTargetAttr implements Predicate<ValueMapCatalogItemImpl>
    {
        private final String uuid;

        public FilterByTargetAttr(String uuid)
        {
            this.uuid = uuid;
        }

        @Override
        public boolean apply(ValueMapCatalogItemImpl input)
        {
            if (input == null)
            {
                return false;
            }
            // TODO Тут нужно более аккуратно перебирать аттрибуты, а не со строки
            // снимать. Но они лежат внутри структуры, которая энкапсулирована настолько,
            // что доступа к ней нет.
            for (ValueMapRow vmapRow : input.getRowSet())
            {
                // Only values of the attribute coded escalationTargetData are checked, and they
                // match by containment in the value string, not by equality. The first hit ends
                // the scan with true.
                for (AttrValue attrValue : vmapRow.asMap().values())
                {
                    if (ObjectUtils.equals(attrValue.getAttr().getCode(), "escalationTargetData")
                        && attrValue.getValue().contains(uuid))
                    {
                        return true;
                    }
                }
            }
            return false;
        }
    }
    
    private void buildError(Collection<ValueMapCatalogItemImpl> vmapsWithSameDefaultObject,
            Collection<ValueMapCatalogItemImpl> vmapsWithSameTargetEscalation, String code)
    {
        // The scheme is read only for its localized title, which goes into both message texts.
        EscalationSchemeValue scheme = metainfoService.getEscalationScheme(code);
        // Each non-empty group adds its own localized text. When both are present they are joined
        // with a newline: default-object users first, then target-value users.
        String error = "";
        if (!vmapsWithSameDefaultObject.isEmpty())
        {
            error += buildErrorText(i18nUtil.getLocalizedTitle(scheme), vmapsWithSameDefaultObject, "EscalationScheme.deleteDefaultObject");
        }
        if (!vmapsWithSameTargetEscalation.isEmpty())
        {
            if (!error.isEmpty())
            {
                error += "\n";
            }
            error += buildErrorText(i18nUtil.getLocalizedTitle(scheme), vmapsWithSameTargetEscalation, "EscalationScheme.deleteTargetValue");
        }
        // This method never returns normally, so calling it ends the deletion with this exception.
        throw new FxException(error);
    }

    private String buildErrorText(String escTitle, Collection<ValueMapCatalogItemImpl> vmaps, String errorCode)
    {
        // Titles are taken lazily through CommonUtils.TitleExtractor. The whole collection is
        // passed as one message argument after the scheme title.
        Collection<String> vmapTitles = Collections2.transform(vmaps, (Function) CommonUtils.TitleExtractor.INSTANCE);
        return messages.getMessage(errorCode, escTitle, vmapTitles);
    }
    
    /**
     * Проверяем использование схемы эскалации в согласующихся таблицах при
     * удалении
     */
    private void checkEscalationSchemeUsage(String code)
    {
        // Only catalog items of type "esc" are loaded, so value maps of other types are never
        // checked.
        List<ValueMapCatalogItemImpl> vmaps = vmapDao.list(new DtoCriteria(Constants.ValueMapCatalogItem.FQN)
                .addFilters(Filters.eq("type", "esc")));

        // Collections2.filter returns live views, so each predicate runs again every time a view
        // is iterated, both for the isEmpty checks and for building the titles.
        Collection<ValueMapCatalogItemImpl> vmapsWithSameDefaultObject = Collections2.filter(vmaps, new FilterByDefaultObject(code));

        Collection<ValueMapCatalogItemImpl> vmapsWithSameTargetEscalation = Collections2.filter(vmaps, new FilterByTargetAttr(code));
        
        // The error is raised if either kind of reference exists. A scheme that no esc value map
        // mentions passes with no effect.
        if (!vmapsWithSameDefaultObject.isEmpty() || !vmapsWithSameTargetEscalation.isEmpty())
        {
            buildError(vmapsWithSameDefaultObject, vmapsWithSameTargetEscalation, code);
        }        
    }

}
