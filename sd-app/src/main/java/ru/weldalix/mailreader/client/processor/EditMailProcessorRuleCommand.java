/*
 * Command that opens the edit-rule form presenter and saves the edited rule through
 * MailreaderMetainfoService. getPresenter takes a presenter from the injected provider without
 * using the value it is given. onExecute passes the rule and the decorated callback to
 * saveMailProcessorRule, the same call AddMailProcessorRuleCommand makes. It has no icon and is
 * identified by the "edit" multi-image code.
 */
package ru.weldalix.mailreader.client.processor;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.common.command.PresenterCommandImpl;
import ru.weldalix.core.client.mvp.CallbackPresenter;
import ru.weldalix.mailreader.client.MailreaderMetainfoService;
import ru.weldalix.mailreader.shared.receiver.MailProcessorRule;

/**
 * Команда: Редактировать правило обработки почты
 * 
 */
public class EditMailProcessorRuleCommand extends PresenterCommandImpl<MailProcessorRule, MailProcessorRule, MailProcessorRule>
{
    /**
     * Field-injected after construction, so it is available in onExecute but not inside the
     * constructor.
     */
    @Inject
    MailreaderMetainfoService mrMetainfoService;

    /**
     * Each getPresenter call asks this provider for the edit form presenter.
     */
    Provider<EditMailProcessorRuleFormPresenter> editMailProcessorRuleFormPresenterProvider;

    /**
     * Конструктор.
     */
    @Inject
    public EditMailProcessorRuleCommand(@Assisted CommandParam<MailProcessorRule, MailProcessorRule> param,
            Provider<EditMailProcessorRuleFormPresenter> editMailProcessorRuleFormPresenterProvider)
    {
        super(param);
        this.editMailProcessorRuleFormPresenterProvider = editMailProcessorRuleFormPresenterProvider;
    }

    @Override
    public ImageResource getIcon()
    {
        return null;
    }

    @Override
    public void onExecute(MailProcessorRule mailProcessorRule,
            CallbackDecorator<MailProcessorRule, MailProcessorRule> callback)
    {
        mrMetainfoService.saveMailProcessorRule(mailProcessorRule, callback);
    }

    @Override
    protected String getMultiImageCode()
    {
        return "edit";
    }

    @Override
    protected CallbackPresenter<MailProcessorRule, MailProcessorRule> getPresenter(MailProcessorRule value)
    {
        return editMailProcessorRuleFormPresenterProvider.get();
    }

}
