package ru.weldalix.mailreader.server.dispatch;

import org.springframework.stereotype.Component;

import ru.weldalix.mailreader.shared.receiver.MailProcessorRule;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Маппер между DTO и тем, что хранится в meta storage для правил для обработки Email
 */
@Component
public class MailProcessorRuleMapper extends AbstractHasCodeToDtoMapper<MailProcessorRule>
{
    /**
     * Конструктор.
     */
    public MailProcessorRuleMapper()
    {
        // Binds this mapper to the MailProcessorRule DTO class.
        super(MailProcessorRule.class);
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    protected ClassFqn getFqn()
    {
        // Must match the class code in MailProcessorRuleDaoImpl.
        return ClassFqn.parse("mail-processor");
    }

}
