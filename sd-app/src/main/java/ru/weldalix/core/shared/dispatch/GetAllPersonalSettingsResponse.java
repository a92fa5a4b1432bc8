/*
 * Reply carrying the available themes, copied and sorted by code when built, so clients receive
 * them in a fixed order.
 */
package ru.weldalix.core.shared.dispatch;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.core.shared.personalsettings.Theme;

public class GetAllPersonalSettingsResponse implements Result
{
	/**
	 * Orders themes by the natural order of their codes; a theme with a null code throws during
	 * sorting.
	 */
	private static final Comparator<Theme> THEME_COMPARATOR = new Comparator<Theme>()
	{
		@Override
		public int compare(Theme o1, Theme o2)
		{
			return o1.getCode().compareTo(o2.getCode());
		}
	};
	private
	ArrayList<Theme> themes;

	/** Создаёт ответ с темами, отсортированными по коду */
	public GetAllPersonalSettingsResponse(Collection<Theme> themes)
	{
		// Copying before sorting leaves the caller's collection unsorted and unchanged.
		this.themes = Lists.newArrayList(themes);
		Collections.sort(this.themes, THEME_COMPARATOR);
	}

	/** Конструктор для использования при сериализации */
	@SuppressWarnings("unused")
	protected GetAllPersonalSettingsResponse()
	{
	}

	/** Возвращает коллекцию тем */
	public List<Theme> getThemes()
	{
		// Returns the internal list, so edits by a caller change this response.
		return themes;
	}
}
