/*
 * Drives the card of one trigger: init stores the trigger, and binding then creates the command
 * callbacks, builds a toolbar with switch-on, switch-off, edit and delete buttons, adds the
 * property rows and fills them. Rows other than title and on-state are kept in two maps under
 * TriggerInfoPropertyName keys, one for display registrations and one for the property objects
 * that setOtherPropertiesValues writes. The card is redrawn after a command succeeds and when a
 * TriggerUpdatedEvent arrives for the same trigger code. A successful delete navigates to the
 * owning scheduler task.
 */
package ru.weldalix.metainfoadmin.client.scheduler;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.PlaceController;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.common.client.utils.OnStartCallback;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.mvp.OnStartBasicCallback;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.properties.PropertiesGinjector;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.metainfo.client.events.TriggerUpdatedEvent;
import ru.weldalix.metainfo.client.events.TriggerUpdatedHandler;
import ru.weldalix.metainfo.shared.scheduler.PeriodicTrigger;
import ru.weldalix.metainfo.shared.scheduler.Trigger;
import ru.weldalix.metainfoadmin.client.MGinjector;
import ru.weldalix.metainfoadmin.client.scheduler.command.TriggerCommandParam;
import ru.weldalix.metainfoadmin.client.scheduler.forms.creators.TriggerCreatorFactory;

/**
 * Презентер для информации по конкретному триггеру
 * 
 */
public class TriggerInfoPresenter extends BasicPresenter<TriggerInfoDisplay> implements TriggerUpdatedHandler
{
    
    @Inject
    SchedulerTaskMessages messages;
    
    @Inject
    protected CommonMessages cmessages;

    @Inject
    MGinjector injector;
    
    @Inject
    TriggerCreatorFactory factory;
    
    @Inject
    ButtonFactory buttonFactory;
    
    @Inject
    PropertiesGinjector properties; 
    
    /**
     * Registrations returned by the display, keyed by TriggerInfoPropertyName names; filled in
     * addProperties.
     */
    Map<String, HasProperties.PropertyRegistration<String>> otherPropertyRegistrations;   
    
    /**
     * The row properties whose values setOtherPropertiesValues writes, under the same keys as the
     * registrations map. Both maps are created in onBind, so they are null before binding.
     */
    Map<String, HasProperties.Property<String>> otherProperties; 
    
    /**
     * Current trigger; replaced on matching update events and read by each refresh, by the toolbar
     * parameters and by the delete callback.
     */
    private Trigger trigger;
  
    /**
     * Mediator over the display's button toolbar; it receives the current trigger on every
     * refresh.
     */
    private final ToolBarDisplayMediator<Trigger> toolBar;  
    
    /**
     * An HTML-text property, so it can show the icon markup returned by getONPropertyValue.
     */
    @Inject
    @Named(value = "htmlText")
    HasProperties.Property<String> on;
    
    @Inject
    @Named(value = "text")
    HasProperties.Property<String> title;

    /**
     * Форматеры дат и интервалов
     */
    @Inject
    Formatters formatters;
    
    /**
     * Обновление отображения после выполнения команды
     */
    OnStartCallback refreshCallback;
    
    /**
     * Runs after a successful delete and navigates to the place of the trigger's scheduler task.
     */
    OnStartCallback deleteTriggerCallback;
    
    /**
     * Навигация
     */
    @Inject
    PlaceController placeController;
    
    /**
     * Наименования атрибутов
     */
    public enum TriggerInfoPropertyName
    {
        /**
         * Keys for the row maps, used as strings through name(); for example startDate.name()
         * gives "startDate".
         */
        startDate,
        period,
        strategy,
        planDate
    }
    
    /**
     * Конструктор
     * 
     * @param display
     *            Отображение
     * @param observer
     *            Организация глобальных событий
     */
    @Inject
    public TriggerInfoPresenter(TriggerInfoDisplay display, EventBus observer)
    {
        super(display, observer);
        // The display's toolbar is compacted before the mediator is wrapped around it.
        getDisplay().getToolBar().compactAndPutUp();
        toolBar = new ToolBarDisplayMediator<Trigger>(getDisplay().getToolBar());
    }  
    
    /**
     * Инициализация
     * 
     * @param trigger
     *            Триггер
     */
    public void init(Trigger trigger)
    {
        // Only stores the trigger; it must be called before bind, because onBind builds the
        // toolbar parameters and the rows from it.
        this.trigger = trigger; 
    }

