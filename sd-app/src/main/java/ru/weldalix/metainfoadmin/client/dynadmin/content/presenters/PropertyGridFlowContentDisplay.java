/*
 * Display contract for a property grid shown inside an admin flow content frame, combining the
 * grid's and the frame's operations.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.presenters;

import ru.weldalix.core.client.content.property.PropertyGridContentDisplay;
import ru.weldalix.metainfoadmin.client.common.content.FlowContentDisplay;

public interface PropertyGridFlowContentDisplay extends PropertyGridContentDisplay, FlowContentDisplay
{
}
