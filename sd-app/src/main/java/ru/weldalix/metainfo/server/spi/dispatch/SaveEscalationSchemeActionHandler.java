/*
 * Creates or updates an escalation scheme from a client DTO. After the admin check and marking
 * metainfo as modified, a scheme that already has a code is validated. If its state is "off", no
 * "esc" value-map catalog item may use it as default object. Every event action on its stored
 * levels must link only to classes the new target types permit. The DTO is then mapped onto the
 * stored value, or a new one, titles are merged, and the value is registered, saved under
 * "escalationScheme" and logged as added or edited. Finally it is mapped back into an
 * EscalationScheme; failed checks throw FxException listing offending titles.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.EscalationLogService;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.catalog.valuemap.ValueMapCatalogItemDao;
import ru.weldalix.core.server.catalog.valuemap.ValueMapCatalogItemImpl;
import ru.weldalix.core.server.escalation.EscalationSchemeLevelValue;
import ru.weldalix.core.server.escalation.EscalationSchemeValue;
import ru.weldalix.core.server.eventaction.EventActionService;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.escalation.EscalationScheme;
import ru.weldalix.core.shared.escalation.EscalationSchemeClient;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.dispatch2.SaveEscalationSchemeAction;
import ru.weldalix.metainfo.shared.eventaction.EventAction;

@Component
public class SaveEscalationSchemeActionHandler
        extends TransactionalActionHandler<SaveEscalationSchemeAction, SimpleResult<EscalationScheme>>
{
    /**
     * Turns an event action code into its EventAction and passes null codes through as null.
     * eventActionService is read only when apply runs during execution, after field injection has
     * set it.
     */
    private final Function<String, EventAction> EVENT_ACTION_EXTRACTOR = new Function<String, EventAction>()
    {
        @Override
        public EventAction apply(String input)
        {
            if(input == null)
                return null;
            
            return eventActionService.getEventAction(input);
        }
    };
    
    @Inject
    private EventActionService eventActionService;
    @Inject
    private MetaStorageService metastorageService;
    @Inject
    private MetainfoService metainfoService;
    @Inject
    private MappingService mappingService;
    @Inject
    private MessageFacade messages;
    @Inject
    private ValueMapCatalogItemDao<ValueMapCatalogItemImpl> vmapDao;
    @Inject
    private I18nUtil i18nUtil;
    @Inject
    private MetainfoModification metainfoModification;
    @Inject
    private EscalationLogService log;
    private static final Logger logger = LoggerFactory.getLogger(SaveEscalationSchemeActionHandler.class);

    @Override
    public SimpleResult<EscalationScheme> executeInTransaction(SaveEscalationSchemeAction action,
                                                               ExecutionContext context)
        throws DispatchException
    {
        AdminChecker.check();
        metainfoModification.modify();

        EscalationSchemeClient scheme = action.getEscalationScheme();

        // A scheme without a code is new, so nothing stored can refer to it yet and validation is
        // skipped.
        if(scheme.getCode() != null)
            validateEscalationScheme(scheme);

        EscalationSchemeValue oldValue = getEscalationSchemeValue(scheme.getCode());
        // The log snapshot is taken before mapping, because transform writes the DTO's fields into
        // oldValue.
        MapProperties oldProperties = log.getEscalationSchemeInfo(oldValue);
        
        // сначала мапим, а потом затираем поля, которые не были заданы
        EscalationSchemeValue value = mappingService.transform(scheme, oldValue);
        // Titles for other locales are copied from the scheme as read from storage again. The
        // current locale's title is then overwritten with the DTO's localized title.
        i18nUtil.copyI18nTitles(value, getEscalationSchemeValue(scheme.getCode()));
        i18nUtil.updateI18nObjectTitle(value, i18nUtil.getLocalizedTitle(scheme));
        
        metainfoService.addEscalationScheme(value);
        metastorageService.save(value, "escalationScheme", value.getCode());
        
        // This checks the DTO's code, not value.getCode(), so a scheme that arrived without a code
        // is logged as added even though the saved value has one.
        if(scheme.getCode() == null)
            log.escalationSchemeAdd(value);
        else
            log.escalationSchemeEdit(value, oldProperties);

        EscalationScheme result = mappingService.transform(value, new EscalationScheme());

        return new SimpleResult<EscalationScheme>(result);
    }

    /**
     * Возвращает {@link EscalationSchemeValue} по заданному коду, или создает новые, если код <code>null</code>
     */
    private EscalationSchemeValue getEscalationSchemeValue(String code)
    {
        if(code == null)
        {
            return new EscalationSchemeValue();
        }
        // This assumes whatever is stored under "escalationScheme" with this code is an
        // EscalationSchemeValue.
        return (EscalationSchemeValue)metastorageService.get("escalationScheme", code);
    }

    private void validateActions(EscalationSchemeClient scheme)
    {
        EscalationSchemeValue oldScheme;
        try
        {
            oldScheme = metainfoService.getEscalationScheme(scheme.getCode());
        }
        catch(FxException e)
        {
            logger.debug(e.getMessage(), e);
            return;
        }
        // A set is used so an action attached to several levels is reported once. Null codes
        // become a single null entry, which the filter ignores.
        Set<EventAction> actions = Sets.newHashSet();
        for(EscalationSchemeLevelValue level : oldScheme.getLevels())
        {
            actions.addAll(Collections2.transform(level.getActions(), EVENT_ACTION_EXTRACTOR));
        }
        // Collections2.filter returns a lazy view, so the predicate runs when isEmpty and the
        // message transform iterate it.
        Collection<EventAction> actionsWithBadFqns = Collections2.filter(actions,
                new EventActionFqnFilter(scheme.getTargetTypes()));
        if(actionsWithBadFqns.isEmpty())
            return;
            
        throw new FxException(messages.getMessage("EscalationScheme.eventActionsBadFqn",
                Collections2.transform(actionsWithBadFqns, i18nUtil.getTitleExtractor())));
    }

    private void validateEscalationScheme(EscalationSchemeClient scheme)
    {
        // The default-object check runs only for the "off" state; active schemes may stay
        // referenced by value maps.
        if("off".equals(scheme.getState()))
            validateState(scheme);

        validateActions(scheme);
    }

    private void validateState(EscalationSchemeClient scheme)
    {
        // This selects value-map catalog items of type "esc" whose defaultObject equals this
        // scheme's code.
        DtoCriteria criteria = new DtoCriteria(Constants.ValueMapCatalogItem.FQN);
        criteria.addFilters(Filters.eq("type", "esc"));
        criteria.addFilters(Filters.eq("defaultObject", scheme.getCode()));
        List<ValueMapCatalogItemImpl> vmapsWithSchemeAsDefaultObject = vmapDao.list(criteria);

        if(vmapsWithSchemeAsDefaultObject.isEmpty())
            return;
        throw new FxException(messages.getMessage("EscalationScheme.usedAsDefaultValue",
                Lists.transform(vmapsWithSchemeAsDefaultObject,
                        (Function)CommonUtils.TitleExtractor.INSTANCE)));
    }
    
    /**
     * A true result marks an action as bad. That happens when some linked class is missing from
     * the permitted types both as given and as its fqnOfClass(). For example, a linked fqn whose
     * fqnOfClass() is X passes when the target types contain X.
     */
    private static class EventActionFqnFilter implements Predicate<EventAction>
    {
        private final Collection<ClassFqn> permittedTypes;
        
        public EventActionFqnFilter(Collection<ClassFqn> permittedTypes)
        {
            this.permittedTypes = permittedTypes;
        }

        @Override
        public boolean apply(EventAction input)
        {
            // A null comes from a missing action code and is never reported as an offending
            // action.
            if(input == null)
                return false;
            
            for(ClassFqn fqn : input.getLinkedClasses())
            {
                if(!permittedTypes.contains(fqn) && !permittedTypes.contains(fqn.fqnOfClass()))
                    return true;
            }
            return false;
        }
    }
}
