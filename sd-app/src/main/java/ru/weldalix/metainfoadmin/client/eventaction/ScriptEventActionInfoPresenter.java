/*
 * Shows a script event action: the script text and, for event types that allow choosing a
 * transaction type, a flag saying whether the action runs synchronously. The predicate decides
 * whether the flag row is added, but its value is set regardless.
 */
package ru.weldalix.metainfoadmin.client.eventaction;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfo.shared.eventaction.ScriptEventAction;
import ru.weldalix.metainfoadmin.client.attributes.InfoDisplay;

/**
 * Описание действия для события, выполняющего скрипт.
 */
public class ScriptEventActionInfoPresenter extends EventActionInfoPresenterBase<ScriptEventAction>
{
    /** Текст скрипта */
    @Inject
    @Named("script")
    private HasProperties.Property<String> script;
    /** Признак синхронного выполнения действия */
    @Inject
    @Named("booleanImage")
    private HasProperties.Property<Boolean> syncAction;
    /** Предикат, который определяет для каких событий показывать признак синхронного выполнения */
    @Inject
    private PossibleTxTypePredicate txTypePredicate;

    /**
     * С-тр.
     *
     * @param display диалог
     * @param eventBus шина событий
     */
    @Inject
    public ScriptEventActionInfoPresenter(InfoDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /* (non-Javadoc)
     * @see ru.weldalix.metainfoadmin.client.eventaction.EventActionInfoPresenterBase#addActionProperties()
     */
    @Override
    protected void addActionProperties()
    {
        // Base rows come first, so the script rows follow them.
        super.addActionProperties();
        script.setCaption(cmessages.script());
        syncAction.setCaption(messages.performSynchronously());
        getDisplay().add(script);
        // Adds the sync row only when the predicate accepts the event type name; it rejects
        // onsetTimeOfAttr, escalation and mail.
        if (txTypePredicate.apply(eventAction.getEvent().getEventType().name()))
            getDisplay().add(syncAction);
    }

    /* (non-Javadoc)
     * @see ru.weldalix.metainfoadmin.client.eventaction.EventActionInfoPresenterBase#setPropertiesValues()
     */
    @Override
    protected void setPropertiesValues()
    {
        super.setPropertiesValues();
        script.setValue(getAction().getScript());
        // The flag is true only when the action's transaction type is CURRENT_TX.
        syncAction.setValue(EventAction.TxType.CURRENT_TX.equals(eventAction.getTxType()));
    }

    @Override
    void ensureDebugIds()
    {
        super.ensureDebugIds();
        DebugIdBuilder.ensureDebugId(script, "script");
        // The flag's debug id is "txType", not its field name.
        DebugIdBuilder.ensureDebugId(syncAction, "txType");
    }
}
