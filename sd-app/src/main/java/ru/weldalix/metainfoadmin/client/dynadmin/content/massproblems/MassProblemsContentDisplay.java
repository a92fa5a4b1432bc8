/*
 * Display for a mass-problems content that lets the presenter swap the presentation widget shown
 * inside it.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.massproblems;

import com.google.gwt.user.client.ui.IsWidget;

import ru.weldalix.metainfoadmin.client.common.content.FlowContentDisplay;

public interface MassProblemsContentDisplay extends FlowContentDisplay
{
    void addWidget(IsWidget widget);
    void removeWidget(IsWidget widget);
}
