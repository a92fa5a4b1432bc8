/*
 * Turns a client-side MenuItem tree into its stored form. Only code, enabled flag, type, localized
 * title, children and a reduced value are kept; the UUID is not written because the stored item
 * derives it from its code.
 */
package ru.weldalix.core.server.navigationsettings;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.mapper.impl.AbstractMapper;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.core.shared.navigationsettings.AddButtonValue;
import ru.weldalix.core.shared.navigationsettings.MenuItem;
import ru.weldalix.core.shared.navigationsettings.Reference;
import ru.weldalix.metainfo.shared.MetainfoUtils;

/**
 * Сериализатор объекта в структуру метахранилища
 */
@Component
public class MenuItemToMetaStorageMapper extends AbstractMapper<MenuItem, MenuItemValue>
{
	/**
	 * Creator for child items, yielding empty MenuItemValue objects for transform to fill.
	 */
	public static final MappingService.ObjectCreator<MenuItem, MenuItemValue> MENU_ITEM_TO_CREATOR = new MappingService.ObjectCreator<MenuItem, MenuItemValue>()
	{
		@Override
		public MenuItemValue create(MenuItem from)
		{
			return new MenuItemValue();
		}
	};

	@Inject
	private MetainfoUtils metainfoUtils;

	@Inject
	private MappingService mappingService;

	public MenuItemToMetaStorageMapper()
	{
		super(MenuItem.class, MenuItemValue.class);
	}

	@Override
	public void transform(MenuItem from, MenuItemValue to, DtoProperties properties)
	{
		to.setCode(from.getCode());
		to.setEnabled(from.isEnabled());
		to.setType(from.getType());
		to.setValue(convertValueToMetaStorage(from.getType(), from.getValue())); // можно задействовать реализации сериализации
		to.setChildren(mappingService.transform(from.getChildren(), MENU_ITEM_TO_CREATOR));
		// The title is written into the stored item's lazily created localized list.
		metainfoUtils.setLocalizedValue(to.getTitle_3(), from.getTitle());
	}

	private Object convertValueToMetaStorage(MenuItem.MenuItemType type, Object value)
	{
		switch (type)
		{
			// Only the fqns are kept; the DtObjects and the formatted title are rebuilt from them
			// on read.
			case addButton:
				return ((AddButtonValue)value).getFqns();
			// Keeps class and tab UUIDs; the display title is recomputed when reading.
			case reference:
				final Reference reference = (Reference)value;
				return new ReferenceValue(reference.getClassFqn(), reference.getTabUUIDs());
			default:
				return value;
		}
	}
}
