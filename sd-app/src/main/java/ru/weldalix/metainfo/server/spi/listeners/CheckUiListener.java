/*
 * Cancels a matching event when any UI form fails validation. Every form from MetainfoServiceBean
 * is validated against its declared metaclass. A CheckUsageException counts as a failure, and the
 * metaclass title is appended to a buffer for that form's kind. If anything failed, the event is
 * canceled and one message is added per non-empty buffer, in the order window, new-entry form,
 * edit form.
 */
package ru.weldalix.metainfo.server.spi.listeners;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.metainfo.server.AbstractCancelMessage;
import ru.weldalix.metainfo.server.AfterAttributeDeleteEvent;
import ru.weldalix.metainfo.server.AfterAttributeGroupDeleteEvent;
import ru.weldalix.metainfo.server.AfterMetaClassDeleteEvent;
import ru.weldalix.metainfo.server.CheckUsageException;
import ru.weldalix.metainfo.server.spi.MetainfoFormatters;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.UIValidator;
import ru.weldalix.metainfo.shared.ContentInfo;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Перед удалением метакласса, группы или атрибута
 * проверяем,используется ли он в какой-нибудь форме.
 *
 */
@Component
public class CheckUiListener implements ApplicationListener<AbstractCancelMessage>
{
    /**
     * Events are matched by exact class in onApplicationEvent, so a subclass of any of these
     * events is ignored. The listener receives every AbstractCancelMessage and filters it here.
     */
    private final static List<Class<? extends AbstractCancelMessage>> EVENTS = Arrays.asList(CheckUIEvent.class,
            AfterMetaClassDeleteEvent.class, AfterAttributeDeleteEvent.class, AfterAttributeGroupDeleteEvent.class);

    @Inject
    private MetainfoServiceBean metainfoService;

    @Inject
    private MessageFacade messages;

    @Inject
    private UIValidator uiValidator;

    @Inject
    private MetainfoFormatters metainfoFormatters;

    @Override
    public void onApplicationEvent(AbstractCancelMessage event)
    {
        if(!EVENTS.contains(event.getClass()))
            return;

        Collection<ContentInfo> forms = metainfoService.getUiForms();

        boolean foundUsage = false;
        // Накапливаем заголовки метаклассов по идентификатору формы
        HashMap<String, StringBuilder> errorMessage = new HashMap<String, StringBuilder>();

        // Only these three form ids have buffers. The catch branch looks a buffer up by the form's
        // id, so every validated form is expected to carry one of these ids.
        errorMessage.put("__window__", new StringBuilder());
        errorMessage.put("editForm", new StringBuilder());
        errorMessage.put("newEntryForm", new StringBuilder());

        for(ContentInfo form : forms)
        {
            MetaClass mc = metainfoService.getMetaClass(form.getDeclaredMetaclass());
            try
            {
                uiValidator.validate(mc, form.getContent());
            }
            catch(CheckUsageException e)
            {
                // Each title is prefixed with ", ", and later deleteCharAt(0) strips only the
                // comma. Example: titles A and B build ", A, B", which is reported as " A, B".
                errorMessage.get(form.getFormId()).append(", ").append(metainfoFormatters.getMetaClassTitle(mc));

                foundUsage = true;
            }
        }

        if(foundUsage)
        {
            event.cancel();

            // A buffer stays empty when no form of that kind failed, so its message is skipped.
            if(!StringUtilities.isEmptyTrim(errorMessage.get("__window__").toString()))
            {
                event.addMessage(messages.getMessage("CheckUiListener.usedInWindow",
                        errorMessage.get("__window__").deleteCharAt(0).toString()));
            }
            if(!StringUtilities.isEmptyTrim(errorMessage.get("newEntryForm").toString()))
            {
                event.addMessage(messages.getMessage("CheckUiListener.usedInNewForm",
                        errorMessage.get("newEntryForm").deleteCharAt(0).toString()));
            }
            if(!StringUtilities.isEmptyTrim(errorMessage.get("editForm").toString()))
            {
                event.addMessage(messages.getMessage("CheckUiListener.usedInEditForm",
                        errorMessage.get("editForm").deleteCharAt(0).toString()));
            }
        }
    }
}
