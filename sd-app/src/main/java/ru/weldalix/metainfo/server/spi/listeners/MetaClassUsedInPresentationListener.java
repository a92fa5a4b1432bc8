/*
 * Blocks deletion of a metaclass while an attribute's edit presentation names it in the
 * "suggestionClassFqn" property. It checks every attribute that is declared or overridden in each
 * metaclass and collects the full titles of the matches. On any match it cancels the event with a
 * single message that lists them.
 */
package ru.weldalix.metainfo.server.spi.listeners;

import java.util.ArrayList;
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
 * Проверка использования компонентов в представлениях
 * 
 *
 */
@Component
public class MetaClassUsedInPresentationListener implements ApplicationListener<BeforeMetaClassDeleteEvent>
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
        // The property may hold either a ClassFqn or its string form, so both are compared. A
        // stored ClassFqn matches through fqn.equals, and a stored string equal to fqn.toString()
        // matches through strFqn.equals.
        String strFqn = fqn.toString();

        List<String> attrTitles = new ArrayList<>();
        for (MetaClass clz : metainfoService.getMetaClasses())
            for (Attribute attr : clz.getAttributes())
                if (attr.isOverrided() || attr.getDeclaredMetaClass().equals(clz.getFqn()))
                {
                    Object value = attr.getEditPresentation().getProperty("suggestionClassFqn");
                    if (value == null)
                        continue;
                    if (fqn.equals(value) || strFqn.equals(value))
                        attrTitles.add(metainfoFormatters.getFullAttrTitle(clz, attr));
                }

        if (!attrTitles.isEmpty())
        {
            // The flag becomes true only when the titles outnumber ErrorDetails.MAX_FOUND_OBJECTS.
            event.setManyFoundReasons(attrTitles.size() > ErrorDetails.MAX_FOUND_OBJECTS);
            event.cancel();

            String metaClassTitle = metainfoFormatters.getMetaClassTitle(metaClass);
            event.addMessage(
                    messages.getMessage("ErrorDetails.usedInAttrPresentation", metaClassTitle, StringUtilities.join(attrTitles)));
        }
    }

}
