package ru.weldalix.metainfo.client.ui;

import ru.weldalix.metainfo.shared.ui.SelectCase;

/**
 * Label for SelectCase flow content
 */
public interface SelectCaseMessages extends ContentMessages<SelectCase>
{
}