    @Override
    public void onTriggerUpdated(TriggerUpdatedEvent e)
    {
        // Takes the trigger from the event only when its code matches the one this card shows.
        if (!trigger.getCode().equals(e.getTrigger().getCode()))
        {
            return;
        }
        // Replaces the whole trigger object, then redraws every row and the toolbar from it.
        trigger = e.getTrigger();
        refreshDisplay();
    }

    @Override
    public void refreshDisplay()
    {
        // Title and on-state rows come first, then the type-specific rows and planned date; both
        // setters expect the rows added by addProperties to exist.
        setCommonPropertiesValues();
        setOtherPropertiesValues();
        
        toolBar.refresh(trigger);  
    }

    @Override
    protected void onBind()
    {
        // The maps must exist before addProperties fills them.
        otherPropertyRegistrations = new HashMap<String, HasProperties.PropertyRegistration<String>>();        
        otherProperties = new HashMap<String, HasProperties.Property<String>>();                        
        // The callbacks are created before initToolBar, because the toolbar parameters capture
        // them; if they were created later, the buttons would hold null callbacks.
        refreshCallback = new OnStartBasicCallback(getDisplay())
        {

            @Override
            protected void handleSuccess(Object value)
            {
                refreshDisplay();
            }

        };
        deleteTriggerCallback = new OnStartBasicCallback(getDisplay())
        {

            @Override
            protected void handleSuccess(Object value)
            {
                // Reads the trigger field when the delete succeeds, so it uses the latest trigger
                // taken from update events.
                placeController.goTo(new SchedulerTaskPlace(trigger.getSchTaskCode()));
            }

        };
        initToolBar();
        // Listens for updates of any trigger; onTriggerUpdated drops those with another code.
        registerHandler(eventBus.addHandler(TriggerUpdatedEvent.getType(), this));   
        // Rows are added before the first refresh, because refreshDisplay looks properties up in
        // otherProperties and would get null for keys not yet added.
        addProperties();
        refreshDisplay();        
    }

    @Override
    protected void onUnbind()
    {    
               
    }
    
    /**
     * Добавляет в отображение свойства
     */
    private void addProperties() 
    {
        getDisplay().add(title);
        title.setCaption(cmessages.title());
        
        // The set of rows depends on the trigger type and must stay in step with the switch in
        // setOtherPropertiesValues, which only reads the keys put here. For example, a
        // CONCRETE_DATE trigger gets title, planned date and on rows, with no start date, period
        // or strategy.
        switch (trigger.getType())
        {
            case PERIODIC:               
                // Дата начала
                HasProperties.Property<String> startDate = initScriptProperty(messages.startDate(), TriggerInfoPropertyName.startDate.name()); 
                otherPropertyRegistrations.put(TriggerInfoPropertyName.startDate.name(), getDisplay().add(startDate)); 
                otherProperties.put(TriggerInfoPropertyName.startDate.name(), startDate);
                
                // Период выполнения
                HasProperties.Property<String> period = initScriptProperty(messages.period(), TriggerInfoPropertyName.period.name()); 
                otherPropertyRegistrations.put(TriggerInfoPropertyName.period.name(), getDisplay().add(period)); 
                otherProperties.put(TriggerInfoPropertyName.period.name(), period);   
                
                // Стратегия выполнения при простое в расчете                
                HasProperties.Property<String> strategy = initScriptProperty(messages.calculationStrategy(), "calculationStrategy"); 
                otherPropertyRegistrations.put(TriggerInfoPropertyName.strategy.name(), getDisplay().add(strategy)); 
                otherProperties.put(TriggerInfoPropertyName.strategy.name(), strategy);   
                
                break;
               
            case CONCRETE_DATE:
                break;
                
            default:
                // Any other trigger type stops building the card with an exception.
                throw new FxException("Unsupported TriggerType enum value:" + trigger.getType());
        }
        
        // Планируемая дата следующего запуска расчёта
        HasProperties.Property<String> planExecutionDate = initScriptProperty(messages.planExecutionDate(), "planExecutionDate"); 
        otherPropertyRegistrations.put(TriggerInfoPropertyName.planDate.name(), getDisplay().add(planExecutionDate)); 
        otherProperties.put(TriggerInfoPropertyName.planDate.name(), planExecutionDate);   
        
        getDisplay().add(on);
        on.setCaption(messages.isOn());
                        
        // Only title and on get ids here; the other rows got theirs in initScriptProperty.
        ensureDebugIds();
    }
    
