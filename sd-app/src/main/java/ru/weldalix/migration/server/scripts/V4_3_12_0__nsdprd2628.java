/*
 * Fills missing metadata on every stored mailProcessorRule and saves only the rules where at least
 * one field was filled. A blank or whitespace-only author login, IP or first version code, a null
 * creation date, and a version of zero or below each get a fixed replacement. One Date is taken
 * before the loop, so every rule fixed in a single run gets the same creation time.
 */
package ru.weldalix.migration.server.scripts;

import java.sql.Connection;
import java.util.Collection;
import java.util.Date;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.mailreader.shared.receiver.MailProcessorRule;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Поправка правил обработки почты
 */
public class V4_3_12_0__nsdprd2628 extends JavaMigrationScript
{
    @Inject
    private MetaStorageService metaStorage;
    
    @Override
    public void migrate(Connection connection) throws Exception
    {
        Collection<MailProcessorRule> allMailProcRules = metaStorage.get("mailProcessorRule");
        Date currentDate = new Date();
        for(MailProcessorRule rule : allMailProcRules)
        {
            boolean needToSave = false;
            if(StringUtilities.isEmptyTrim(rule.getAuthorLogin()))
            {
                needToSave = true;
                // The author login becomes the literal "migration".
                rule.setAuthorLogin("migration");
            }
            if(StringUtilities.isEmptyTrim(rule.getIp()))
            {
                needToSave = true;
                rule.setIp("00.000.00.000");
            }
            if(null == rule.getCreationDate())
            {
                needToSave = true;
                rule.setCreationDate(currentDate);
            }
            if(StringUtilities.isEmptyTrim(rule.getFirstVersionCode()))
            {
                needToSave = true;
                // The rule's own code becomes its first version code; a rule "rule1" with a blank
                // first version code gets "rule1".
                rule.setFirstVersionCode(rule.getCode());
            }
            if(rule.getVersion() <= 0)
            {
                needToSave = true;
                // A version of 0 or below becomes 1; positive versions stay as they are.
                rule.setVersion(1);
            }
            // сохранение при необходимости
            if(needToSave)
            {
                metaStorage.save(rule, "mailProcessorRule", rule.getCode());
            }
        }
    }

}
