/*
 * Formats a licence value for display. Null becomes an empty string and any non-collection becomes
 * its toString. A collection of licence group codes becomes their titles, sorted
 * case-insensitively and joined. A collection that contains the "notLicensed" marker is shown as
 * the not-licensed message instead.
 */
package ru.weldalix.core.client.formatters;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.ComparatorUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.licensing.LicensingService;
import ru.weldalix.core.shared.attr.Formatter;
import ru.weldalix.core.shared.attr.FormatterContext;
import ru.weldalix.core.shared.licensing.LicenseGroupDto;

/**
 * Форматер для выведения прав лицензирования.
 */
public class LicensingFormatter implements Formatter
{
    @Inject
    LicensingService licensingService;
    
    @Inject
    CommonMessages messages;
    
    /* (non-Javadoc)
     * @see ru.weldalix.core.shared.attr.Formatter#format(ru.weldalix.core.shared.attr.FormatterContext, java.lang.Object)
     */
    @Override
    public String format(FormatterContext context, @Nullable Object val)
    {
        if(null == val)
        {
            return "";
        }
        if(val instanceof Collection<?>)
        {
            // The marker wins even when other codes are present in the collection.
            if(((Collection<?>)val).contains("notLicensed"))
            {
                return messages.notLicensedUser();
            }
            ArrayList<String> resultList = Lists.newArrayList();
            // Elements are cast to strings; a code the licensing service does not know, or one
            // whose title is empty, is shown as the raw code.
            for(String item : (Collection<String>)val)
            {
                LicenseGroupDto grp = licensingService.getLicenseGroup(item);
                boolean hasTitle = null != grp && !StringUtilities.isEmpty(grp.getTitle());
                resultList.add(hasTitle ? grp.getTitle() : item);
            }
            // Sorting is on the displayed text, not the code; for example, titles "b" and "A" come
            // out as "A" before "b".
            Collections.sort(resultList, ComparatorUtils.<String>ignoreCaseComparator());
            return StringUtilities.join(resultList);
        }
        return val.toString();
    }

}
