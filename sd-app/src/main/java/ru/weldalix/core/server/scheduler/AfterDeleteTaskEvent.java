/*
 * Spring application event for a deleted scheduler task; it carries only the source object given
 * to the constructor.
 */
package ru.weldalix.core.server.scheduler;

import org.springframework.context.ApplicationEvent;

/**
 * Данное событие наступает<br/>
 * После удаления задачи
 */
public class AfterDeleteTaskEvent extends ApplicationEvent {

    private static final long serialVersionUID = -4030262237550173492L;

    public AfterDeleteTaskEvent(Object source) {
        super(source);
    }



}
