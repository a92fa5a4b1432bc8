package ru.weldalix.core.client.widgets;

import com.google.gwt.user.client.ui.TextBox;

/**
 * Текстовое поле ввода
 */
public class NauTextBox extends TextBox implements HasValueOrThrow<String>
{
}
