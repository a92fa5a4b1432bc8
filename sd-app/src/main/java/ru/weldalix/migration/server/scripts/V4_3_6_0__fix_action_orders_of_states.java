/*
 * Writes the current sorted order of each workflow state's pre- and post-actions into a state
 * declaration, then persists each metaclass. For each state, fixAllStates uses the workflow's own
 * declaration unless it is missing or hardcoded; in those cases it uses the state override, adding
 * one if none exists. Metaclasses with no workflow or state list yield no states but are persisted
 * anyway. Metaclasses are cast to MetaClassImpl and states to StateImpl, so other implementations
 * throw ClassCastException.
 */
package ru.weldalix.migration.server.scripts;

import com.google.common.collect.Lists;

import java.sql.Connection;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.shared.HasCode;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.StateDeclarationImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.StateImpl;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.wf.Action;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.migration.server.JavaMigrationScript;

public class V4_3_6_0__fix_action_orders_of_states extends JavaMigrationScript
{
    @Inject
    private MetainfoServiceBean metainfoService;

    @Inject
    private MetainfoServicePersister persister;

    @Override
    public void migrate(Connection connection) throws Exception
    {
        for(MetaClass mc : metainfoService.getMetaClasses())
        {
            List<State> states = getAllStatesFromMetaclass(mc);
            fixAllStates(states);
            // Runs for every metaclass, including those whose state list was empty.
            persister.persist((MetaClassImpl)mc);
        }
    }

    /**
     * Возвращает true, если существует WF и у него есть список стейтов
     */
    private boolean doesWorkflowAndStatesExists(MetaClass mc)
    {
        return mc.getWorkflow() != null && mc.getWorkflow().getStates() != null;
    }

    /**
     * Сохранить в объявлениях стейтов текущий порядок действий
     */
    private void fixAllStates(List<State> states)
    {
        for(State st : states)
        {
            StateImpl sti = (StateImpl)st;
            StateDeclarationImpl declaration = sti.getWorkflow().getStateDeclaration(st.getCode());
            // A hardcoded declaration is never written to; the order goes into an override,
            // created on first need.
            if(null == declaration || declaration.isHardcoded())
            {
                declaration = sti.getWorkflow().getStateOverride(st.getCode());
                if(null == declaration)
                {
                    declaration = sti.getWorkflow().addStateOverride(st.getCode());
                }
            }

            // true asks getSortedActions for the pre-action list and false for the post-action
            // list, each kept in its own order.
            List<String> allPreActionCodes = getAllActionCodes(st, true);
            declaration.setPreActionsOrder(allPreActionCodes);

            List<String> allPostActionCodes = getAllActionCodes(st, false);
            declaration.setPostActionsOrder(allPostActionCodes);
        }
    }

    /**
     * Получить отсортированный список кодов действий стейта на входе или на выходе
     */
    private List<String> getAllActionCodes(State st, boolean isPreAction)
    {
        List<Action> allPreActions = st.getSortedActions(isPreAction);
        List<String> allCodes = Lists.transform(allPreActions, HasCode.CODE_EXTRACTOR);
        // Lists.transform gives a lazy view over the action list, so it is copied into a new list
        // before being stored.
        return Lists.newArrayList(allCodes);
    }

    /**
     * Получить все стейты из МК
     */
    private List<State> getAllStatesFromMetaclass(MetaClass mc)
    {
        // A state-less metaclass gets an empty list, so fixAllStates simply does nothing for it.
        return doesWorkflowAndStatesExists(mc) ? mc.getWorkflow().getStates() : Lists.<State>newArrayList();
    }

}
