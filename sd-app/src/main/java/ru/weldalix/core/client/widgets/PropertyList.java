/*
 * Shows a list of properties in a two-column grid, one row per registration, with the caption on
 * the left and the value on the right. Registrations sit in the properties list in the same order
 * as the grid rows, so a registration's list index is also its row index, and every add, set or
 * removal changes both together. Each add creates the registration and puts it in the list before
 * calling insertRow, which looks the row up by that index and fills it. A registration changed
 * later through its own setProperty refills its existing row instead of inserting one. Unregister
 * drops the row and the list entry at the same index.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.commons.shared.utils.StringUtilities;

/**
 * Виджет для отображения списка свойств
 */
public class PropertyList extends Composite implements HasProperties, IPropertyRegistrationOwner
{
	/**
	 * Реализация регистрации свойств
	 */
	public class PropertyRegistrationImpl<T> implements PropertyRegistration<T>
	{
		/**
		 * Property shown in this registration's row; null leaves the row with two empty cells.
		 */
		@CheckForNull
		Property<T> property;

		/**
		 * @param property свойство
		 */
		public PropertyRegistrationImpl(@Nullable Property<T> property)
		{
			this.property = property;
		}

		@Override
		@CheckForNull
		public Property<T> getProperty()
		{
			return property;
		}

		@Override
		public boolean isEnabled()
		{
			return property != null ? property.isEnabled() : false;
		}

		@Override
		public void setEnabled(boolean enabled)
		{
			// With no property the call is ignored, and nothing is remembered for a property set
			// later.
			if (property != null)
				property.setEnabled(enabled);
		}

		@Override
		public PropertyRegistrationImpl<T> setProperty(@Nullable Property<T> property)
		{
			this.property = property;
			// The row is refilled in place (createNewRow false) and is found by this
			// registration's position in the list, so the registration must still be in
			// properties.
			PropertyList.this.insertRow(this, false, null);
			return this;
		}

		@Override
		public void unregister()
		{
			PropertyList.this.unregister(this);
		}
	}

	/**
	 * UI Binder
	 */
	interface PropertyListUiBinder extends UiBinder<Grid, PropertyList>
	{
	}

	/**
	 * Фабрика
	 */
	private static PropertyListUiBinder uiBinder = GWT.create(PropertyListUiBinder.class);

	/**
	 * Список свойств
	 */
	List<PropertyRegistration<?>> properties = new ArrayList<PropertyRegistration<?>>();
	/**
	 * Grid created by the UiBinder template; it holds one row per entry of properties, in two
	 * columns.
	 */
	@UiField NauGrid grid;
	/** Стиль колонки, в которой отображается подпись свойства */
	private final String leftColumnStyle;
	/** Стиль колоки, в которой отображается значение свойства */
	private final String rightColumnStyle;

	public PropertyList(String leftColumnStyle, String rightColumnStyle, String gridStyleName)
	{
		WidgetResources.INSTANCE.tables().ensureInjected();

		initWidget(uiBinder.createAndBindUi(this));

		// Runs after createAndBindUi because it resizes grid, which is only set once binding fills
		// the UiField; it leaves zero rows and two columns.
		clearProperties();
		this.leftColumnStyle = leftColumnStyle;
		this.rightColumnStyle = rightColumnStyle;
		grid.addStyleName(gridStyleName);
	}

	@Override
	public <T> PropertyRegistration<T> add(@Nullable Property<T> property)
	{
		return add(property, null);
	}

	@Override
	public <T> PropertyRegistration<T> add(@Nullable Property<T> property, @Nullable String code)
	{
		PropertyRegistrationImpl<T> registration = new PropertyRegistrationImpl<T>(property);
		// The registration is appended before insertRow because insertRow finds the row through
		// properties.indexOf; for an append that is the last index, so the new row goes at the
		// bottom, and code, when given, becomes the row's __code attribute.
		properties.add(registration);
		insertRow(registration, true, code);
		return registration;
	}

