/*
 * Shared execution for the enable and disable commands: execute inverts the rule's enabled flag,
 * saves the rule through MailreaderMetainfoService and forwards the saved rule to the caller's
 * callback. Subclasses supply only isPossible and getMultiImageCode, and both show the
 * green_circle icon.
 */
package ru.weldalix.mailreader.client.processor;

import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.core.client.common.command.BaseCommandImpl;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.mailreader.client.MailreaderMetainfoService;
import ru.weldalix.mailreader.shared.receiver.MailProcessorRule;

/**
 * Базовый класс для команд "Активировать" и "Отключить" для правил обработки почты
 * 
 */
public abstract class EnableMailProcessorRuleCommandBase extends BaseCommandImpl<MailProcessorRule, MailProcessorRule>
{
    @Inject
    MailreaderMetainfoService mrMetainfoService;

    /**
     * Конструктор.
     */
    public EnableMailProcessorRuleCommandBase(CommandParam<MailProcessorRule, MailProcessorRule> param)
    {
        super(param);
    }

    @Override
    public void execute(CommandParam<MailProcessorRule, MailProcessorRule> param)
    {
        final MailProcessorRule mailProcessorRule = param.getValue();
        final AsyncCallback<MailProcessorRule> callback = param.getCallback();

        // The flag is flipped on the parameter's own object before the request is sent; for
        // example, an enabled rule is saved with enabled set to false, and this method never
        // restores the old value.
        mailProcessorRule.setEnabled(!mailProcessorRule.isEnabled());

        mrMetainfoService.saveMailProcessorRule(mailProcessorRule,
                new CallbackDecorator<MailProcessorRule, MailProcessorRule>(callback)
                {

                    @Override
                    public void onSuccess(MailProcessorRule result)
                    {
                        // On success, the rule returned by the save is passed on to the original
                        // callback.
                        callback.onSuccess(result);
                    }
                });
    }

    @Override
    public ImageResource getIcon()
    {
        return WidgetResources.INSTANCE.green_circle();
    }

}
