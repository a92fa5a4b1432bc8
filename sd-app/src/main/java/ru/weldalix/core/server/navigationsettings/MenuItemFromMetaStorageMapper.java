/*
 * Rebuilds a client-side MenuItem tree from its stored form. transform copies the plain fields,
 * takes the localized title, converts the stored value by item type and maps children recursively
 * through the mapping service with the same creator. Add-button values gain their metaclass
 * DtObjects and a formatted title, and reference values gain a display title built by walking the
 * class window form along the stored tab UUIDs.
 */
package ru.weldalix.core.server.navigationsettings;

import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.common.FormattersSrv;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.mapper.impl.AbstractMapper;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.navigationsettings.AddButtonValue;
import ru.weldalix.core.shared.navigationsettings.MenuItem;
import ru.weldalix.core.shared.navigationsettings.Reference;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.MetaClassLoaderFunction;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.Tab;
import ru.weldalix.metainfo.shared.ui.TabBar;
import ru.weldalix.metainfo.shared.ui.Window;

/**
 * Десериализатор объекта из метасторджа
 */
@Component
public class MenuItemFromMetaStorageMapper extends AbstractMapper<MenuItemValue, MenuItem>
{
	/**
	 * Creator handed to the mapping service for child items, yielding empty MenuItem objects for
	 * transform to fill.
	 */
	public static final MappingService.ObjectCreator<MenuItemValue, MenuItem> MENU_ITEM_FROM_CREATOR = new MappingService.ObjectCreator<MenuItemValue, MenuItem>()
	{
		@Override
		public MenuItem create(MenuItemValue from)
		{
			return new MenuItem();
		}
	};

	@Inject
	private MetainfoUtils metainfoUtils;

	@Inject
	private MappingService mappingService;

	@Inject
	private MetainfoService metainfoService;

	@Inject
	private FormattersSrv formatters;

	@Inject
	private MetaClassLoaderFunction fqnToMetaClass;

    @Inject
    private MessageFacade messages;

	public MenuItemFromMetaStorageMapper()
	{
		super(MenuItemValue.class, MenuItem.class);
	}

	@Override
	public void transform(MenuItemValue from, MenuItem to, DtoProperties properties)
	{
		to.setCode(from.getCode());
		to.setEnabled(from.isEnabled());
		to.setTitle(metainfoUtils.getLocalizedValue(from.getTitle_3()));
		to.setType(from.getType());
		to.setUUID(from.getUUID());
		to.setValue(convertValueFromMetaStorage(from.getType(), from.getValue()));
		// Stored items without children hold null here, so the check avoids mapping a null list.
		if (from.getChildren() != null)
		{
			to.getChildren().addAll(mappingService.transform(from.getChildren(), MENU_ITEM_FROM_CREATOR));
		}
	}

	private Object convertValueFromMetaStorage(MenuItem.MenuItemType type, Object value)
	{
		// The type must be set: switching on a null enum throws NullPointerException.
		switch (type)
		{
			case addButton:
				@SuppressWarnings("unchecked")
				ArrayList<ClassFqn> fqns = Lists.newArrayList((List<ClassFqn>)value);
				Collection<MetaClassLite> metaClasses = Collections2.transform(fqns, fqnToMetaClass);
				return new AddButtonValue(fqns,
						Lists.newArrayList(Collections2.transform(metaClasses,
								DtObject.CREATE_FROM_METACLASSLITE)), formatters.groupClassFqnByClassAndFormat(fqns));
			case reference:
				ReferenceValue referenceValue = ((ReferenceValue)value);
				Reference reference = new Reference(referenceValue.getClassFqn(), referenceValue.getTabUUIDs());
				fillReference(reference);
				return reference;
			default:
				return value;
		}
	}

	/**
	 * The title is the metaclass title followed by one segment per tab UUID, each found by
	 * searching from the content matched by the previous UUID.
	 */
	private void fillReference(Reference reference)
	{
		Window window = (Window)metainfoService.getUiForm(reference.getClassFqn(), "__window__").getContent();
		MetaClass mc = metainfoService.getMetaClass(reference.getClassFqn());
		StringBuilder sb = new StringBuilder(mc.getTitle());
		if (!ObjectUtils.isEmpty(reference.getTabUUIDs()))
		{
			Content content = window;
			for (int i = 0; i < reference.getTabUUIDs().size(); ++i)
			{
				content = metainfoUtils.contentBFS(content, reference.getTabUUIDs().get(i));
				// An unmatched UUID stops the walk but keeps the segments built so far.
				if (content == null)
				{
					break;
				}
				// Odd positions must match a TabBar and are shown through a message holding the
				// caption of its first tab; even positions show the content's own caption. For
				// UUIDs [a, b, c] the title reads class / caption of a / message for b / caption
				// of c.
				String title = ((i % 2) == 1) ? messages
						.getMessage(
								"GetNavigationReferencesToTabActionHandler.referenceToTabBar",
								metainfoUtils.getLocalizedValue(((TabBar)content).getTab().get(0)
										.getCaption())) : metainfoUtils.getLocalizedValue(content.getCaption());
				sb.append(" / ").append(title);
			}
		}
		reference.setTitle(sb.toString());
	}
}
