/*
 * Formats a collection of license codes for the "licenseView" presentation as one joined string.
 * Each code is looked up as a license group, and its title is used when it is non-empty, otherwise
 * the raw code. The list is sorted case-insensitively before joining. An empty collection, or one
 * containing "notLicensed", yields the localized unlicensed-user text instead.
 */
package ru.weldalix.core.server.license;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.ComparatorUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.license.conf.AbstractLicenseGroup;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.attr.FormatterComponent;
import ru.weldalix.core.shared.attr.FormatterContext;
import ru.weldalix.core.shared.attr.formatters.AbstractFormatter;
import ru.weldalix.core.shared.utils.ObjectUtils;

@FormatterComponent(presentations = "licenseView")
public class LicensingFormatter extends AbstractFormatter<Collection<String>>
{
    @Inject
    LicensingService licensingService;
    @Inject
    MessageFacade messages;

    @Override
    protected String formatNotNull(FormatterContext context, Collection<String> value)
    {
        // The notLicensed marker takes precedence even when other codes are present, so a mixed
        // set is still shown as unlicensed.
        if (value.contains("notLicensed") || ObjectUtils.isEmpty(value))
        {
            return messages.getMessage("unlicensedUser");
        }
        ArrayList<String> resultList = Lists.newArrayList();
        for(String item : value)
        {
            AbstractLicenseGroup licenseGroup = licensingService.getLicenseGroup(item);
            if(null != licenseGroup && !StringUtilities.isEmpty(licenseGroup.getTitle()))
            {
                resultList.add(licenseGroup.getTitle());
            }
            else
            {
                resultList.add(item);
            }
        }
        Collections.sort(resultList, ComparatorUtils.<String>ignoreCaseComparator());
        return StringUtilities.join(resultList);
    }
}
