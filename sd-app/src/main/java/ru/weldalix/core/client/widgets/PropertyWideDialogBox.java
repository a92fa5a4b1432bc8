/*
 * Dialog box that lays properties out in two single-column grids side by side, each property
 * taking two consecutive rows, caption then value. The superclass keeps the registrations in
 * order. A registration whose position is below leftSideProperiesCount goes to leftGrid at row
 * position*2; the rest go to rightGrid, numbered after the properties already in leftGrid.
 * leftProperties records which registrations were placed on the left so unregister can pick the
 * grid. clearProperties resets both grids, the set and the split count together.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.VerticalPanel;

import java.util.HashSet;

import javax.annotation.Nullable;

public class PropertyWideDialogBox extends AbstractPropertyDialogBox implements PropertyWideDialogDisplay
{
	static FormCss formStyle = WidgetResources.INSTANCE.form();
	/**
	 * Контейнер слева
	 */
	protected NauGrid leftGrid = new NauGrid(0, 1);
	/**
	 * Контейнер справа
	 */
	protected NauGrid rightGrid = new NauGrid(0, 1);
	/**
	 * Свойства для вставки слева
	 */
	protected HashSet<PropertyRegistration<?>> leftProperties = new HashSet<PropertyRegistration<?>>();
	/**
	 * Количество свойств для вставки в левый контейнер
	 */
	protected int leftSideProperiesCount = Integer.MAX_VALUE;
	/**
	 * Контейнер, который будет содержать в себе два NauGrid'a
	 */
	protected Panel gridsContainerPanel = new FlowPanel();
	/**
	 * Флаг, передаваемый в setPosition при отображении окна. По умолчанию установлен.
	 */
	private boolean fixed = true;

	public PropertyWideDialogBox()
	{
		// Builds the whole layout; both constructors call it after the superclass constructor has
		// run.
		init();
	}

	public PropertyWideDialogBox(DialogBox.Caption captionWidget)
	{
		super(captionWidget);
		init();
	}

	@Override
	public void clearProperties()
	{
		super.clearProperties();
		leftProperties.clear();
		// Integer.MAX_VALUE puts every property in the left grid until setLeftSideProperiesCount
		// is called.
		leftSideProperiesCount = Integer.MAX_VALUE;
		leftGrid.resize(0, 1);
		rightGrid.resize(0, 1);
	}

	@Override
	public void display()
	{
		// центрирование и позиционирование выполняются отложенно
		Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand()
		{
			@Override
			public void execute()
			{
				// The command runs after the current browser event finishes, so properties added
				// right after display are already in the grids when the box is centered.
				center();
				setPosition(fixed);
			}
		});
	}

	@Override
	public int getLeftSideProperiesCount()
	{
		return leftSideProperiesCount;
	}

	@Override
	public int getPropertiesCount()
	{
		// Counts registrations in the superclass list, not grid rows, which hold two rows per
		// property.
		return super.getPropertiesSize();
	}

	public void insertRightRow(PropertyRegistration<?> registration, boolean createNewRow)
	{
		// leftGrid.getRowCount()/2 is the number of properties on the left; with 3 left properties
		// (6 rows), the registration at position 4 goes to right rows (4-3)*2 = 2 and 3.
		insertRow(rightGrid, registration.getProperty(), (indexOf(registration) - leftGrid.getRowCount() / 2) * 2,
				createNewRow);
	}

	@Override
	public void insertRow(PropertyRegistration<?> registration, boolean createNewRow, @Nullable String debugCode)
	{
		int index = indexOf(registration);
		// A position equal to or above the split count goes right; with the default MAX_VALUE
		// every position goes left.
		if (index >= leftSideProperiesCount)
			insertRightRow(registration, createNewRow);
		else
		{
			insertRow(leftGrid, registration.getProperty(), index * 2, createNewRow);
			// Recorded so unregister removes the rows from leftGrid even if the split count
			// changes later.
			leftProperties.add(registration);
		}
	}

	@Override
	public void setApplyButtonText(String text)
	{
		applyBtn.setText(text);
	}

	@Override
	public void setFixed(boolean fixed)
	{
		this.fixed = fixed;
	}

	@Override
	public void setLeftSideProperiesCount(int leftSideProperiesCount)
	{
		this.leftSideProperiesCount = leftSideProperiesCount;
	}

	@Override
	public void unregister(PropertyRegistration<?> registration)
	{
		int index = indexOf(registration);
		// A registration not in the list (index -1) is ignored.
		if (-1 != index)
		{
			removeProperty(index);
			if (leftProperties.contains(registration))
			{
				// Removing the same row twice deletes the caption row and then the value row,
				// which has moved up into its place; position 2 removes rows 4 and 5.
				index *= 2;
				leftGrid.removeRow(index);
				leftGrid.removeRow(index);
			}
			else
			{
				// Right rows are numbered after the left properties, the same way insertRightRow
				// computes them.
				index = (index - leftGrid.getRowCount() / 2) * 2;
				rightGrid.removeRow(index);
				rightGrid.removeRow(index);
			}
		}
	}

	/**
	 * Вставка свойства в контейнер
	 * 
	 * @param grid контейнер, куда вставлять свойство
	 * @param property само свойство
	 * @param index индекс, куда вставлять, где каждое свойство занимает две строки: подпись и значение
	 * @param createNewRow создавать ли новую строку для вставки (используется при вставке и false при псевдо-замене)
	 */
	protected void insertRow(NauGrid grid, @Nullable Property<?> property, int index, boolean createNewRow)
	{
		if (createNewRow)
		{
			// Two rows are inserted at index, becoming caption row index and value row index+1;
			// only the caption cell gets the label style.
			grid.insertRow(index);
			grid.insertRow(index);
			grid.getCellFormatter().addStyleName(index, 0, formStyle.formLabel());
		}
		if (property != null)
		{
			// The width style is added to the value widget on every fill, including refills of an
			// existing pair of rows.
			property.getValueWidget().asWidget().addStyleName(formStyle.formfieldWidth());
			grid.setWidget(index, 0, property.getCaptionWidget().asWidget());
			grid.setWidget(index + 1, 0, property.getValueWidget().asWidget());
		}
		else
		{
			// A null property empties both rows but keeps them, so the two-rows-per-property
			// numbering stays intact.
			grid.clearCell(index, 0);
			grid.clearCell(index + 1, 0);
		}
	}

	private void init()
	{
		// Layout: a scroll panel with the error widget, the attention widget and the two grids
		// side by side, above a panel with the apply and cancel buttons.
		attentionWidget = new AttentionWidget(true);
		attentionWidget.setTitle(messages.attention());
		errorWidget = new ErrorMessageWidget();

		scroll = new ScrollPanel();
		scroll.addStyleName(formStyle.bLightboxFormWideScrolling());
		scroll.addStyleName(formStyle.bLightboxFormWideWidth());

		applyBtn = createButton(messages.save());
		cancelBtn = createButton(messages.cancel());

		Panel btnPanel = new FlowPanel();
		btnPanel.addStyleName(formStyle.bLightboxFormActions());
		btnPanel.add(applyBtn);
		btnPanel.add(cancelBtn);

		leftGrid.addStyleName(formStyle.bLightboxFormFields());
		leftGrid.addStyleName(formStyle.bLightboxFormWideGridLeft());

		rightGrid.addStyleName(formStyle.bLightboxFormFields());
		rightGrid.addStyleName(formStyle.bLightboxFormWideGridRight());

		gridsContainerPanel.setStyleName(formStyle.bLightboxFormWideGridsContainer(), true);
		gridsContainerPanel.add(leftGrid);
		gridsContainerPanel.add(rightGrid);

		Panel attentionAndGridPanel = new FlowPanel();
		attentionAndGridPanel.add(errorWidget);
		attentionAndGridPanel.add(attentionWidget);
		attentionAndGridPanel.add(gridsContainerPanel);
		scroll.add(attentionAndGridPanel);

		Panel panel = new VerticalPanel();
		panel.add(scroll);
		panel.add(btnPanel);

		add(panel);
		setStyleName(RESOURCES.style().dialogBox());
		setGlassStyleName(formStyle.bLightboxFormDarkening());
		addStyleName(formStyle.bLightboxForm());
		addStyleName(WidgetResources.INSTANCE.additional().wideDialogBox());
		ensureDebugId();
	}

}
