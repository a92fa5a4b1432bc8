/*
 * Read-only attribute telling whether an employee is a performer: not removed, with a non-empty
 * license, and without the notLicensed code.
 */
package ru.weldalix.core.server.bo.employee;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.common.SecuredAccessor;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;

@Component(PerformerAccessor.NAME)
public class PerformerAccessor extends SecuredAccessor<Employee>
{
    /** Название */
    public static final String NAME = "employeePerformerAccessor";

    @Override
    protected Object internalGet(Employee object, Attribute attr)
    {
        // Example: a license of {notLicensed}, or any removed employee, gives false, while an
        // active employee with {A} gives true.
        return !object.isRemoved() && !ObjectUtils.isEmpty(object.getLicense())
            && !object.getLicense().contains("notLicensed");
    }

    @Override
    protected void internalSet(Employee object, Attribute attr, Object value) throws UnsupportedOperationException
    {
        throw new UnsupportedOperationException();
    }
}
