/*
 * Maps MailLogRecord objects to DTOs with the default meta-object mapper, with an extra check on
 * three attributes: createdObjects, addedComments and editedObjects. When the object referenced
 * there no longer exists according to objectLoaderService, the value is replaced by a
 * SimpleDtObject holding the same uuid and the flag objectDeleted = true. Other attributes, and
 * references that still exist, are converted as usual.
 */
package ru.weldalix.core.server.bo;

import com.google.common.collect.Sets;

import java.util.Set;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.mail.MailLogRecord;
import ru.weldalix.core.server.mapper.MappingContext;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.metainfo.shared.elements.Attribute;

@Component
public class MailLogRecordDtoMapper extends DefaultMetaObjectToDtObjectMapper<MailLogRecord>
{
    private static final Set<String> checkedAttrCode = Sets.newHashSet("createdObjects", "addedComments", "editedObjects");
    public MailLogRecordDtoMapper()
    {
        super(MailLogRecord.class);
    }

    public MailLogRecordDtoMapper(Class<MailLogRecord> from)
    {
        super(from);
    }

    @Override
    protected Object convertValue0(MailLogRecord from, Attribute attr, Object value, DtoProperties properties, MappingContext mappingContext)
    {
        boolean needCheckCreadetObjectExist = from instanceof MailLogRecord && checkedAttrCode.contains(attr.getCode());
        // The value is cast to IUUIDIdentifiable only for the listed attribute codes; its uuid
        // drives both the existence check and the placeholder.
        if(needCheckCreadetObjectExist && !objectLoaderService.isObjectExists(((IUUIDIdentifiable)value).getUUID()))
        {
            DtObject res = new SimpleDtObject(((IUUIDIdentifiable)value).getUUID(), "");
        	res.setProperty("objectDeleted", Boolean.TRUE);
        	return res;
        }
    	return super.convertValue0(from, attr, value, properties, mappingContext);
    }

}
