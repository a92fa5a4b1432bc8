/*
 * Blocks deletion of an attribute that a timer definition still uses as its time zone, service
 * time or resolution time attribute. For each BeforeAttributeDeleteEvent it scans all timer
 * definitions. It keeps those that reference the attribute's code and have a target type
 * assignable to the attribute's declaring metaclass. If any remain, it cancels the event and adds
 * a message listing up to three of their titles.
 */
package ru.weldalix.core.server.timer;

import com.google.common.collect.Lists;

import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.metainfo.server.BeforeAttributeDeleteEvent;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Перехватывает удаление атрибута.
 *
 */
@Component(AttributeDeleteListener.ID)
public class AttributeDeleteListener implements ApplicationListener<BeforeAttributeDeleteEvent>
{
    public static final String ID = "attributeDeleteListenerForTimerDefinition";
    static final Logger LOG = LoggerFactory.getLogger(AttributeDeleteListener.class);
    @Inject
    MetainfoServiceBean metainfoService;
    @Inject
    MessageFacade messages;
    @Inject
    I18nUtil i18nUtil;

    /**
     * @see org.springframework.context.ApplicationListener#onApplicationEvent(org.springframework.context.ApplicationEvent)
     */
    @Override
    public void onApplicationEvent(BeforeAttributeDeleteEvent event)
    {
        Attribute attr = (Attribute)event.getSource();
        String code = attr.getCode();
        List<TimerDefinition> items = Lists.newArrayList();
        for(TimerDefinition td : metainfoService.getTimerDefinitions())
        {
            // Definitions that do not reference this code in any of the three fields are skipped.
            if(!code.equals(td.getTimeZoneAttribute()) && !code.equals(td.getServiceTimeAttribute()) && !code.equals(td.getResolutionTimeAttribute()))
                continue;
            for(ClassFqn fqn : td.getTargetTypes())
            {
                // The break means a definition is added only once, even if several of its target
                // types match.
                if(metainfoService.getMetaClass(fqn).isAssignableTo(attr.getDeclaredMetaClass()))
                {
                    items.add(td);
                    break;
                }
            }
        }
        // With no matching definitions the deletion proceeds untouched.
        if(items.isEmpty())
            return;
        event.cancel();
        // в сообщении перечисляются не более трёх определений таймеров
        int sz = Math.min(3, items.size());
        String existedObjects = StringUtilities.join(items.subList(0, sz), i18nUtil.getTitleExtractor());
        // For example, five matching definitions produce the first three titles followed by the
        // "etc" message.
        if(items.size() > 3) 
        {
            existedObjects += " " + messages.getMessage("objectsExistsListener.etc");
        }
        String msg = messages.getMessage("attrUsedInTimerDefinitions", existedObjects);
        event.addMessage(msg);
    }
    
}
