/*
 * Resets the UI stored for a metaclass that is about to be deleted by passing its fqn to
 * HandlerUtils.resetUI. HandlerUtils is fetched from SpringContext on the first event and reused
 * after that.
 */
package ru.weldalix.metainfo.server.spi.listeners;

import javax.inject.Inject;

import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.metainfo.server.BeforeMetaClassDeleteEvent;
import ru.weldalix.metainfo.server.spi.dispatch.HandlerUtils;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Обеспечивает зачистку ui при удалении класса
 * 
 *
 */
@Component
public class MetaClassUIDeleteListener implements ApplicationListener<BeforeMetaClassDeleteEvent>
{
    @Inject
    SpringContext springContext;
    
    private HandlerUtils handlerUtils;

    @Override
    public void onApplicationEvent(BeforeMetaClassDeleteEvent event)
    {
    	ensureInitialized();
    	
        MetaClass metaClass = (MetaClass)event.getSource();
        handlerUtils.resetUI(metaClass.getFqn());
    }

	/**
	 * Инициализация данного слушателя
	 */
	private void ensureInitialized()
	{
		// Null until the first event; later events reuse the bean found here.
		if(null == handlerUtils)
		{
			handlerUtils = springContext.getBean(HandlerUtils.class);
		}
	}
}
