/*
 * Property grid view that also fulfils the Display contract; injection uses
 * PropertyGridDisplayImpl by default.
 */
package ru.weldalix.core.client.content.property;

import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.mvp.Display;

@ImplementedBy(PropertyGridDisplayImpl.class)
public interface PropertyGridDisplay extends PropertyGridContentDisplay, Display
{
}
