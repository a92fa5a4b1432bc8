/*
 * Builds the button panel for the flow content display passed as parent.
 */
package ru.weldalix.metainfoadmin.client.common.content;

public interface ActionContentPanelDisplayFactory
{
    ActionContentPanelDisplay create(AbstractFlowContentDisplay parent);
}
