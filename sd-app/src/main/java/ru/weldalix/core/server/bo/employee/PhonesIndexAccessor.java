/*
 * Read-only attribute that joins an employee's phone numbers into one comma-separated string for
 * indexing or display.
 */
package ru.weldalix.core.server.bo.employee;

import java.util.Arrays;
import java.util.List;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.server.utils.StringUtilities;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.common.SecuredAccessor;
import ru.weldalix.metainfo.shared.elements.Attribute;

@Component(PhonesIndexAccessor.NAME)
public class PhonesIndexAccessor extends SecuredAccessor<IEmployee>
{
    /** Название */
    public static final String NAME = "phonesIndexAccessor";

    @Override
    protected Object internalGet(IEmployee object, Attribute attr)
    {
        // Fixed order: city, mobile, internal, home.
        List<String> phones = Arrays.asList(object.getCityPhoneNumber(), object.getMobilePhoneNumber(),
                object.getInternalPhoneNumber(), object.getHomePhoneNumber());
        // Numbers rejected by filterNotEmpty are dropped before joining, so with only city and
        // internal set the result reads like "111, 22".
        return StringUtilities.join(CollectionUtils.filterNotEmpty(phones), ", ");
    }

    @Override
    protected void internalSet(IEmployee object, Attribute attr, Object value) throws UnsupportedOperationException
    {
        throw new UnsupportedOperationException();
    }
}
