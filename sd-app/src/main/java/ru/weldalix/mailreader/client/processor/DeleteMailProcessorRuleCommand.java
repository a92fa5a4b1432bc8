/*
 * Command that asks for confirmation and then deletes a mail processing rule through
 * MailreaderMetainfoService. The Dialogs object goes to ObjectCommandImpl. getDialogTitle and
 * getDialogMessage supply the confirmation text. onDialogSuccess calls deleteMailProcessorRule
 * with the rule held in the command parameter and the callback from its getCallbackSafe(). The
 * result type is Void, and the command is shown with the delete icon and the "delete" multi-image
 * code.
 */
package ru.weldalix.mailreader.client.processor;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.common.command.ObjectCommandImpl;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.mailreader.client.MailreaderMessages;
import ru.weldalix.mailreader.client.MailreaderMetainfoService;
import ru.weldalix.mailreader.shared.receiver.MailProcessorRule;

/**
 * Команда: Удалить правило обработки почты
 * 
 */
public class DeleteMailProcessorRuleCommand extends ObjectCommandImpl<MailProcessorRule, Void>
{
    @Inject
    MailreaderMetainfoService mrMetainfoService;

    @Inject
    MailreaderMessages messages;

    @Inject
    protected CommonMessages cmessages;

    @Inject
    I18nUtil i18nUtil;

    /**
     * Конструктор.
     */
    @SuppressWarnings("null")
    @Inject
    public DeleteMailProcessorRuleCommand(@Assisted CommandParam<MailProcessorRule, Void> param, Dialogs dialogs)
    {
        super(param, dialogs);
    }

    @Override
    public ImageResource getIcon()
    {
        return WidgetResources.INSTANCE.deleteIcon();
    }

    @Override
    protected String getDialogMessage(MailProcessorRule mailProcessorRule)
    {
        // The question is built from two parts: the rule-kind wording from
        // messages.mailProcessingRule() and the rule's own title, localized by i18nUtil.
        String localizedTitle = i18nUtil.getLocalizedTitle(mailProcessorRule);
        return cmessages.confirmDeleteQuestion(messages.mailProcessingRule(), localizedTitle);
    }

    @Override
    protected String getDialogTitle()
    {
        return cmessages.confirmDelete();
    }

    @Override
    protected String getMultiImageCode()
    {
        return "delete";
    }

    @Override
    protected void onDialogSuccess(CommandParam<MailProcessorRule, Void> param)
    {
        mrMetainfoService.deleteMailProcessorRule(param.getValue(), param.getCallbackSafe());
    }

}
