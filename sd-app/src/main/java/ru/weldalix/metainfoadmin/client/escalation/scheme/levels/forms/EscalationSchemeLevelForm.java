/*
 * Dialog presenter shared by the add and edit level forms, where F selects the add or edit variant
 * of the injected property controllers and messages. Binding sets the dialog title, lets the
 * subclass fill contextProps and propertyValues through setProperties, and builds a property
 * container over those maps for the four properties. Apply validates the input and turns the maps
 * into an EscalationSchemeLevelClient. It then saves the level through dispatch and, on success,
 * unbinds and fires "refresh" on the local event bus.
 */
package ru.weldalix.metainfoadmin.client.escalation.scheme.levels.forms;

import com.google.common.collect.Lists;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.common.shared.utils.DateTimeInterval;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.client.forms.OkCancelPresenter;
import ru.weldalix.core.client.mvp.PresenterCommandEvent;
import ru.weldalix.core.client.mvp.SafeBasicCallback;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.PropertyDialogBox;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertiesEngineGinjector;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerPresenter;
import ru.weldalix.core.client.widgets.properties.container.factory.PropertyControllerFactory;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.escalation.EscalationScheme;
import ru.weldalix.core.shared.escalation.EscalationSchemeLevel;
import ru.weldalix.core.shared.escalation.EscalationSchemeLevelClient;
import ru.weldalix.core.shared.escalation.EscalationSchemeLevelCondition;
import ru.weldalix.core.shared.escalation.EscalationSchemeLevelConditionTimeImpl;
import ru.weldalix.core.shared.escalation.EscalationSchemeLevelConditionTimePartImpl;
import ru.weldalix.metainfo.shared.dispatch2.SaveEscalationSchemeLevelAction;

public class EscalationSchemeLevelForm<F extends ObjectForm> extends OkCancelPresenter<PropertyDialogBox>
{
    @Inject
    PropertiesEngineGinjector.PropertyContainerPresenterFactory containerFactory;
    @Inject
    PropertyControllerFactory<EscalationSchemeLevel, F> propertyControllerFactory;
    @Inject
    EscalationSchemeLevelFormMessages<F> messages;
    @Inject
    Processor validation;
    @Inject
    DispatchAsync dispatch;
    @Inject
    EscalationSchemeLevelPropertyContainerAfterBindHandler afterBindHandler;

    /**
     * This is the order of properties handed to the container. "value" is the name that
     * EscalationSchemeLevelFormPropertyControllerAggregatedImpl registers with its condition-based
     * selector.
     */
    private static final List<String> PROPERTIES = Arrays
            .asList("condition", "value", "action", "execAction");

    /**
     * contextProps carries level and escalationScheme, and propertyValues carries the edited
     * values. Subclasses may replace both maps before the container is created.
     */
    protected IProperties contextProps = new MapProperties();
    protected IProperties propertyValues = new MapProperties();
    protected PropertyContainerPresenter propertyContainer;

    private final EventBus localEventBus;
    protected final EscalationScheme escalationScheme;

    @Inject
    public EscalationSchemeLevelForm(PropertyDialogBox display, EventBus eventBus,
            @Assisted EventBus localEventBus, @Assisted EscalationScheme escalationScheme)
    {
        super(display, eventBus);
        this.localEventBus = localEventBus;
        this.escalationScheme = escalationScheme;
    }

    @Override
    public void onApply()
    {
        // Invalid input stops here, with nothing sent to the server.
        if (!validation.validate())
        {
            return;
        }

        EscalationSchemeLevelClient level = new EscalationSchemeLevelClient();
        level.setCondition(createCondition());
        // The action property is read as a raw Iterable and copied into a new list.
        level.setActions(Lists.newArrayList((Iterable)propertyValues
                .getProperty("action")));
        level.setActionExecuted((Boolean)propertyValues.getProperty("execAction"));
        // The level index comes from contextProps: -1 from the add form, or the existing index
        // from the edit form.
        level.setLevel((Integer)contextProps.getProperty("level"));

        dispatch.execute(new SaveEscalationSchemeLevelAction(level, escalationScheme.getCode()),
                new SafeBasicCallback<SimpleResult<EscalationSchemeLevel>>(getDisplay())
                {
                    @Override
                    protected void handleSuccess(SimpleResult<EscalationSchemeLevel> response)
                    {
                        // unbind() runs onUnbind, which also unbinds the property container. The
                        // refresh goes to the scheme's local bus, not to the global eventBus.
                        unbind();
                        localEventBus.fireEvent(new PresenterCommandEvent("refresh"));
                    }
                });
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        getDisplay().setCaptionText(messages.title());

        // setProperties must run before createSimple, because subclasses replace the map objects
        // and the container receives whichever maps are current at this point.
        setProperties();

        propertyContainer = containerFactory.createSimple(PROPERTIES, getDisplay(), propertyControllerFactory,
                contextProps, propertyValues, afterBindHandler, validation);
        registerHandler(propertyContainer.addUpdateTabOrderHandler(this));
        propertyContainer.bind();
        getDisplay().display();
    }

    @Override
    protected void onUnbind()
    {
        super.onUnbind();
        propertyContainer.unbind();
    }

    protected void setProperties()
    {
        // Only the edit form relies on this; the add form overrides it without calling super.
        contextProps.setProperty("escalationScheme", escalationScheme);
    }

    private EscalationSchemeLevelCondition createCondition()
    {
        // For example, "timePartExceeded" builds a part condition from the Long in valuePercent,
        // and "timeExceeded" builds one from the DateTimeInterval in valueDTI. Any other code
        // yields null.
        String conditionCode = (String)propertyValues.getProperty("condition");
        if ("timeExceeded".equals(conditionCode))
        {
            return new EscalationSchemeLevelConditionTimeImpl(conditionCode, (DateTimeInterval)propertyValues.getProperty("valueDTI"));
        }
        else if ("timePartExceeded".equals(conditionCode))
        {
            return new EscalationSchemeLevelConditionTimePartImpl(conditionCode, (Long)propertyValues.getProperty("valuePercent"));
        }
        return null;
    }
}
