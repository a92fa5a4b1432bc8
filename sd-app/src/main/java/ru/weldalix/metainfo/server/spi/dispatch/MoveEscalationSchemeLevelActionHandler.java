/*
 * Moves one level of an escalation scheme by swapping it with the level at the requested offset,
 * after an admin check. Both swapped entries get their stored level number reset to their new
 * index, then the whole scheme is saved under its code.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import java.util.Collections;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.escalation.EscalationSchemeValue;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.dispatch2.MoveEscalationSchemeLevelAction;

/**
 * Сдвигает уровень схемы эскалации
 */
@Component
public class MoveEscalationSchemeLevelActionHandler
        extends AbstractActionHandler<MoveEscalationSchemeLevelAction, SimpleResult<Void>>
{
    /** сервис для сохранения данных */
    @Inject
    MetaStorageService metastorageService;

    /** сервис метаинформации */
    @Inject
    MetainfoService metainfoService;

    /**
     * @see net.customware.gwt.dispatch.server.ActionHandler#execute(net.customware.gwt.dispatch.shared.Action,
     *      net.customware.gwt.dispatch.server.ExecutionContext)
     */
    @Override
    public SimpleResult<Void> execute(MoveEscalationSchemeLevelAction action,
        ExecutionContext context) throws DispatchException
    {
        AdminChecker.check();
        EscalationSchemeValue scheme = metainfoService.getEscalationScheme(action.getSchemeCode());
        try
        {
            int level1 = action.getLevel();
            // The target index is the level plus the direction; for example, level 2 with
            // direction -1 swaps indices 2 and 1.
            int level2 = action.getLevel() + action.getMoveDirection();
            // If either index is outside the list, swap throws IndexOutOfBoundsException, the
            // catch below returns an empty result and nothing is saved.
            Collections.swap(scheme.getLevels(), level1, level2);
            // Each level object keeps its own position, so after the swap it must be rewritten to
            // match its new index.
            scheme.getLevels().get(level1).setLevel(level1);
            scheme.getLevels().get(level2).setLevel(level2);
            metastorageService.save(scheme, "escalationScheme",
                scheme.getCode());
            return new SimpleResult<Void>(null);
        }
        catch(IndexOutOfBoundsException e)
        {
            // значит перемещение за пределы массива
            return new SimpleResult<Void>(null);
        }
    }
}
