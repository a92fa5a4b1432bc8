/*
 * Shows a read-only card for one timer definition. The card has captioned text rows for the title,
 * code, description, target types, time metric, the time-zone, service-time and resolution-time
 * attributes, and the condition, plus a toolbar with edit, restore, remove and delete buttons. The
 * owner must call init with the definition and a refresh callback before bind, because onBind
 * builds the toolbar from both. Later refreshes go through setTimerDefinition and then
 * refreshDisplay, which re-decide which attribute rows are visible, refill the values and refresh
 * the toolbar. Condition-specific rows come from a creator chosen by condition code, and attribute
 * titles arrive asynchronously from the metainfo service.
 */
package ru.weldalix.metainfoadmin.client.timer;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.common.client.utils.OnStartCallback;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.mvp.OnStartBasicCallback;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfoadmin.client.attributes.InfoDisplay;
import ru.weldalix.metainfoadmin.client.timer.forms.creator.TimerConditionFactory;
import ru.weldalix.metainfoadmin.client.timer.forms.creator.TimerConditionInfoCreator;

/**
 * Отображение описания таймера
 */
public class TimerInfoPresenter extends BasicPresenter<InfoDisplay>
{
    @Inject
    @Named("text")
    HasProperties.Property<String> title;
    @Inject
    @Named("text")
    HasProperties.Property<String> code;
    @Inject
    @Named("text")
    HasProperties.Property<String> description;
    @Inject
    @Named("text")
    HasProperties.Property<String> targetTypes;
    @Inject
    @Named("text")
    HasProperties.Property<String> timeMetric;
    @Inject
    @Named("text")
    HasProperties.Property<String> timeZoneAttr;
    @Inject
    @Named("text")
    HasProperties.Property<String> serviceTimeAttr;
    /**
     * Handle returned when the service-time row is added to the display, kept so that
     * setAttrProperties can remove the row before deciding again.
     */
    HasProperties.PropertyRegistration<String> serviceTimeAttrPR;
    @Inject
    @Named("text")
    HasProperties.Property<String> resolutionTimeAttr;
    /**
     * Handle for the resolution-time row, kept for the same remove-then-decide cycle as the
     * service-time handle.
     */
    HasProperties.PropertyRegistration<String> resolutionTimeAttrPR;
    @Inject
    @Named("text")
    HasProperties.Property<String> timerCondition;
    @Inject
    TimerConditionFactory conditionFactory;
    @Inject
    AdminMetainfoServiceAsync adminMetainfoService;
    @Inject
    I18nUtil i18nUtil;
    @Inject
    TimerConstants timerConstants;
    @Inject
    ButtonFactory buttonFactory;
    @Inject
    PlaceController placeController;
    @Inject
    TimersPlace timersPlace;
    @Inject
    protected CommonMessages cmessages;

    /**
     * Built in a field initializer, which runs after the super constructor call, so getDisplay()
     * already returns the injected display here.
     */
    private final ToolBarDisplayMediator<TimerDefinition> toolBar = new ToolBarDisplayMediator<>(getDisplay().getToolBar());
    private TimerMessages messages;
    private TimerDefinition timerDefinition;
    private AsyncCallback<TimerDefinition> refreshCallback;
    /**
     * Null when the factory has no creator for the condition code; every use checks for that.
     */
    private TimerConditionInfoCreator creator;

    /**
     * Конструктор
     */
    @Inject
    public TimerInfoPresenter(InfoDisplay display, EventBus eventBus, TimerMessages messages)
    {
        super(display, eventBus);
        getDisplay().getToolBar().putUp();
        this.messages = messages;
    }

    /**
     * Must run before bind. It stores the definition and callback that initToolBar hands to the
     * buttons, and it picks the condition creator so that addProperties can add its rows.
     */
    public void init(TimerDefinition timerDefinition, AsyncCallback<TimerDefinition> refreshCallback)
    {
        this.timerDefinition = timerDefinition;
        this.refreshCallback = refreshCallback;
        initFormPropertiesCreator(timerDefinition);
    }

