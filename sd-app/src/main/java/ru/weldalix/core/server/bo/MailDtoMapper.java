/*
 * Maps Mail objects to DTOs with the default meta-object mapper, except for the attributes
 * createdObjects, addedComments and editedObjects. For those, objectLoaderService is first asked
 * whether the referenced object still exists. If it does not, the result is a bare SimpleDtObject
 * built from its uuid, with objectDeleted set to true, instead of the normally mapped value.
 */
package ru.weldalix.core.server.bo;

import com.google.common.collect.Sets;

import java.util.Set;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.mail.Mail;
import ru.weldalix.core.server.mapper.MappingContext;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.metainfo.shared.elements.Attribute;

@Component
public class MailDtoMapper extends DefaultMetaObjectToDtObjectMapper<Mail>
{
    private static final Set<String> checkedAttrCode = Sets.newHashSet("createdObjects", "addedComments", "editedObjects");
    public MailDtoMapper()
    {
        super(Mail.class);
    }

    public MailDtoMapper(Class<Mail> from)
    {
        super(from);
    }

    @Override
    protected Object convertValue0(Mail from, Attribute attr, Object value, DtoProperties properties, MappingContext mappingContext)
    {
        boolean needCheckCreadetObjectExist = from instanceof Mail && checkedAttrCode.contains(attr.getCode());
        // For the three checked attributes, the value is cast to IUUIDIdentifiable to read its
        // uuid, so it must be such an object. Every other attribute goes straight to the
        // superclass conversion.
        if(needCheckCreadetObjectExist && !objectLoaderService.isObjectExists(((IUUIDIdentifiable)value).getUUID()))
        {
            DtObject res = new SimpleDtObject(((IUUIDIdentifiable)value).getUUID(), "");
        	res.setProperty("objectDeleted", Boolean.TRUE);
        	return res;
        }
    	return super.convertValue0(from, attr, value, properties, mappingContext);
    }

}
