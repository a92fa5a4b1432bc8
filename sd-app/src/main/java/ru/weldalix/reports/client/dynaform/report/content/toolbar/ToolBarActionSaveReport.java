/*
 * Key type that names the save-report single toolbar action.
 */
package ru.weldalix.reports.client.dynaform.report.content.toolbar;

import ru.weldalix.dynaform.client.toolbar.single.ToolBarActionSingle;

public class ToolBarActionSaveReport extends ToolBarActionSingle
{
}
