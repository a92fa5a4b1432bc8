/*
 * Listens for metaclass-added events and has the DAO factory bind a DAO to the new metaclass, so
 * later lookups by its FQN succeed without a full rebuild.
 */
package ru.weldalix.core.server.bo.impl;

import javax.inject.Inject;

import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

import ru.weldalix.metainfo.server.AfterMetaClassAddEvent;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Подписчик на событие добавления метакласса, который привязывает бин DAO к классу метаинфы.<br>
 */
@Component
public class AddMetaClassDaoFactorySync implements ApplicationListener<AfterMetaClassAddEvent>
{
    @Inject
    private DaoFactoryImpl daoFactory;

    @Override
    public void onApplicationEvent(AfterMetaClassAddEvent event)
    {
        // The event source is the added metaclass; initDao writes straight into the live index.
        daoFactory.initDao((MetaClass)event.getSource());
    }

}
