/*
 * Holds what each cell controller needs to fill a row: the bus for settings events, the target
 * table, the section code and the current default settings id.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.cells;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.ui.FlexTable;

/**
 * Контекст ячейки таблицы быстрых настроек.
 */
public class AdvlistSettingsListCellContext
{
	private final EventBus	eventBus;
	private final FlexTable	table;
	private final String	sectionCode;
	/**
	 * This is the only mutable field; setCurrentDefaultSettingsId lets one context follow a change
	 * of default without being rebuilt.
	 */
	private long			currentDefaultSettingsId;

	public AdvlistSettingsListCellContext(
			EventBus eventBus,
			FlexTable table,
			String sectionCode,
			long currentDefaultSettingsId)
	{
		this.eventBus = eventBus;
		this.table = table;
		this.sectionCode = sectionCode;
		this.currentDefaultSettingsId = currentDefaultSettingsId;
	}

	public long getCurrentDefaultSettingsId()
	{
		return currentDefaultSettingsId;
	}

	public EventBus getEventBus()
	{
		return eventBus;
	}

	public String getSectionCode()
	{
		return sectionCode;
	}

	public FlexTable getTable()
	{
		return table;
	}

	public void setCurrentDefaultSettingsId(long currentDefaultSettingsId)
	{
		this.currentDefaultSettingsId = currentDefaultSettingsId;
	}

}
