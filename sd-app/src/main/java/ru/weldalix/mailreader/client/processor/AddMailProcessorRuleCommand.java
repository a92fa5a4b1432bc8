/*
 * Command that opens the add-rule form presenter and saves the rule the form produces through
 * MailreaderMetainfoService. getPresenter takes the form from the injected provider and ignores
 * its argument. onExecute sends the rule and the decorated callback to saveMailProcessorRule.
 * getIcon and getMultiImageCode both return null, so the command has no icon and no multi-image
 * code.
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
 * Команда: Добавить правило обработки почты
 * 
 */
public class AddMailProcessorRuleCommand extends PresenterCommandImpl<MailProcessorRule, MailProcessorRule, MailProcessorRule>
{

    /**
     * Field-injected, so it is set only after the constructor has finished and cannot be used
     * inside it.
     */
    @Inject
    MailreaderMetainfoService mrMetainfoService;

    /**
     * Kept from the constructor so that each getPresenter call asks this provider for a form
     * presenter.
     */
    Provider<AddMailProcessorRuleFormPresenter> addMailProcessorRuleFormPresenterProvider;

    /**
     * Конструктор.
     */
    @Inject
    public AddMailProcessorRuleCommand(@Assisted CommandParam<MailProcessorRule, MailProcessorRule> param,
            Provider<AddMailProcessorRuleFormPresenter> addMailProcessorRuleFormPresenterProvider)
    {
        super(param);
        this.addMailProcessorRuleFormPresenterProvider = addMailProcessorRuleFormPresenterProvider;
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
        return null;
    }

    @Override
    protected CallbackPresenter<MailProcessorRule, MailProcessorRule> getPresenter(MailProcessorRule value)
    {
        return addMailProcessorRuleFormPresenterProvider.get();
    }
}
