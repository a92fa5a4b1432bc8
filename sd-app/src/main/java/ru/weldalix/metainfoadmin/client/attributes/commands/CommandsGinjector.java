package ru.weldalix.metainfoadmin.client.attributes.commands;

import com.google.gwt.inject.client.Ginjector;

/**
 * G-injector модуля
 */
public interface CommandsGinjector extends Ginjector
{

}
