/*
 * Turns on a disabled mail processing rule, reusing the toggle-and-save logic of
 * EnableMailProcessorRuleCommandBase. isPossible accepts only a MailProcessorRule whose
 * isEnabled() is false, so null or any other object gives false. The command is marked by the "on"
 * multi-image code.
 */
package ru.weldalix.mailreader.client.processor;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.mailreader.shared.receiver.MailProcessorRule;

/**
 * Команда: Активировать правило обработки почты
 * 
 */
public class EnableMailProcessorRuleCommand extends EnableMailProcessorRuleCommandBase
{
    /**
     * Конструктор.
     */
    @Inject
    public EnableMailProcessorRuleCommand(@Assisted CommandParam<MailProcessorRule, MailProcessorRule> param)
    {
        super(param);
    }

    @Override
    public boolean isPossible(Object input)
    {
        return input instanceof MailProcessorRule && !((MailProcessorRule)input).isEnabled();
    }

    @Override
    protected String getMultiImageCode()
    {
        return "on";
    }

}
