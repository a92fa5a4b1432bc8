/*
 * Adds or edits a timer definition for an administrator. The codes of all existing definitions are
 * collected through the nested function, and a new definition whose code is taken is rejected;
 * edits skip that check. The change is logged, with an edit compared against the stored
 * definition. The script info cache is updated with the timer condition, the definition is
 * registered in the metainfo service and persisted under "timerDefinition" keyed by its code. The
 * result comes from dispatching GetTimerDefinitionAction for that code.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import com.google.common.base.Function;

import java.util.Collection;

import javax.annotation.Nullable;
import javax.inject.Inject;

import net.customware.gwt.dispatch.server.Dispatch;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.ProcessSettingsLogService;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.script.ScriptInfoCacheService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.timer.definition.TimerCondition;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.shared.dispatch2.GetTimerDefinitionAction;
import ru.weldalix.metainfo.shared.dispatch2.SaveTimerDefinitionAction;

/**
 * Обработчик сохранения TimerDefinition
 */

@Component
public class SaveTimerDefinitionActionHandler
        extends
            TransactionalActionHandler<SaveTimerDefinitionAction, SimpleResult<TimerDefinition>>
{
    @Inject
    private Dispatch dispatch;

    @Inject
    private MetainfoService metainfoService;

    @Inject
    private MetaStorageService metaStorageService;

    @Inject
    private MessageFacade messages;

    @Inject
    private MetainfoModification metainfoModification;

    @Inject
    private ProcessSettingsLogService log;
    
    @Inject
    private ScriptInfoCacheService cacheService;

    /**
     * Maps a definition to its code, for use with CollectionUtils.transform when building the list
     * of existing codes.
     */
    private static final class TimerDefinitionFormatterFactory
            implements
                Function<TimerDefinition, String>
    {
        @Override
        public String apply(TimerDefinition input)
        {
            return input.getCode();
        }
    }

    @Override
    public SimpleResult<TimerDefinition> executeInTransaction(@Nullable SaveTimerDefinitionAction action,
            @Nullable ExecutionContext context)
            throws DispatchException
    {
        AdminChecker.check();
        metainfoModification.modify();
        
        TimerDefinition timerDefinition = action.getTimerDefinition();
        // A request without a definition returns null and saves nothing, though the modification
        // mark has already been set above.
        if (timerDefinition == null)
        {
            return null;
        }
        Collection<String> codes = CollectionUtils.transform(metainfoService.getTimerDefinitions(),
                new TimerDefinitionFormatterFactory());
        String timerDefinitionCode = timerDefinition.getCode();
        // Only new definitions are checked; e.g. adding "t1" when "t1" exists throws FxException
        // with the duplicate-code message, while editing "t1" passes.
        if (action.isNew() && codes.contains(timerDefinitionCode))
        {
            throw new FxException(
                    messages.getMessage("TimerDefinition.AddWithDuplicateCode", timerDefinitionCode));
        }
        
        TimerCondition condition = timerDefinition.getTimerCondition();
        if(action.isNew())
        {
        	log.timerDefinitionAdd(timerDefinition);
        }
        else
        {
        	// The stored version is read before addTimerDefinition runs, so the edit log compares
        	// against the definition as it was before this save.
        	TimerDefinition oldTimer = metainfoService.getTimerDefinition(timerDefinitionCode);
        	MapProperties oldProperties = log.getTimerInfo(oldTimer);
        	log.timerDefinitionEdit(timerDefinition, oldProperties);
        }
        cacheService.addTimerDefinitionScriptInfo(timerDefinition, condition);
        metainfoService.addTimerDefinition(timerDefinition);
        // The storage key is the code, so saving the same code again targets the same key.
        metaStorageService.save(timerDefinition, "timerDefinition", timerDefinitionCode);

        return dispatch.execute(new GetTimerDefinitionAction(timerDefinition.getCode()));
    }

}
