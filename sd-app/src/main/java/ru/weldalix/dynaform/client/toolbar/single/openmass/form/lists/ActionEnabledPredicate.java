/*
 * Tests a string to decide whether an action is enabled, and also receives list-reloaded events.
 */
package ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists;

import com.google.common.base.Predicate;

import ru.weldalix.objectlist.client.mode.active.data.AdvListReloadedEventHandler;

public interface ActionEnabledPredicate extends Predicate<String>, AdvListReloadedEventHandler
{}