    @Override
    public void refreshDisplay()
    {
        // Row visibility is settled before values are set, so a changed time metric shows or hides
        // the attribute rows on every refresh.
        setAttrProperties();
        setPropertiesValues();
        toolBar.refresh(timerDefinition);
    }

    /**
     * Only replaces the stored definition; call refreshDisplay afterwards to show it.
     */
    public void setTimerDefinition(TimerDefinition timerDefinition)
    {
        this.timerDefinition = timerDefinition;
    }

    protected void addProperties()
    {
        getDisplay().add(title);
        title.setCaption(cmessages.title());
        getDisplay().add(code);
        code.setCaption(cmessages.code());
        getDisplay().add(description);
        description.setCaption(cmessages.description());

        getDisplay().add(targetTypes);
        targetTypes.setCaption(cmessages.objects());
        getDisplay().add(timeMetric);
        timeMetric.setCaption(messages.timeMetric());
        getDisplay().add(timeZoneAttr);
        timeZoneAttr.setCaption(cmessages.timeZone());

        // These two rows get captions only; setAttrProperties adds them to the display depending
        // on the time metric.
        serviceTimeAttr.setCaption(cmessages.classOfService());
        resolutionTimeAttr.setCaption(cmessages.timeInterval());

        getDisplay().add(timerCondition);
        timerCondition.setCaption(messages.timerCondition());
        if (creator != null)
        {
            creator.addInfoProperties(getDisplay());
        }

        ensureDebugId();
    }

    protected void initToolBar()
    {
        // After a delete there is nothing left to show, so on success the view navigates to the
        // timers list instead of refreshing.
        OnStartCallback deleteCallback = new OnStartBasicCallback<Void>(getDisplay())
        {
            @Override
            protected void handleSuccess(Void value)
            {
                placeController.goTo(timersPlace);
            }
        };

        // Edit, restore and remove pass the owner's refreshCallback to their commands, so the card
        // reloads after they finish.
        toolBar.add((ButtonPresenter<TimerDefinition>)buttonFactory.create("edit", cmessages.edit(), "editTimer", new CommandParam(timerDefinition, refreshCallback)));
        toolBar.add((ButtonPresenter<TimerDefinition>)buttonFactory.create("restore", cmessages.restore(), "restoreTimer", new CommandParam(timerDefinition, refreshCallback)));
        toolBar.add((ButtonPresenter<TimerDefinition>)buttonFactory.create("remove", cmessages.remove(), "removeTimer", new CommandParam(timerDefinition, refreshCallback)));
        toolBar.add((ButtonPresenter<TimerDefinition>)buttonFactory.create("del", cmessages.delete(), "deleteTimer", new CommandParam(timerDefinition, deleteCallback)));
        // Bound only after all four buttons are added.
        toolBar.bind();
    }

    @Override
    protected void onBind()
    {
        // The toolbar and the rows must exist before refreshDisplay fills them and refreshes the
        // toolbar state.
        getDisplay().hideTitle();
        initToolBar();
        addProperties();
        refreshDisplay();
    }

    /*
     * Показывает поля класса обслуживания и интервала в зависимости от метрики времени таймера
     */
    protected void setAttrProperties()
    {
        // Earlier registrations are removed first so that repeated refreshes do not add the same
        // row twice.
        if (serviceTimeAttrPR != null)
        {
            serviceTimeAttrPR.unregister();
        }
        if (resolutionTimeAttrPR != null)
        {
            resolutionTimeAttrPR.unregister();
        }
        TimerDefinition.TimeMetric tm = timerDefinition != null
                ? timerDefinition.getTimeMetric()
                : null;
        // For SERVICE only the service-time row is added. For FLOAT both the service-time and
        // resolution-time rows are added. Any other metric, or a missing definition, leaves both
        // rows hidden.
        if (tm == TimerDefinition.TimeMetric.SERVICE || tm == TimerDefinition.TimeMetric.FLOAT)
        {
            serviceTimeAttrPR = getDisplay().addProperty(serviceTimeAttr, 6);
        }
        if (tm == TimerDefinition.TimeMetric.FLOAT)
        {
            resolutionTimeAttrPR = getDisplay().addProperty(resolutionTimeAttr, 7);
        }
    }

