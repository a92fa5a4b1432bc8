/*
 * Maps employees to DTOs through the default mapper and changes only the password attribute.
 */
package ru.weldalix.core.server.bo.employee;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.DefaultMetaObjectToDtObjectMapper;
import ru.weldalix.core.server.mapper.MappingContext;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.metainfo.shared.elements.Attribute;

@Component
public class EmployeeDtoMapper extends DefaultMetaObjectToDtObjectMapper<Employee>
{

    public EmployeeDtoMapper()
    {
        super(Employee.class);
    }

    @Override
    protected Object convertValue(Employee from, Attribute attr, Object value, DtoProperties properties, MappingContext mappingContext)
    {
        // Whatever the stored value, even null, the DTO gets the fixed mask, so the real password
        // never enters it.
        if("password".equals(attr.getCode()))
        {
            // пароль всегда скрывается маской
            return "•••••••";
        }
        else
        {
            return super.convertValue(from, attr, value, properties, mappingContext);
        }
    }

}
