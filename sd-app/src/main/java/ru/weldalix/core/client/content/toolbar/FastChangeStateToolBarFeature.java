/*
 * Adds change-state buttons to toolbars from workflow data. For an object card, customize appends
 * one ChangeStateTool for each enabled, titled transition between two distinct states. For
 * advanced-list mass operations, customizeAdvListMassOperation appends one tool per target state
 * of the active mode. Captions are stored in the current locale's language.
 */
package ru.weldalix.core.client.content.toolbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.shared.utils.ILocaleInfo;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.elements.wf.Transition;
import ru.weldalix.metainfo.shared.elements.wf.TransitionLite;
import ru.weldalix.metainfo.shared.elements.wf.Workflow;
import ru.weldalix.metainfo.shared.ui.ChangeStateTool;
import ru.weldalix.metainfo.shared.ui.LocalizedString;
import ru.weldalix.metainfo.shared.ui.Tool;
import ru.weldalix.metainfo.shared.ui.ToolBar;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.mode.active.ObjectListActive;

/**
 * Добавляет в тулбар кнопки смены статуса (учитываются только включённые переходы, для которых задан заголовок).
 */
public class FastChangeStateToolBarFeature implements ToolBarFeature
{
    @Inject
    protected ILocaleInfo localeInfo;

    @Override
    public void customize(Context context, ToolBar tb)
    {
        MetaClass mc = context.getMetainfo();
        Workflow wf = mc.getWorkflow();

        // A workflow with no states adds no tools.
        List<State> states = wf.getStates();
        if(ObjectUtils.isEmpty(states))
        {
            return;
        }

        List<Tool> tools = tb.getTools();

        // Checks every ordered pair of distinct states, so 3 states give 6 lookups, with A→B and
        // B→A counted separately.
        for(State from : states)
        {
            for(State to : states)
            {
                if(from.equals(to))
                {
                    continue;
                }

                // A missing transition comes back as null and is skipped. Disabled transitions and
                // those with an empty title are skipped too.
                Transition tr = wf.getTransition(from.getCode(), to.getCode());

                if(tr != null && tr.isEnabled() && !StringUtilities.isEmpty(tr.getTitle()))
                {
                    ChangeStateTool tool = new ChangeStateTool(tb);
                    tool.getCaption().add(new LocalizedString(localeInfo.getCurrentLang(), tr.getTitle()));
                    tool.setTransition(tr.getBeginState(), tr.getEndState());
                    // The uuid is derived from the transition by the shared generator.
                    tool.setUuid(TransitionLite.FAST_CHANGE_STATE_ON_OBJECT_CARD_UUID_GENERATOR.apply(tr));
                    tools.add(tool);
                }
            }
        }
    }

    @Override
    public void customizeAdvListMassOperation(ToolBar toolBar, ObjectListContext context, ObjectListActive mode)
    {
        // Each entry maps a target state code to titles that are joined for the caption; for
        // example, values Closed and Done give "Closed/Done". The key serves as both end state and
        // uuid, and the begin state is left null.
        for(Map.Entry<String, ArrayList<String>> e : mode.getTargetStates().entrySet())
        {
            ChangeStateTool tool = new ChangeStateTool(toolBar);
            tool.getCaption().add(new LocalizedString(localeInfo.getCurrentLang(), StringUtilities.join(e.getValue(), "/")));
            tool.setTransition(null, e.getKey());
            tool.setUuid(e.getKey());
            toolBar.getTools().add(tool);
        }
    }
}
