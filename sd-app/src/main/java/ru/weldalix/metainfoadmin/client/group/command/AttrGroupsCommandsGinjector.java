package ru.weldalix.metainfoadmin.client.group.command;

import com.google.gwt.inject.client.Ginjector;

/**
 * Инжектор для всех классов, принимающих внедренные параметры
 */
public interface AttrGroupsCommandsGinjector extends Ginjector
{
}
