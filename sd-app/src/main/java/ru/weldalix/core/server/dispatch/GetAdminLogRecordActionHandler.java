/*
 * Loads one admin log record by UUID and returns it as a DtObject holding the record's fields plus
 * the metainfo XML from before and after the logged change. execute calls setProperty, which
 * copies the plain fields and then calls setChanges. setChanges reads the storage changes for the
 * record's metainfo version and lets prepare merge mail processor rule changes into one change per
 * rule. It then masks passwords in mail server configs and joins the old and new bodies into two
 * strings. All parsing and writing of stored values goes through the metaStorage
 * deserialize/serialize pair.
 */
package ru.weldalix.core.server.dispatch;

import com.google.common.base.Predicates;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.AdminLogRecord;
import ru.weldalix.admin.shared.Constants;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.metastorage.impl.StorageValue;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageChange;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageServiceImpl;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.dispatch.GetAdminLogRecordAction;
import ru.weldalix.core.shared.dispatch.GetDtObjectResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.encryption.HasPassword;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.mailreader.shared.receiver.MailProcessorRule;

@Component
public class GetAdminLogRecordActionHandler
        extends AbstractActionHandler<GetAdminLogRecordAction, GetDtObjectResponse>
{
    /**
     * Storage types whose values deserialize to HasPassword; names are matched exactly, and for
     * these types the password is replaced by a mask on both sides.
     */
    private static Set<String> HAS_PASSWORD_TYPES = Sets.newHashSet("OutgoingMailServerConfig",
            "inboundMailServerConfig");

    @Inject
    private MetaStorageServiceImpl metaStorage;

    @Inject
    private IPrefixObjectLoaderService prefixObjectLoader;

    @Override
    public GetDtObjectResponse execute(GetAdminLogRecordAction action, ExecutionContext context) throws DispatchException
    {
        // The UUID must point to an AdminLogRecord, otherwise the cast throws.
        AdminLogRecord adminLogRecord = (AdminLogRecord)prefixObjectLoader.get(action.getUuid());
        DtObject result = new SimpleDtObject(adminLogRecord.getUUID(), "", Constants.AdminLogRecord.FQN);
        setProperty(result, adminLogRecord);

        return new GetDtObjectResponse(result);
    }

    /**
     * An empty body has no password to read, so it yields an empty string and can still be
     * compared with the other side.
     */
    private String getPassword(String serialized, String type)
    {
        if (StringUtilities.isEmpty(serialized))
        {
            return "";
        }
        return ((HasPassword)metaStorage.deserialize(type, serialized)).getPassword();
    }

    /**
     * Round-trips a non-empty body: deserialize, overwrite the password, serialize back; an empty
     * body is returned unchanged, so a missing side stays empty.
     */
    private String hidePassword(String xml, String replacement, String type)
    {
        if (StringUtilities.isEmpty(xml))
        {
            return xml;
        }
        HasPassword obj = (HasPassword)metaStorage.deserialize(type, xml);
        obj.setPassword(replacement);
        return metaStorage.serialize(obj, type);
    }

    /** Предварительная обработка изменений перед обработкой */
    private void prepare(List<MetaStorageChange> changes)
    {
        prepareMailProcessorRule(changes);
    }

    /**
     * Удаление изменений правил обработки почты из списка, сведение нескольких изменений правила к одному
     */
    private void prepareMailProcessorRule(List<MetaStorageChange> changes)
    {
        // Picks out changes whose type, read through TYPE_EXTRACTOR, is "mailProcessorRule".
        Collection<MetaStorageChange> mailRules = CollectionUtils.select(changes,
                Predicates.compose(Predicates.equalTo("mailProcessorRule"), MetaStorageChange.TYPE_EXTRACTOR));
        if (mailRules.isEmpty())
            return;
        // The raw rule changes are dropped here and replaced by the merged changes appended at the
        // end, so rule changes come after all other changes in the output.
        changes.removeAll(mailRules);
        Multimap<String, MailProcessorRule> rules = HashMultimap.create();
        Set<String> deletedRules = Sets.newHashSet();
        for (MetaStorageChange ms : mailRules)
        {
            // A non-empty new body is a rule version grouped under its first-version code; an
            // empty one marks a deletion, remembered by the key of the new storage value.
            if (!ms.getNewValueBody().isEmpty())
            {
                MailProcessorRule newRule = (MailProcessorRule)metaStorage.deserialize("mailProcessorRule", ms.getNewValueBody());
                rules.put(newRule.getFirstVersionCode(), newRule);
            }
            else
            {
                deletedRules.add(ms.getNewValue().getKey());
            }

            // Old versions join the same group; the HashMultimap keeps only one of any equal rule
            // objects.
            if (!ms.getOldValueBody().isEmpty())
            {
                MailProcessorRule oldRule = (MailProcessorRule)metaStorage.deserialize("mailProcessorRule", ms.getOldValueBody());
                rules.put(oldRule.getFirstVersionCode(), oldRule);
            }
        }

        List<MetaStorageChange> newValues = Lists.newArrayList();
        for (Map.Entry<String, Collection<MailProcessorRule>> entry : rules.asMap().entrySet())
        {
            List<MailProcessorRule> values = Lists.newArrayList(entry.getValue());
            // Newest first: with versions 3, 2 and 1 of a live rule, the new side gets 3 and the
            // old side gets 2; for a deleted rule, version 3 goes to the old side and the new side
            // stays null.
            Collections.sort(values, MailProcessorRule.VERSION_COMPARATOR_DSC);
            MetaStorageChange ms = new MetaStorageChange();

            StorageValue oldSv = new StorageValue();
            StorageValue newSv = new StorageValue();
            newSv.setType("mailProcessorRule");
            oldSv.setType("mailProcessorRule");
            // Both sides start empty, so a side with no version stays null.
            newSv.setValue(null);
            oldSv.setValue(null);
            if (deletedRules.contains(entry.getKey()))
            {
                oldSv.setValue(metaStorage.serialize(values.get(0), "mailProcessorRule"));
            }
            else
            {
                newSv.setValue(metaStorage.serialize(values.get(0), "mailProcessorRule"));
                // A single version means the rule was created, so the old side is left null.
                if (values.size() > 1)
                    oldSv.setValue(metaStorage.serialize(values.get(1), "mailProcessorRule"));
            }
            ms.setNewValue(newSv);
            ms.setOldValue(oldSv);
            newValues.add(ms);
        }

        changes.addAll(newValues);
    }

    /**
     * Получения XML до и после изменения метаинфы, затем передается на клиентскую сторону
     */
    private void setChanges(DtObject result, AdminLogRecord adminLogRecord)
    {
        List<MetaStorageChange> changes = metaStorage.getChanges(adminLogRecord.getMetainfoVersion());
        StringBuilder oldXml = new StringBuilder();
        StringBuilder newXml = new StringBuilder();
        prepare(changes);
        for (MetaStorageChange ms : changes)
        {
            String type = ms.getType();

            String oldXmlPart = ms.getOldValueBody();
            String newXmlPart = ms.getNewValueBody();

            // When the two passwords differ, the new side is masked with "######" and the old side
            // with "******". The client can then see that the password changed without seeing it;
            // equal passwords get "******" on both sides.
            boolean hidePassword = HAS_PASSWORD_TYPES.contains(type);
            if (hidePassword)
            {
                String pass1 = getPassword(oldXmlPart, type);
                String pass2 = getPassword(newXmlPart, type);
                boolean isChanged = !ObjectUtils.equals(pass1, pass2);

                oldXmlPart = hidePassword(oldXmlPart, "******", type);
                newXmlPart = hidePassword(newXmlPart, isChanged ? "######" : "******", type);
            }

            // Parts are joined in list order with no separator.
            oldXml.append(oldXmlPart);
            newXml.append(newXmlPart);
        }
        result.setProperty("oldMetainfo", oldXml.toString());
        result.setProperty("newMetainfo", newXml.toString());
    }

    /** Заполнение свойств dtoObject данными записи лога */
    private void setProperty(DtObject result, AdminLogRecord adminLogRecord)
    {
        result.setProperty("actionDate", adminLogRecord.getActionDate());
        result.setProperty("actionType", adminLogRecord.getActionType());
        result.setProperty("authorIP", adminLogRecord.getAuthorIP());
        result.setProperty("authorLogin", adminLogRecord.getAuthorLogin());
        result.setProperty("category", adminLogRecord.getCategory());
        result.setProperty("categoryName", adminLogRecord.getCategoryName());
        // Line breaks become <br> for HTML display; the description must not be null.
        result.setProperty("description", adminLogRecord.getDescription().replace("\n", "<br>"));
        result.setProperty("metainfoVersion", adminLogRecord.getMetainfoVersion());

        // Change XML is added last, after all plain fields.
        setChanges(result, adminLogRecord);
    }
}
