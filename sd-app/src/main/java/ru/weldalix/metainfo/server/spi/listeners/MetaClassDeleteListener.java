package ru.weldalix.metainfo.server.spi.listeners;

import javax.inject.Inject;

import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.metainfo.server.BeforeMetaClassDeleteEvent;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.elements.CatalogImpl;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * В случае, если метакласс используется в каталоге, то удаление метакласса
 * запрещается.
 * Для расширения списка слушателей удаления метакласса, можно расширить
 * или реализовать {@link BeforeMetaClassDeleteEvent} и зарегистрировать слушателя события.
 *
 */
@Component
public class MetaClassDeleteListener implements ApplicationListener<BeforeMetaClassDeleteEvent>
{
    @Inject
    MetainfoServiceBean metainfoService;
    @Inject
    MessageFacade messages;

    @Override
    public void onApplicationEvent(BeforeMetaClassDeleteEvent event)
    {
        //Нельзя допустить удаление класса если этот класс используется в каком то справочнике
        MetaClass metaClass = (MetaClass) event.getSource();
        // A class that serves as the item class of a catalog cannot be deleted; the event is
        // cancelled and the message names both titles.
        CatalogImpl catalog = metainfoService.findCatalogByItemMetaClassFqn(metaClass.getFqn());
        if(null != catalog)
        {
            event.cancel();
            event.addMessage(messages.getMessage("metainfo.MetaClassDeleteListener.CatalogReference", metaClass.getTitle(), catalog.getTitle()));
        }
    }

}
