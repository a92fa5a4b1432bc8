/*
 * Chooses the link check that matches the class of the objects being acted on.
 */
package ru.weldalix.dynaform.client.toolbar.multi.linkcheck;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Фабрика проверок связанности
 * 
 */
public interface LinkCheckFactory
{
    public LinkCheck create(ClassFqn fqn);
}
