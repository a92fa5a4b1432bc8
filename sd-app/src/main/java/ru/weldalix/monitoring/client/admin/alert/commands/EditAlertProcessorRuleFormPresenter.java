/*
 * Dialog with one script input for editing the alert processor rule. init must be called first,
 * since it stores the rule and the callback that receives the result. On bind, the script field is
 * added and tagged with the monitoring category, the stored rule's script is copied into it, and
 * the dialog is shown. On apply, the field's text is written into the rule and the rule is passed
 * to the callback.
 */
package ru.weldalix.monitoring.client.admin.alert.commands;

import com.google.gwt.dom.client.Element;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.forms.OkCancelPresenter;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.CallbackPresenter;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.shared.script.places.OtherCategories;
import ru.weldalix.monitoring.client.admin.alert.AlertMessages;
import ru.weldalix.monitoring.shared.AlertProcessorRule;

/**
 * Форма редактирования скрипта обработчика событий
 * 
 *
 */
public class EditAlertProcessorRuleFormPresenter extends OkCancelPresenter<PropertyDialogDisplay> implements
        CallbackPresenter<AlertProcessorRule, AlertProcessorRule>
{
    @Inject
    @Named("scriptInput")
    HasProperties.Property<String> script;

    @Inject
    AlertMessages messages;

    @Inject
    CommonMessages cmessages;

    AsyncCallback<AlertProcessorRule> saveCallback;

    /**
     * Null is allowed: refreshDisplay then leaves the field unfilled and onApply creates a new
     * rule.
     */
    AlertProcessorRule alertProcessorRule;

    @Inject
    public EditAlertProcessorRuleFormPresenter(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public void init(AlertProcessorRule value, AsyncCallback<AlertProcessorRule> callback)
    {
        this.alertProcessorRule = value;
        this.saveCallback = callback;
    }

    @Override
    public void onApply()
    {
        // With no rule from init, a new AlertProcessorRule is built so the callback still receives
        // a rule carrying the typed script.
        if(alertProcessorRule == null)
        {
            alertProcessorRule = new AlertProcessorRule();
        }
        // The rule given to init is changed in place, so the caller's object carries the new
        // script even before any save.
        alertProcessorRule.setScript(script.getValue());
        saveCallback.onSuccess(alertProcessorRule);
    }

    @Override
    public void refreshDisplay()
    {
        setCaption(messages.alertProcessorScriptEditing());
        if(alertProcessorRule != null)
        {
            setPropertyValues(alertProcessorRule);
        }
    }

    /**
     * Подготавливает свойства к выводу на форму
     */
    protected void bindProperties()
    {
        script.setCaption(cmessages.script());
        getDisplay().add(script);
        Element element = script.getValueWidget().asWidget().getElement(); 
        element.setAttribute("category", OtherCategories.MONITORING.name().toLowerCase());

    }

    @Override
    protected void onBind()
    {
        bindProperties();
        super.onBind();
        refreshDisplay();
        getDisplay().display();
    }

    /**
     * Устанавливает значения в соответствующие поля
     */
    protected void setPropertyValues(AlertProcessorRule alertProcessorRule)
    {
        script.setValue(alertProcessorRule.getScript());
    }

}