	@Override
	public <T> PropertyRegistration<T> addProperty(@Nullable Property<T> property, int index)
	{
		PropertyRegistrationImpl<T> registration = new PropertyRegistrationImpl<T>(property);
		// Inserting into the list at index shifts later registrations down by one, matching
		// grid.insertRow at the same index inside insertRow.
		properties.add(index, registration);
		insertRow(registration, true, null);
		return registration;
	}

	@Override
	public void clearProperties()
	{
		properties.clear();
		grid.resize(0, 2);
	}

	@Override
	public int getPropertiesCount()
	{
		return properties.size();
	}

	@Override
	public void insertRow(PropertyRegistration<?> registration, boolean createNewRow, @Nullable String debugCode)
	{
		int index = properties.indexOf(registration);
		if (createNewRow)
		{
			grid.insertRow(index);
			if (null != debugCode)
				grid.getRowFormatter().getElement(index).setAttribute("__code", debugCode);
		}
		Property<?> property = registration.getProperty();
		// A row left by a wide property has a single spanning cell, so its second cell is restored.
		Element rowElement = grid.getRowFormatter().getElement(index);
		if (rowElement.getChildCount() < 2)
		{
			grid.getNauCellFormatter().setColSpan(index, 0, 1);
			rowElement.appendChild(Document.get().createTDElement());
		}
		if (property != null)
		{
			Widget captionWidget = property.getCaptionWidget().asWidget();
			Widget valueWidget = property.getValueWidget().asWidget();
			// A wide property takes the whole row: caption, optional description and value are
			// stacked in one panel in a cell spanning both columns, and the second cell is removed
			// so the row has a single td, which the restoring step above undoes on the next
			// refill.
			if (property.isWide())
			{
				VerticalPanel vp = new VerticalPanel();
				vp.setWidth("100%");
				vp.add(captionWidget);
				if (!StringUtilities.isEmpty(property.getDescription()))
					vp.add(property.createDescriptionPanelOnCard());
				vp.add(valueWidget);
				grid.getNauCellFormatter().setColSpan(index, 0, 2);
				grid.setWidget(index, 0, vp);
				grid.getCellFormatter().addStyleName(index, 0,
						WidgetResources.INSTANCE.zapros().pageZaprosSimpleTableRowWrapperWide());
				grid.removeCell(index, 1);
			}
			else
			{
				grid.setWidget(index, 0, captionWidget);
				grid.setWidget(index, 1, valueWidget);
				grid.getCellFormatter().addStyleName(index, 0, leftColumnStyle);
				grid.getCellFormatter().addStyleName(index, 1, rightColumnStyle);
				// With a description, the description panel is appended into the caption cell
				// under the caption widget, and the value cell is aligned to the top.
				if (!StringUtilities.isEmpty(property.getDescription()))
				{
					grid.getCellFormatter().addStyleName(index, 1,
							WidgetResources.INSTANCE.propertyDescription().valueAlignTop());
					grid.getWidget(index, 0).getElement().getParentElement()
							.appendChild(property.createDescriptionPanelOnCard().getElement());
				}
			}
		}
		else
		{
			// A null property empties both cells but keeps the row, so the indexes of later rows
			// do not change.
			grid.clearCell(index, 0);
			grid.clearCell(index, 1);
		}
	}

	@Override
	public boolean isBlocked()
	{
		return false;
	}

	@Override
	public <T> PropertyRegistration<T> setProperty(Property<T> property, int index)
	{
		PropertyRegistrationImpl<T> registration = new PropertyRegistrationImpl<T>(property);
		// The new registration replaces the one at index in the list and the row at that position
		// is refilled in place, so the row count stays the same.
		properties.set(index, registration);
		insertRow(registration, false, null);
		return registration;
	}

	@Override
	public void unregister(PropertyRegistration<?> registration)
	{
		int index = properties.indexOf(registration);
		// The grid row is removed before the list entry because both are addressed by the same
		// index from indexOf.
		grid.removeRow(index);
		properties.remove(index);
	}
}
