/*
 * Renders a license attribute, a collection of license group codes, as one escaped line of titles.
 * create either stops at a not-licensed message or maps each code through getTitle, sorts the
 * titles ignoring case and joins them.
 */
package ru.weldalix.core.client.attr.presentation.factories.view.html;

import com.google.common.collect.Lists;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.commons.shared.utils.ComparatorUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.AttributeHtmlFactoryImpl;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.licensing.LicensingService;
import ru.weldalix.core.shared.licensing.LicenseGroupDto;

/**
 * Используется для представления типа атрибута AttributeType.license
 * 
 * 
 */
@Singleton
public class AttributeLicenseHtmlFactoryImpl
        extends AttributeHtmlFactoryImpl<Collection<String>, AttributePrsGinModule.LicenseView>
{
    @Inject
    LicensingService licensingService;
    
    @Inject
    CommonMessages messages;
  
    @Override
    public SafeHtml create(PresentationContext context, Collection<String> value)
    {
        // If the notLicensed marker is present, only the not-licensed message is shown, whatever
        // other codes the collection holds.
        if (value.contains("notLicensed"))
        {
            return SafeHtmlUtils.fromString(messages.notLicensedUser());
        }
        ArrayList<String> resultList = Lists.newArrayList();
        for(String item : value)
        {
            resultList.add(getTitle(item));
        }
        
        // Sorting happens after mapping, so the order follows the displayed titles, not the codes.
        Collections.sort(resultList, ComparatorUtils.<String>ignoreCaseComparator());
        return SafeHtmlUtils.fromString(StringUtilities.join(resultList));
    }
    
    /**
     * Resolves a code through LicensingService. An unknown group gives the licenseNotExists
     * message built from the code, and a group with a blank or whitespace-only title falls back to
     * the code itself. Otherwise the group title is used. Example: codes x and y, where only x has
     * title beta, yield beta and y.
     */
    private String getTitle(String value)
    {
        LicenseGroupDto grp = licensingService.getLicenseGroup(value);
        
        if (null == grp)
        {
            return messages.licenseNotExists(value);
        }
        
        String title = grp.getTitle();
        if (StringUtilities.isEmptyTrim(title))
        {
            return value;
        }
        
        return title;
    }
}
