/*
 * Blocks deletion of a metaclass type while an attribute of type "caseList" holds that type's fqn
 * in its default value. On a BeforeMetaClassDeleteEvent it walks every metaclass and each of its
 * attributes. It collects the full titles of the attributes that match, and if any are found it
 * cancels the event and adds one message that lists them.
 */
package ru.weldalix.metainfo.server.spi.listeners;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.util.ErrorDetails;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.metainfo.server.BeforeMetaClassDeleteEvent;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.MetainfoFormatters;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Проверка использования компонентов в аттрибутах
 * 
 *
 */
@Component
public class MetaClassUsedInAttrDefaultValueListener implements ApplicationListener<BeforeMetaClassDeleteEvent>
{
    
    @Inject
    MessageFacade messages;

    @Inject
    MetainfoService metainfoService;

    @Inject
    MetainfoFormatters metainfoFormatters;

    @Override
    public void onApplicationEvent(BeforeMetaClassDeleteEvent event)
    {       
        MetaClass metaClass = (MetaClass)event.getSource();
        ClassFqn fqn = metaClass.getFqn();

        // Only non-class fqns are checked; for a class fqn the method returns at once and leaves
        // the event untouched.
        if (fqn.isClass())
            return;

        List<String> attrTitles = new ArrayList<>();
        for (MetaClass clz : metainfoService.getMetaClasses())
            for (Attribute attr : clz.getAttributes())
                if (attr.isOverrided() || attr.getDeclaredMetaClass().equals(clz.getFqn()))
                    if ("caseList".equals(attr.getType().getCode()))
                    {
                        Object defValue = attr.getDefaultValue();
                        // A null or non-collection default value is ignored; the membership test
                        // relies on equals of the fqn.
                        if (defValue != null && defValue instanceof Collection)
                            if (((Collection)defValue).contains(fqn))
                                attrTitles.add(metainfoFormatters.getFullAttrTitle(clz, attr));
                    }

        if (!attrTitles.isEmpty())
        {
            // The many-reasons flag is set only when the number of titles is greater than
            // ErrorDetails.MAX_FOUND_OBJECTS, and it is set before cancelling.
            event.setManyFoundReasons(attrTitles.size() > ErrorDetails.MAX_FOUND_OBJECTS);
            event.cancel();

            String metaClassTitle = metainfoFormatters.getMetaClassOnDeleteTitle(event, metaClass);
            event.addMessage(
                    messages.getMessage("ErrorDetails.usedAsDefaultValue", metaClassTitle, StringUtilities.join(attrTitles)));
        }
    }
}
