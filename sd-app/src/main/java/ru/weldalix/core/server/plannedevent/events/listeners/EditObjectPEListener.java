package ru.weldalix.core.server.plannedevent.events.listeners;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.events.AfterObjectEditedEvent;

/**
 * Листенер редактирования объекта
 */
@Component
public class EditObjectPEListener extends AbstractChangeObjectPEListener<AfterObjectEditedEvent>
{}
