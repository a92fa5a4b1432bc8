/*
 * Builds and reads back the form properties of an event action that runs a script: a required
 * script input and a checkbox for running in the current transaction. init must come first, since
 * it stores the action being edited and the event property whose value decides, through the
 * injected predicate, whether the checkbox may be enabled. bindProperties then adds both rows,
 * fills them from the stored action and wires the hint handler. getEventAction validates, then
 * writes the script and transaction mode into the stored action, creating one when none was given,
 * and removeProperties clears the hint and drops the display reference.
 */
package ru.weldalix.metainfoadmin.client.eventaction.form.creator;

import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.script.places.EventActionCategories;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.eventaction.Event;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfo.shared.eventaction.ScriptEventAction;
import ru.weldalix.metainfoadmin.client.eventaction.PossibleTxTypePredicate;
import ru.weldalix.metainfoadmin.client.eventaction.form.EventActionFormDisplay;

/**
 * Построитель для свойств "Скрипт".
 */
public class ScriptEventActionFormPropertiesCreator extends
        AbstractEventActionFormPropertiesCreator<ScriptEventAction>
{
    /**
     * Script text, required through the non-empty check registered in afterAddProperties.
     */
    @Inject
    @Named("scriptInput")
    private HasProperties.Property<String> script;
    /**
     * Checked means the script runs in the current transaction; it is cleared and disabled
     * whenever the selected event does not allow that mode.
     */
    @Inject
    @Named("checkBox")
    private HasProperties.Property<Boolean> txType;

    @Inject
    private PossibleTxTypePredicate txTypePredicate;
    @Inject
    private NotEmptyValidator notEmptyValidator;

    /**
     * Action being edited; null for a new action until getEventAction creates one.
     */
    private EventAction eventAction;
    /**
     * Event selector given to init; its value is what the transaction-mode predicate is applied
     * to.
     */
    private HasProperties.Property<String> event;

    /**
     * Set by bindProperties and cleared by removeProperties; null means there is nowhere to show
     * hints.
     */
    private EventActionFormDisplay formDisplay;

    @Override
    public void afterAddProperties(PropertyDialogDisplay display)
    {
        // Registers the non-empty check on the script once the rows exist on the dialog.
        add(validation.validate(script, notEmptyValidator));
    }

    @SuppressWarnings("boxing")
    @Override
    public void bindProperties()
    {
    }

    @Override
    public void bindProperties(EventActionFormDisplay display, List<ClassFqn> fqns)
    {
        super.bindProperties(display, fqns);

        formDisplay = display;
        addWithMarker(messages.scriptAction(), script);
        add(messages.performSynchronously(), txType);

        // Only an existing action is copied into the fields; for a new one they keep their
        // defaults.
        if(null != eventAction)
        {
            script.setValue(getAction(eventAction).getScript());
            // Checked only when the stored mode is CURRENT_TX; any other mode leaves it unchecked.
            txType.setValue(EventAction.TxType.CURRENT_TX.equals(eventAction.getTxType()));
        }

        // Tags the script editor's element with a category attribute holding the lowercased name
        // of the script event-action category.
        script.getValueWidget()
                .asWidget()
                .getElement()
                .setAttribute("category", EventActionCategories.EVENTACTION_SCRIPT.name().toLowerCase());

        txType.addValueChangeHandler(new ValueChangeHandler<Boolean>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<Boolean> event)
            {
                // Checking shows the single-transaction hint, unchecking shows the
                // asynchronous-actions hint.
                formDisplay.addAttentionMessage(event.getValue() ? messages.singleTransactionHint()
                        : messages.asyncActionsHint());

            }
        });
        ensureDebugIds();
        display.setRightSideStyle(WidgetResources.INSTANCE.form().formEventactionScript(), true);
    }

    @Override
    public EventAction getEventAction()
    {
        // Returns null on any validation failure without touching the stored action.
        if(!validation.validate())
        {
            return null;
        }

        if(null == eventAction)
        {
            // A new action gets an empty event and an empty script action; later calls reuse this
            // same object.
            eventAction = new EventAction(new Event(), new ScriptEventAction());
        }

        ScriptEventAction action = getAction(eventAction);
        action.setScript(script.getValue());
        // Both conditions are needed: with the predicate false and the checkbox still true, the
        // result is NEW_TX.
        final boolean atCurrentTx = isTxTypePossible() && Boolean.TRUE.equals(txType.getValue());
        eventAction.setTxType(atCurrentTx ? EventAction.TxType.CURRENT_TX : EventAction.TxType.NEW_TX);
        return eventAction;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void init(EventAction eventAction, final HasProperties.Property<String> event)
    {
        // null is accepted and means a new action; a non-null action carrying any other kind of
        // action is rejected.
        if(eventAction != null && !(eventAction.getAction() instanceof ScriptEventAction))
        {
            throw new UnsupportedOperationException("EventAction must be ScriptEventAction");
        }

        this.eventAction = eventAction;

        this.event = event;
        // Each change of the event re-evaluates whether the checkbox may be enabled.
        this.event.addValueChangeHandler(new ValueChangeHandler<String>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<String> event)
            {
                refreshTxType();
            }
        });
        // Applies the rule at once for the event already selected.
        refreshTxType();
    }

    @Override
    public void refreshProperties(EventActionFormDisplay display, List<ClassFqn> fqns, String event)
    {
        // ничего не делаем
    }

    @Override
    public void removeProperties()
    {
        super.removeProperties();
        if(formDisplay != null)
        {
            // Blanks the hint before the display is forgotten so no stale message stays on screen.
            formDisplay.addAttentionMessage(SafeHtmlUtils.EMPTY_SAFE_HTML);
            formDisplay = null;
        }
    }

    /**
     * Добавляем идентификаторы <b>script</b> и <b>txType</b> к соответствующим свойствам {@link #script} и
     * {@link #txType} для тестирования.
     */
    private void ensureDebugIds()
    {
        DebugIdBuilder.ensureDebugId(script, "script");
        DebugIdBuilder.ensureDebugId(txType, "txType");
    }

    /**
     * Проверяет, что для выбранного события есть возможность использовать режим одной транзакции для скрипта.
     * 
     * @return <code>true</code> если возможно, иначе - <code>false</code>
     */
    private boolean isTxTypePossible()
    {
        return txTypePredicate.apply(event.getValue());
    }

    /**
     * Обновляет свойство {@link #txType}.
     */
    private void refreshTxType()
    {
        // Disables the checkbox and clears it when the event does not allow the mode, so
        // getEventAction does not see a leftover tick.
        txType.setEnabled(isTxTypePossible());
        if(!isTxTypePossible())
        {
            txType.setValue(false);
        }
        // Guarded because init runs before bindProperties sets the display, and after
        // removeProperties it is null again.
        if(null != formDisplay)
        {
            formDisplay.addAttentionMessage(SafeHtmlUtils.EMPTY_SAFE_HTML);
        }
    }
}
