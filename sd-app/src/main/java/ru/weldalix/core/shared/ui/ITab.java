package ru.weldalix.core.shared.ui;

/**
 * Tab
 */
public interface ITab extends UIComponent
{
}
