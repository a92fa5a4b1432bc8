/*
 * View of a lists part that exposes the panel holding its lists.
 */
package ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists;

import com.google.gwt.user.client.ui.FlowPanel;

import ru.weldalix.core.client.mvp.Display;

public interface ListsPartDisplay extends Display
{
	FlowPanel getPanel();
}