    private void ensureDebugId()
    {
        DebugIdBuilder.ensureDebugId(title, "title");
        DebugIdBuilder.ensureDebugId(code, "code");
        DebugIdBuilder.ensureDebugId(description, "description");
        DebugIdBuilder.ensureDebugId(targetTypes, "targetTypes");
        DebugIdBuilder.ensureDebugId(timeMetric, "timeMetric");
        DebugIdBuilder.ensureDebugId(timeZoneAttr, "timeZoneAttr");
        DebugIdBuilder.ensureDebugId(serviceTimeAttr, "serviceTimeAttr");
        DebugIdBuilder.ensureDebugId(resolutionTimeAttr, "resolutionTimeAttr");
        DebugIdBuilder.ensureDebugId(timerCondition, "timerCondition");
    }

    private String formatAttr(MetaClass mc, String attrCode)
    {
        // Returns "MetaClassTitle/AttributeTitle", for example "Incident/Deadline", or null when
        // the code is empty or the class has no such attribute.
        Attribute attr = StringUtilities.isEmpty(attrCode) ? null : mc.getAttribute(attrCode);
        return attr == null ? null : mc.getTitle() + "/" + mc.getAttribute(attrCode).getTitle();
    }

    /**
     * Инициализирует создатель для отображения настроечных полей условий таймера
     */
    private void initFormPropertiesCreator(TimerDefinition timerDefinition)
    {
        String timerConditionType = timerDefinition.getTimerCondition().getConditionCode();
        creator = conditionFactory.getTimerConditionInfoCreator(timerConditionType);
        if (creator == null)
        {
            return;
        }
        creator.init(timerDefinition);
    }

    private void setAttributesValues()
    {
        // Attribute titles are resolved against the first target type only, so the definition
        // needs at least one target type; the three rows stay unfilled until the service answers.
        adminMetainfoService.getMetaClass(timerDefinition.getTargetTypes().get(0), new BasicCallback<MetaClass>(getDisplay())
        {
            @Override
            protected void handleSuccess(MetaClass mc)
            {
                timeZoneAttr.setValue(formatAttr(mc, timerDefinition.getTimeZoneAttribute()));
                serviceTimeAttr.setValue(formatAttr(mc, timerDefinition.getServiceTimeAttribute()));
                resolutionTimeAttr.setValue(formatAttr(mc, timerDefinition.getResolutionTimeAttribute()));
            }
        });
    }

    /**
     * Присваивает значения полей
     */
    private void setPropertiesValues()
    {
        // With no definition the fixed rows keep their previous values, but the creator below
        // still runs.
        if (timerDefinition != null)
        {
            title.setValue(i18nUtil.getLocalizedTitle(timerDefinition));
            code.setValue(timerDefinition.getCode());
            description.setValue(i18nUtil.getLocalizedDescription(timerDefinition));
            setTargetTypeValue();
            // Display texts come from timerConstants maps, keyed by the metric's enum name and,
            // below, by the condition code.
            timeMetric.setValue(timerConstants.getTimeMetric().get(timerDefinition.getTimeMetric().name()));
            setAttributesValues();
            timerCondition.setValue(timerConstants.getTimerCondition().get(timerDefinition.getTimerCondition().getConditionCode()));
        }
        if (creator != null)
        {
            // The creator is initialized again because setTimerDefinition may have replaced the
            // definition it received in init.
            creator.init(timerDefinition);
            creator.setInfoPropertiesValues();
        }
    }

    /**
     * Устанавливает значение поля "Тип обрабатываемых объектов"
     */
    private void setTargetTypeValue()
    {
        // When the target types include the class itself, only its title is shown, e.g.
        // "Incident". Otherwise the titles of the target metaclasses, joined by TITLE_JOINER, are
        // appended after "Incident: ".
        String value = timerDefinition.getClassOfTargets().getTitle();
        if (!timerDefinition.getTargetTypes().contains(timerDefinition.getClassOfTargets().getFqn()))
        {
            value += ": " + ITitled.TITLE_JOINER.apply(timerDefinition.getTargetMetaClasses());
        }
        targetTypes.setValue(value);
    }
}
