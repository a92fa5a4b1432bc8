/*
 * Shows the start, stop, pause and resume scripts of a script-based timer condition as four
 * captioned fields. Callers use addInfoProperties to caption, add and tag the fields, init to
 * capture the condition from a timer definition, and setInfoPropertiesValues to copy the script
 * bodies into the fields. Values are written only after init has supplied a condition.
 */
package ru.weldalix.metainfoadmin.client.timer.forms.creator;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.timer.definition.ScriptTimerCondition;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.metainfoadmin.client.attributes.InfoDisplay;
import ru.weldalix.metainfoadmin.client.timer.TimerMessages;

/**
 * Создатель полей отображения скриптового параметра таймера.
 *
 */
public class ScriptTimerConditionInfoCreator implements TimerConditionInfoCreator
{
    /**
     * All four fields are injected with the same "script" qualifier and differ only in the caption
     * and debug id set later.
     */
    @Inject
    @Named(value = "script")
    HasProperties.Property<String> startConditionScript;
    @Inject
    @Named(value = "script")
    HasProperties.Property<String> stopConditionScript;
    @Inject
    @Named(value = "script")
    HasProperties.Property<String> pauseConditionScript;
    @Inject
    @Named(value = "script")
    HasProperties.Property<String> resumeConditionScript;
    @Inject
    TimerMessages messages;
    /**
     * Set by init. While it is null, setInfoPropertiesValues writes nothing.
     */
    private ScriptTimerCondition timerCondition;

    @Inject
    public ScriptTimerConditionInfoCreator()
    {
    }

    @Override
    public void addInfoProperties(InfoDisplay display)
    {
        startConditionScript.setCaption(messages.startConditionScript());
        display.add(startConditionScript);
        stopConditionScript.setCaption(messages.stopConditionScript());
        display.add(stopConditionScript);
        pauseConditionScript.setCaption(messages.pauseConditionScript());
        display.add(pauseConditionScript);
        resumeConditionScript.setCaption(messages.resumeConditionScript());
        display.add(resumeConditionScript);
        // Debug ids are assigned after the fields have been added to the display.
        ensureDebugId();
    }

    @Override
    public void init(TimerDefinition timerDefinition)
    {
        // The cast throws ClassCastException if the definition's condition is not a
        // ScriptTimerCondition.
        this.timerCondition = (ScriptTimerCondition)timerDefinition.getTimerCondition();
    }

    @Override
    public void setInfoPropertiesValues()
    {
        if (timerCondition != null) {
            // A missing script yields a null field value rather than an empty body. The same rule
            // holds for the other three scripts.
            startConditionScript
                    .setValue(timerCondition.getStartCondition() != null
                                                                         ? timerCondition.getStartCondition().getBody()
                                                                         : null);
            stopConditionScript
                    .setValue(timerCondition.getStopCondition() != null
                                                                        ? timerCondition.getStopCondition().getBody()
                                                                        : null);
            pauseConditionScript
                    .setValue(timerCondition.getPauseCondition() != null
                                                                        ? timerCondition.getPauseCondition().getBody()
                                                                        : null);
            resumeConditionScript
                    .setValue(timerCondition.getResumeCondition() != null
                                                                         ? timerCondition.getResumeCondition().getBody()
                                                                         : null);
        }
    }

    /**
     * Gives each field a fixed debug id equal to its field name.
     */
    private void ensureDebugId()
    {
        DebugIdBuilder.ensureDebugId(startConditionScript, "startConditionScript");
        DebugIdBuilder.ensureDebugId(stopConditionScript, "stopConditionScript");
        DebugIdBuilder.ensureDebugId(pauseConditionScript, "pauseConditionScript");
        DebugIdBuilder.ensureDebugId(resumeConditionScript, "resumeConditionScript");
    }
}
