/*
 * Builds the report template view as a titled tab page with its tab bar hidden, so it shows one
 * untitled tab that holds the instance table. The toolbar goes into the fixed header after the
 * navigation panel. Styles for the table and toolbar are set up before the widgets are placed.
 * Through the two getters, the presenter reaches the table, to attach columns and data, and the
 * toolbar, to add buttons.
 */
package ru.weldalix.reports.client.dynaform.template;

import com.google.gwt.user.cellview.client.CellTable;
import com.google.gwt.user.client.ui.IsWidget;

import javax.inject.Inject;

import ru.weldalix.core.client.CellTableWithRowsId;
import ru.weldalix.core.client.DisplayHolder;
import ru.weldalix.core.client.TitledTabDisplayImpl;
import ru.weldalix.core.client.content.tabbar.TitledCompactTabDisplayImpl;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplay;
import ru.weldalix.core.client.styles.HoverCellTableResources;
import ru.weldalix.core.client.styles.TableRowStyles;
import ru.weldalix.core.client.widgets.NavigationLineWidget;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.navigation.ShowNavigationPanel;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.reports.client.common.ReportsResources;

/**
 * All collaborators come from constructor injection, so each instance owns its own table, toolbar
 * and header widgets.
 */
public class ReportTemplateDisplayImpl extends TitledTabDisplayImpl implements ReportTemplateDisplay
{
	@Inject
	public ReportTemplateDisplayImpl(DisplayHolder displayHolder,
		CellTableWithRowsId<DtObject, HoverCellTableResources> table, TableRowStyles<DtObject> rowStyles,
		ButtonToolBarDisplay toolBar, ReportsResources resources, WidgetResources widgetResources,
		NavigationLineWidget navigationLine, ShowNavigationPanel showNavigationPanel, TitledCompactTabDisplayImpl tabPanel)
	{
		super(navigationLine, tabPanel);
		this.table = table;
		this.toolBar = toolBar;
		// The page has a single tab, so the tab bar is hidden and only its content is shown.
		this.tabPanel.getTabBar().setVisible(false);
		// Index 0 puts the navigation panel first in the header, ahead of anything added later.
		fixedInnerHeader.insert(showNavigationPanel, 0);
		// Styles are applied before the table and toolbar are attached to the page.
		fillWidgets(rowStyles, resources, widgetResources);

		// The tab has an empty title, which matches the hidden tab bar; the holder passed here
		// receives the table below.
		addTabWidget("", displayHolder, "ReportsList");

		// The toolbar follows the navigation panel, the only widget of the header before it.
		fixedInnerHeader.add(toolBar.asWidget());
		// The table is added through its IsWidget view, so it goes into the tab's holder and not
		// straight into the header.
		displayHolder.add((IsWidget)table);
	}

	@Override
	public CellTable<DtObject> getTable()
	{
		return table;
	}

	@Override
	public ButtonToolBarDisplay getToolbar()
	{
		return toolBar;
	}

	/**
	 * Stays protected so a subclass can apply different styling; it is called once, from the
	 * constructor.
	 */
	protected void fillWidgets(TableRowStyles<DtObject> rowStyles, ReportsResources resources,
		WidgetResources widgetResources)
	{
		// The reports stylesheet has to be injected before its class names below have any visual
		// effect.
		resources.reports().ensureInjected();
		table.setRowStyles(rowStyles);
		table.addStyleName(widgetResources.tables().tableStyle3());
		table.addStyleName(resources.reports().reportInstancesList());
		toolBar.addStyleName(resources.reports().reportsToolBar());
	}

	/**
	 * Package-private fields; the constructor sets them and the getters return them.
	 */
	ButtonToolBarDisplay toolBar;
	CellTableWithRowsId<DtObject, HoverCellTableResources> table;
}
