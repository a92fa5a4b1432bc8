package ru.weldalix.metainfo.server.spi.mail;

import java.util.Date;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.mailreader.shared.receiver.MailProcessorRule;

@Component
public class MailUtils
{
    @Inject
    private MetaStorageService metaStorage;

    @Inject
    private SpringContext springContext;

    /**
     * Заполняет поля правила обработки почты значениями и сохраняет правило в метахранилище.
     * @param rule правило обработки почты
     * @param code код правила
     * @param firstVersionCode первоначальный код правила
     * @param version версия правила
     */
    public void setRulePropertiesAndSave(MailProcessorRule rule, String code, String firstVersionCode, int version)
    {
        // The creation date, author login and IP are taken from the current time and the current
        // request, not from the caller. The rule is saved as the current version.
        rule.setCode(code);
        rule.setFirstVersionCode(firstVersionCode);
        rule.setVersion(version);
        rule.setCreationDate(new Date());
        rule.setAuthorLogin(springContext.getCurrentUserLogin());
        rule.setIp(springContext.getUserIP());
        rule.setOldVersion(false);
        // The rule is stored under its code, so saving the same code again replaces the earlier
        // rule.
        metaStorage.save(rule, "mailProcessorRule", code);
    }
}
