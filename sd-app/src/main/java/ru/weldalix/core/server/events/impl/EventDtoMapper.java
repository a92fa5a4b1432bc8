package ru.weldalix.core.server.events.impl;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.autorize.SimpleAuthorizationContext;
import ru.weldalix.core.server.bo.DefaultMetaObjectToDtObjectMapper;
import ru.weldalix.core.server.events.Event;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Преобразователь для сущности Event из DB в DtObject
 * 
 */
@Component
public class EventDtoMapper extends DefaultMetaObjectToDtObjectMapper<Event>
{
    /**
     * Класс - контролер доступа: разрешаем только объектам, участвующим в событии.
     * 
     */
    protected static class EventPermissionChecker extends SourcePermissionChecker
    {
        /**
         * Создает контроллер доступа, проверяющий право "EventView" на объекты, участвующие в событии.
         */
        public EventPermissionChecker()
        {
            // The right checked on the objects involved in the event.
            super("EventView");
        }

        @Override
        public boolean check(Object obj)
        {
            Event event = (Event)obj;
            IHasMetaInfo subject = this.getSource(event.getSubjectUUID());
            IHasMetaInfo parent = this.getSource(event.getSubjectParentUUID());

            // Neither side could be loaded, so access is denied.
            if (null == subject && null == parent)
            {
                return false;// can't load EVENT OWNER
            }

            // Access is granted if the user has the right on either object. checkPermission is
            // called with null when only one side loaded.
            return this.checkPermission(subject) || this.checkPermission(parent);
        }
    }

    /**
     * Конструктор.
     */
    public EventDtoMapper()
    {
        // The mapper applies this checker to every event it maps.
        super(Event.class, new EventPermissionChecker());
    }

    /**
     * @see ru.weldalix.core.server.bo.DefaultMetaObjectToDtObjectMapper#getAttrPermission(ru.weldalix.core.server.autorize.SimpleAuthorizationContext,
     * ru.weldalix.metainfo.shared.elements.Attribute, boolean)
     */
    @Override
    protected boolean getAttrPermission(SimpleAuthorizationContext ctx, Attribute attr, boolean edit)
    {
        /**
         * Можно только просмотр атрибутов
         */
        return !edit;
    }
}
