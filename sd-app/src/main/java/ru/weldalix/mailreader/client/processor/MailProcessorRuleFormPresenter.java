/*
 * Base presenter for a dialog that creates or edits a mail processing rule through two required
 * fields, title and script. init supplies the rule (null for a new one) and a save callback.
 * onBind lays out the fields, fills them when a rule exists and opens the dialog. On apply,
 * onApply validates the fields, writes their values into the rule and hands it to the callback,
 * which does the saving.
 */
package ru.weldalix.mailreader.client.processor;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.forms.OkCancelPresenter;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.CallbackPresenter;
import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.core.shared.script.places.OtherCategories;
import ru.weldalix.mailreader.client.MailreaderMessages;
import ru.weldalix.mailreader.shared.receiver.MailProcessorRule;

/**
 * Презентер формы создания/редактирования правила разбора писем
 */
public abstract class MailProcessorRuleFormPresenter extends OkCancelPresenter<PropertyDialogDisplay> implements CallbackPresenter<MailProcessorRule, MailProcessorRule>
{
    @Inject
    Processor validation;
    
    @Inject
    private NotEmptyValidator notEmptyValidator;
    
    @Inject
    MailreaderMessages messages;
    
    @Inject
    protected CommonMessages cmessages;
    
    @Inject
    I18nUtil i18nUtil;

    /**
     * Receives the filled rule from onApply; this presenter does no saving of its own.
     */
    AsyncCallback<MailProcessorRule> saveCallback;
    MailProcessorRule mailProcessorRule;
    
    @Named("textBox")
    @Inject
    HasProperties.Property<String> title;
    
    @Named("scriptInput")
    @Inject
    HasProperties.Property<String> script;
    
    /**
     * Конструктор формы создания правила разбора писем
     * @param display - отображение
     * @param eventBus - шина событий
     */
    public MailProcessorRuleFormPresenter(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }
    
    @Override
    public void init(MailProcessorRule mailProcessorRule, AsyncCallback<MailProcessorRule> saveCallback)
    {
        this.mailProcessorRule = mailProcessorRule;
        this.saveCallback = saveCallback;
    }
    
    @Override
    public void onApply()
    {
        // Both fields are registered with the not-empty validator in bindProperties, so an empty
        // title or script stops here and leaves the rule unchanged.
        if (!validation.validate())
        {
            return;
        }
        
        // A null rule means creation mode; the fresh rule is kept in the field, so a second apply
        // updates the same object.
        if (mailProcessorRule == null)
        {
            mailProcessorRule = new MailProcessorRule();
        }

        // The title is written through i18nUtil, which updates the rule's localized title.
        i18nUtil.updateI18nObjectTitle(mailProcessorRule, title.getValue());
        // The new Script keeps the rule's existing script info and replaces only the body.
        mailProcessorRule.setScript(new Script(script.getValue(), mailProcessorRule.getScriptInfo()));
        saveCallback.onSuccess(mailProcessorRule);
    }
    
    @Override
    public void refreshDisplay()
    {
        // In creation mode the fields are left empty.
        if (mailProcessorRule != null)
        {
            setPropertyValues(mailProcessorRule);
        }
    }

    protected void bindProperties()
    {
        title.setCaption(cmessages.title());
        title.setValidationMarker(true);
        validation.validate(title, notEmptyValidator);
        getDisplay().add(title);
        DebugIdBuilder.ensureDebugId(title, "title");

        // Скрипт обработчика правил
        script.setCaption(cmessages.script());
        script.setValidationMarker(true);
        validation.validate(script, notEmptyValidator);
        getDisplay().add(script);
        DebugIdBuilder.ensureDebugId(script, "script");
        // Tags the script editor element with a category attribute, the lowercased enum constant
        // name for mail processor rules.
        script.getValueWidget().asWidget().getElement()
                .setAttribute("category", OtherCategories.MAIL_PROCESSOR_RULE.name().toLowerCase());
    }
    
    @Override
    protected void onBind()
    {
        // Fields are added before super.onBind and filled by refreshDisplay before display is
        // called, so an edited rule's values are in place when the dialog opens.
        bindProperties();
        super.onBind();
        refreshDisplay();
        getDisplay().display();
    }
    
    protected void setPropertyValues(MailProcessorRule mailProcessorRule)
    {
        title.setValue(i18nUtil.getLocalizedTitle(mailProcessorRule));
        // Only the script body is shown; onApply reattaches the rule's script info when it builds
        // the new script.
        script.setValue(mailProcessorRule.getScript().getBody());
    }
}
