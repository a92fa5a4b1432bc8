/*
 * Adds or replaces one level of an escalation scheme and returns the saved level in its shared
 * form. The client level is mapped onto either the stored level at its index or a fresh value. The
 * scheme's level list is then appended to or updated and logged accordingly, and the whole scheme
 * is saved to metastorage.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.EscalationLogService;
import ru.weldalix.core.server.escalation.EscalationSchemeLevelValue;
import ru.weldalix.core.server.escalation.EscalationSchemeValue;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.escalation.EscalationSchemeLevel;
import ru.weldalix.core.shared.escalation.EscalationSchemeLevelClient;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.shared.dispatch2.SaveEscalationSchemeLevelAction;

@Component
public class SaveEscalationSchemeLevelActionHandler extends TransactionalActionHandler<SaveEscalationSchemeLevelAction, SimpleResult<EscalationSchemeLevel>>
{
    @Inject
    private MetaStorageService metastorageService;
    @Inject
    private MetainfoService metainfoService;
    @Inject
    private MappingService mappingService;
    @Inject
    private MetainfoModification metainfoModification;
    @Inject
    private EscalationLogService log;
    
    @Override
    public SimpleResult<EscalationSchemeLevel> executeInTransaction(SaveEscalationSchemeLevelAction action, ExecutionContext context) throws DispatchException
    {
        metainfoModification.modify();
        
        EscalationSchemeValue scheme = metainfoService.getEscalationScheme(action.getSchemeCode());
        EscalationSchemeLevelClient level = action.getLevel();
        // The mapping target comes from getEscalationSchemeValueLevel, so editing an existing
        // level maps the client data onto that level's stored value.
        EscalationSchemeLevelValue value = mappingService.transform(level, getEscalationSchemeValueLevel(scheme, level.getLevel()));
        // на клиенте level может равняться -1
        if(value.getLevel() >= scheme.getLevels().size())
        {
            // A level at or past the end of the list is appended and logged as an addition. For
            // example, with three stored levels a new value numbered 3 gives 3 >= 3 and lands at
            // index 3.
            scheme.getLevels().add(value);
            log.escalationLevelAdd(scheme, value);
        }
        else
        {
            // Otherwise the value replaces the entry at its own index, and the change is logged as
            // an edit.
            scheme.getLevels().set(value.getLevel(), value);
            log.escalationLevelEdit(scheme, value);
        }
        // The whole scheme, not just the level, is stored under the "escalationScheme" type and
        // the scheme code.
        metastorageService.save(scheme, "escalationScheme", scheme.getCode());
        
        EscalationSchemeLevel result = mappingService.transform(value, new EscalationSchemeLevel());

        return new SimpleResult<EscalationSchemeLevel>(result);
    }
    
    /**
     * Возвращает {@link EscalationSchemeLevelValue} по переданному значению level, или создает новое, если переданный level -1
     */
    private EscalationSchemeLevelValue getEscalationSchemeValueLevel(EscalationSchemeValue value, int level)
    {
        // -1 marks a new level, which is numbered with the current list size so it falls into the
        // append branch. Any other number is used directly as a list index.
        if(level == -1)
        {
            EscalationSchemeLevelValue result = new EscalationSchemeLevelValue();
            result.setLevel(value.getLevels().size());
            return result;
        }
        return value.getLevels().get(level);
    }
}
