/*
 * Shows the alert processor rule on a form with its script and enabled flag, plus a toolbar to
 * switch it on, switch it off or edit it. onBind asks the metainfo service for the rule. When the
 * rule arrives, haveProcessorRule stores it, builds the toolbar, adds the fields and fills them.
 * All toolbar commands share one CommandParam whose callback is refreshCallback, so a successful
 * save hands the new rule back here. It then replaces processorRule and the param value, and the
 * form is refreshed. processorRule stays null until the first load finishes.
 */
package ru.weldalix.monitoring.client.admin.alert;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.common.client.utils.OnStartCallback;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.mvp.SafeOnStartBasicCallback;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfoadmin.client.attributes.InfoDisplay;
import ru.weldalix.monitoring.client.admin.alert.commands.AlertProcessorCommandCode;
import ru.weldalix.monitoring.shared.AlertProcessorRule;

/**
 * Пересенетер страницы с формой редактирования правила обработки событий.
 *
 */ 
public class AlertProcessorRulePresenter extends BasicPresenter<InfoDisplay>
{
    @Inject
    @Named("script")
    HasProperties.Property<String> script;

    @Inject
    @Named("booleanImage")
    HasProperties.Property<Boolean> enabled;

    @Inject
    ButtonFactory buttonFactory;

    @Inject
    AdminMetainfoServiceAsync metainfoService;

    @Inject
    protected Formatters formatters;

    @Inject
    AlertMessages messages;

    @Inject
    CommonMessages cmessages;
    
    /**
     * Java runs this initializer after super(display, eventBus) returns, so getDisplay() already
     * holds the display here.
     */
    private final ToolBarDisplayMediator<AlertProcessorRule> toolBar = new ToolBarDisplayMediator<>(getDisplay().getToolBar());

    /**
     * Правило обработки событий
     */
    protected AlertProcessorRule processorRule;

    /**
     * Callback, обновляющий фукциональность страницы
     */
    OnStartCallback<AlertProcessorRule> refreshCallback;

    /**
     * Параметр команд панели инструментов
     */
    private CommandParam<AlertProcessorRule, ?> param;

    /**
     * Конструктор. 
     * @param display интерфейс для отображения данных
     * @param eventBus шина для отправки сообщений
     */
    @Inject
    public AlertProcessorRulePresenter(InfoDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public void refreshDisplay()
    {
        // setPropertiesValues dereferences processorRule, so this must not run before the first
        // load has stored a rule.
        setPropertiesValues();
        toolBar.refresh(processorRule);
    }

    /**
     * Добавляет отображаемые поля на форму.
     */
    protected void addProperties()
    {
        getDisplay().add(script);
        DebugIdBuilder.ensureDebugId(script, "script");
        script.setCaption(cmessages.script());

        getDisplay().add(enabled);
        DebugIdBuilder.ensureDebugId(enabled, "enabled");
        enabled.setCaption(cmessages.on());
    }

    /**
     * Добавляет кнопку на панель инструментов.
     * @param btn код кнопки
     * @param title надпись на кнопке
     * @param cmd код комманды
     * @param param параметр для комманды
     */
    protected void addTool(String btn, String title, String cmd, CommandParam<AlertProcessorRule, ?> param)
    {
        // The factory result is cast to ButtonPresenter so the typed mediator can accept it.
        toolBar.add((ButtonPresenter<AlertProcessorRule>)buttonFactory.create(btn, title, cmd, param));
    }

    /**
     * Инициализация, составление панели инструментов
     */
    protected void initToolBar()
    {
        // One param, holding the current rule, is shared by all three buttons. Later refreshes
        // update this param's value along with processorRule.
        param = new CommandParam<>(processorRule, refreshCallback);

        // The on and off buttons share the button code "switch"; the command code decides which of
        // them the button runs.
        addTool("switch", cmessages.switchOn(), AlertProcessorCommandCode.ENABLE_ALERT_PROCESSOR_RULE, param);
        addTool("switch", cmessages.switchOff(), AlertProcessorCommandCode.DISABLE_ALERT_PROCESSOR_RULE, param);
        addTool("edit", cmessages.edit(), AlertProcessorCommandCode.EDIT_ALERT_PROCESSOR_RULE, param);

        toolBar.bind();
    }

    /**
     * @see ru.weldalix.core.client.mvp.BasicPresenter#onBind()
     */
    @Override
    protected void onBind()
    {
        getDisplay().setTitle(messages.serviceCallsRegistration());

        // refreshCallback is created before the rule is requested because initToolBar, called from
        // the load callback, puts it into the shared param. Its body uses param, which exists by
        // the time any command receives this callback.
        this.refreshCallback = new SafeOnStartBasicCallback<AlertProcessorRule>()
        {
            @Override
            protected void handleSuccess(AlertProcessorRule value)
            {
                processorRule = value;
                param.setValue(value);
                refreshDisplay();
            }
        };
        // The first load goes through haveProcessorRule, which adds the toolbar buttons and
        // fields. Later saves come back through refreshCallback, which only updates values, so
        // fields and buttons are not added twice.
        metainfoService.getAlertProcessorRule(new BasicCallback<AlertProcessorRule>(getDisplay())
        {
            @Override
            protected void handleSuccess(AlertProcessorRule value)
            {
                haveProcessorRule(value);
            }
        });
    }

    /**
     * Устанавливает значения полей.
     */
    protected void setPropertiesValues()
    {
        // Both values are read from the stored rule on every refresh, so a rule returned by a save
        // replaces what the form showed.
        script.setValue(processorRule.getScript());
        enabled.setValue(processorRule.isEnabled());
    }

    private void haveProcessorRule(AlertProcessorRule processorRule)
    {
        this.processorRule = processorRule;
        // initToolBar must run after processorRule is set, because it wraps that rule in the new
        // param.
        initToolBar();
        addProperties();
        refreshDisplay();
    }
}