    /**
     * Добавление кнопки в тулбар
     * 
     * @param btn
     *            text
     * @param title
     *            caption          
     * @param cmd
     *            command
     * @param param
     *            параметр команды
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void addTool(String btn, String title, String cmd, TriggerCommandParam param)
    {
        // The factory returns an untyped presenter; the cast treats it as one that handles Trigger
        // values.
        toolBar.add((ButtonPresenter<Trigger>)buttonFactory.create(btn, title, cmd, param));
    }
    
    /**
     * Добавляем DebugId
     */
    private void ensureDebugIds()
    {
        DebugIdBuilder.ensureDebugId(title, "title");
        DebugIdBuilder.ensureDebugId(on, "on");
    }
    
    /**
     * Создаёт свойство с заголовком и debugId
     * 
     * @param caption
     *            имя поля
     * @param id
     *            идентификатор
     * @return свойство
     */
    private HasProperties.Property<String> initScriptProperty(String caption, String id)
    {
        // Each call takes a fresh HTML-text property from the properties injector, so every row
        // has its own instance.
        HasProperties.Property<String> scriptProperty = properties.htmlTextProperty();
        scriptProperty.setCaption(caption);
        DebugIdBuilder.ensureDebugId(scriptProperty, id);        
        return scriptProperty;
    }
   
    /**
     * Инициализация панели инструментов
     */
    private void initToolBar()
    {
        // Both parameters carry the trigger and its scheduler task code and differ only in
        // callback: the delete button navigates away on success, the others redraw the card.
        TriggerCommandParam param = new TriggerCommandParam(trigger, refreshCallback, trigger.getSchTaskCode());
        TriggerCommandParam delParam = new TriggerCommandParam(trigger, deleteTriggerCallback, trigger.getSchTaskCode());
        // Both switch buttons use the "switch" button kind and differ only by command; the
        // mediator is bound only after all four buttons are added.
        addTool("switch", cmessages.switchOn(), "onTrigger", param);
        addTool("switch", cmessages.switchOff(), "offTrigger", param);
        addTool("edit", cmessages.edit(), "editTrigger", param);
        addTool("del", cmessages.delete(), "deleteTrigger", delParam);     
        toolBar.bind();
    }
    
    /**
     * Устанавливает значения основных полей для триггера
     */
    private void setCommonPropertiesValues()
    {  
        // The display turns the enabled flag into icon markup or null.
        on.setValue(getDisplay().getONPropertyValue(trigger.isEnabled()));    
        title.setValue(trigger.getTitle());
    }
    
    /**
     * Установка значений других свойств
     */
    private void setOtherPropertiesValues()
    {       
        switch (trigger.getType())
        {
            case PERIODIC:               
                // The cast relies on a PERIODIC type meaning the object is a PeriodicTrigger.
                PeriodicTrigger periodicTrigger = (PeriodicTrigger)trigger;              
                //дата начала
                otherProperties.get(TriggerInfoPropertyName.startDate.name()).setValue(formatters.formatDateTime(periodicTrigger.getStartDate()));
                //периодичность выполнения
                Trigger.Periods period = periodicTrigger.getPeriod();
                // A trigger without a named period shows its raw interval formatted as a duration;
                // one with a period shows the label found under period.toString() in the factory's
                // period map.
                if (null == period)
                {
                    otherProperties.get(TriggerInfoPropertyName.period.name()).setValue(formatters.formatDateTimeInterval(periodicTrigger.getInterval()));
                }
                else
                {
                    // If the map has no entry for that string, the row gets a null value.
                    otherProperties.get(TriggerInfoPropertyName.period.name()).setValue(factory.getPeriods().get(period.toString()));
                }             
                //стратегия выполнения расчета
                otherProperties.get(TriggerInfoPropertyName.strategy.name()).setValue(factory.getCalculateStrategies().get(periodicTrigger.getStrategy().toString()));
                break;
               
            case CONCRETE_DATE:
                break;
                
            default:
                throw new FxException("Unsupported TriggerType enum value:" + trigger.getType());
        }

        Date planExecutionDate = trigger.getPlanExecutionDate();
        // A trigger with no planned date shows an empty row instead of reaching the formatter.
        String formatDateTime = null == planExecutionDate ? "" : formatters.formatDateTime(planExecutionDate); 
        otherProperties.get(TriggerInfoPropertyName.planDate.name()).setValue(formatDateTime);
    }
}
