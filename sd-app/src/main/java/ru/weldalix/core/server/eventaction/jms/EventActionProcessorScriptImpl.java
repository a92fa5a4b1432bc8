/*
 * Runs the script attached to an event action with the context's bindings, through ScriptService.
 */
package ru.weldalix.core.server.eventaction.jms;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.eventaction.EventActionContext;
import ru.weldalix.core.server.script.ScriptService;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfo.shared.eventaction.ScriptEventAction;

/**
 * Класс обрабатывающий выполнение скрипта в качестве реакции на событие
 */
@Component
public class EventActionProcessorScriptImpl implements EventActionProcessor
{
    @Inject
    ScriptService scriptService;

    @Override
    public void process(EventAction action, EventActionContext context)
    {
        // The action payload is cast to ScriptEventAction, so any other kind of action fails here
        // with a ClassCastException before anything runs.
        ScriptInfo si = ((ScriptEventAction)action.getAction()).getScriptInfo();
        scriptService.execute(new Script(((ScriptEventAction)action.getAction()).getScript(), si), context.getBindings());
    }
}
