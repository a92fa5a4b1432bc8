/*
 * Marks form components; adds no members beyond the UIComponent contract.
 */
package ru.weldalix.core.shared.ui;

public interface IForm extends UIComponent
{
}
