package ru.weldalix.core.server.plannedevent.events.listeners;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.events.AfterObjectCreatedEvent;

/**
 * Листенер добавления объекта
 */
@Component
public class AddObjectPEListener extends AbstractChangeObjectPEListener<AfterObjectCreatedEvent>
{}
