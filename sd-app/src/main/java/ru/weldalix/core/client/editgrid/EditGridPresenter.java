/*
 * Keeps a list of rows, each a map from attribute code to value, and a list of attribute columns,
 * and draws both into an EditGridDisplay where only one cell is edited at a time. Activating a
 * cell first ends any current edit. For an attribute column it then asks that column's edit
 * factory for a widget asynchronously; for a cell past the attribute columns it removes the row.
 * endEditing validates the widget, writes its value into the row map and redraws the cell as HTML,
 * while refreshDisplay drops any pending edit and rebuilds every row. Row command icons come from
 * commands created in onBind.
 */
package ru.weldalix.core.client.editgrid;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.Collections2;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.ContainsAnySet;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.PresentationFactoryEdit;
import ru.weldalix.core.client.attr.presentation.PresentationFactoryView;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.command.BaseCommand;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.validation.HasValidationCallback;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeType;

/**
 * Presenter of an editable grid. Each row is a map from attribute codes to values.
 */
public class EditGridPresenter extends BasicPresenter<EditGridDisplay> implements ActivateCellHandler
{
	/**
	 * Grid column bound to an attribute, with its view and edit presentations.
	 * 
	 * @param <T>
	 */
	public static class EditGridColumn<T>
	{
		/**
		 * The attribute is taken from the context; target makes the column required and picks its
		 * debug id.
		 */
		public EditGridColumn(PresentationContext context, PresentationFactoryView<T, ?> viewFactory,
			PresentationFactoryEdit<T, ?> editFactory, boolean target)
		{
			this.context = context;
			this.attr = context.getAttribute();
			this.viewFactory = viewFactory;
			this.editFactory = editFactory;
			this.target = target;
		}
		
		@SuppressWarnings({"unchecked"})
		public SafeHtml createHtml(Object value)
		{
			// The cast is unchecked, so a row value of the wrong type fails only where the view
			// factory uses it.
			return viewFactory.createHtml(context, (T) value);
		}
		
		/**
		 * Creates the edit widget for the cell, fills it with the row value and puts it into the display.
		 */
		public void createWidget(EditGridDisplay display, EditGridCell cell, List<Map<String, Object>> rows,
			AsyncCallback<EditGridCell> callback)
		{
			// The widget arrives asynchronously; nothing is placed or reported unless creation
			// succeeds.
			editFactory.createWidget(context, new BasicCallback<HasValueOrThrow<T>>(display)
			{
				@SuppressWarnings({"unchecked"})
				@Override
				protected void handleSuccess(HasValueOrThrow<T> w)
				{
					// The value is read from the row when the widget arrives; a missing key sets
					// null.
					w.setValue((T) rows.get(cell.row).get(attr.getCode()));
					DebugIdBuilder.ensureDebugId(w.asWidget(), target ? TARGET_DEBUG_ID : SOURCE_DEBUG_ID);
					display.setWidget(cell, w);
					// The caller learns of the cell only after its widget is in the display, so
					// editingCell never names a cell without a widget.
					callback.onSuccess(cell);
				}
			});
		}
		
		@SuppressWarnings({"unchecked"})
		public boolean validate(EditGridDisplay display, EditGridCell editingCell)
		{
			HasValueOrThrow<T> w = (HasValueOrThrow<T>) display.getWidget(editingCell);
			HasValidationCallback callback = display.validationOnCell(editingCell);
			// The type validator reports problems through the cell's own validation callback and
			// returns false to keep editing.
			return editFactory.getValidator(attr.getType()).validate(w, callback);
		}
		
		@SuppressWarnings({"unchecked"})
		public boolean validateRequired(EditGridDisplay display, EditGridCell editingCell)
		{
			HasValueOrThrow<T> w = (HasValueOrThrow<T>) display.getWidget(editingCell);
			HasValidationCallback callback = display.validationOnCell(editingCell);
			// This validator checks only required-ness; endEditing calls it for target columns
			// only.
			return editFactory.getValidatorIfRequired(attr.getType()).validate(w, callback);
		}
		
		PresentationContext context;
		Attribute attr;
		PresentationFactoryView<T, ?> viewFactory;
		PresentationFactoryEdit<T, ?> editFactory;
		/** Target columns are always required */
		boolean target;
	}
	
	@Inject
	public EditGridPresenter(EditGridDisplay display, EventBus eventBus)
	{
		super(display, eventBus);
		// Registering here routes every cell activation of the display to onActivateCell.
		display.setActivateCellHandler(this);
	}
	
	public void addRow(Map<String, Object> row)
	{
		// An edit that does not validate blocks the new row.
		if (!endEditing()) return;
		rows.add(row);
		refreshDisplay();
	}
	
	public void displayColumns()
	{
		// Old columns are deleted first so a repeated call does not duplicate them.
		getDisplay().deleteColumns();
		getDisplay().addColumns(Collections2.transform(columns, columnDataForDisplay));
	}
	
	/**
	 * Validates the edited cell and stores its value into the row.
	 * 
	 * @return false if validation failed and editing goes on
	 */
	public boolean endEditing()
	{
		// With no cell in edit there is nothing to validate, which counts as success.
		if (editingCell == null) return true;
		EditGridColumn<?> c = columns.get(editingCell.column);
		if (!c.validate(getDisplay(), editingCell)) return false;
		if (c.target && !c.validateRequired(getDisplay(), editingCell)) return false;
		// The widget value replaces the row's entry under the column's attribute code.
		rows.get(editingCell.row).put(c.attr.getCode(), getDisplay().getWidget(editingCell).getValue());
		getDisplay().clearCell(editingCell);
		cellOnView(editingCell);
		
		// Cleared last, so a failed validation above leaves the edit open.
		editingCell = null;
		return true;
	}
	
	/**
	 * Ends editing; an invalid value is dropped and the cell shows the stored one.
	 */
	public void forceEndEditing()
	{
		// endEditing returns false only after its null check, so editingCell is non-null here and
		// can be cleared.
		if (!endEditing())
		{
			getDisplay().clearCell(editingCell);
			cellOnView(editingCell);
			editingCell = null;
		}
	}
	
	public List<Map<String, Object>> getRows()
	{
		// The live list is returned, so changes by the caller alter the grid's data.
		return rows;
	}
	
	/**
	 * Cells after the attribute columns hold row commands; activating one of them removes the row.
	 */
	@Override
	public void onActivateCell(EditGridCell cell)
	{
		if (editingCell != null)
		{
			// Activating the cell already in edit keeps its widget as it is.
			if (editingCell.equals(cell)) return;
			if (!endEditing()) return;
		}
		// Activations outside the stored rows are ignored.
		if (cell.row < 0 || cell.row >= rows.size()) return;
		if (cell.column < 0) return;
		// Example with 3 attribute columns and one command: columns 0 to 2 start editing and
		// column 3 removes the row directly, without a confirmation dialog.
		if (cell.column < columns.size())
		{
			startEditing(cell);
		}
		else
		{
			removeRow(cell.row);
		}
	}
	
	@Override
	public void refreshDisplay()
	{
		// Editing is ended first so that no widget is left tied to a row that is about to be
		// deleted.
		forceEndEditing();
		getDisplay().deleteRows();
		for (int i = 0; i < getRows().size(); i++)
		{
			displayRows(i);
		}
	}
	
	public void removeRow(int row)
	{
		// The list and the display drop the same index, keeping row numbers aligned.
		rows.remove(row);
		getDisplay().removeRow(row);
	}
	
	public void setColumns(List<EditGridColumn<?>> columns)
	{
		// Nothing is redrawn here; displayColumns and refreshDisplay must follow.
		this.columns = columns;
	}
	
	public void setRows(List<Map<String, Object>> rows)
	{
		this.rows = rows;
	}
	
	public void startEditing(EditGridCell cell)
	{
		EditGridColumn<?> column = columns.get(cell.column);
		// editingCell stays unset until the widget arrives, so an activation in between sees no
		// edit in progress.
		column.createWidget(getDisplay(), cell, rows, new BasicCallback<EditGridCell>()
		{
			@Override
			protected void handleSuccess(EditGridCell cell)
			{
				editingCell = cell;
			}
		});
		
	}
	
	@Override
	protected void onBind()
	{
		// Commands exist only after binding, so rows drawn earlier get no command icons.
		generateCommands();
	}
	
	@Override
	protected void onUnbind()
	{
	}
	
	/**
	 * Each code yields one command through the command factory, drawn as an icon after the
	 * attribute columns.
	 */
	private static final String[] COMMANDS =
	{
			"editGridCommandRemoveRow"
	};
	
	private static final String TARGET_DEBUG_ID = "target-value";
	private static final String SOURCE_DEBUG_ID = "source-value";
	
	/**
	 * Converts a column to its display header; the second flag marks it required when it is a
	 * target or its attribute is required.
	 */
	static Function<EditGridColumn<?>, EditGridDisplay.EditGridDisplayColumn> columnDataForDisplay = new Function<EditGridColumn<?>, EditGridDisplay.EditGridDisplayColumn>()
	{
		@edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
		@Override
		public EditGridDisplay.EditGridDisplayColumn apply(EditGridColumn<?> input)
		{
			// The parameter of Function.apply may be null, so the check turns it into an immediate
			// failure.
			Preconditions.checkNotNull(input);
			return new EditGridDisplay.EditGridDisplayColumn(input.target, input.target || input.attr.isRequired(),
				input.attr.getTitle());
		}
	};
	
	@Inject
	CommonMessages messages;
	
	@Inject
	Formatters formatters;
	
	@Inject
	CommandFactory commandFactory;
	
	List<EditGridColumn<?>> columns = new ArrayList<EditGridColumn<?>>();
	
	List<BaseCommand<?, ?>> commands = new ArrayList<BaseCommand<?, ?>>();
	
	List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
	
	/**
	 * Null whenever no cell is being edited.
	 */
	EditGridCell editingCell;
	
	boolean initialized = false;
	
	/**
	 * Chooses the cell HTML by checking the value in order: null, "any value" set, entity
	 * collection, metaClass attribute, then the column's view factory.
	 */
	private void cellOnView(EditGridCell cell)
	{
		EditGridColumn<?> col = columns.get(cell.column);
		Object value = rows.get(cell.row).get(col.attr.getCode());
		AttributeType type = col.attr.getType();
		SafeHtml html = null;
		
		if (value == null)
		{
			// A non-breaking space keeps an empty cell visible.
			html = SafeHtmlUtils.fromTrustedString("&nbsp;");
		}
		else if (value instanceof ContainsAnySet)
		{
			// A ContainsAnySet is shown as the escaped "any value" message in brackets.
			html = SafeHtmlUtils.fromString("["+messages.anyValue()+"]");
		}
		else if (Constants.ENTITY_TYPES.contains(type.getCode()) && value instanceof Iterable<?>)
		{
			// Entity attributes holding a collection are joined by the formatters with argument 2
			// and escaped.
			String str = formatters.formatWithEllipsis((Iterable<?>) value, 2);
			html = SafeHtmlUtils.fromString(str);
		}
		else if ("metaClass".equals(col.attr.getCode()))
		{
			// The metaClass attribute is formatted the same way with argument 3, its value cast to
			// Iterable.
			String str = formatters.formatWithEllipsis((Iterable<?>) value, 3);
			html = SafeHtmlUtils.fromString(str);
		}
		else
		{
			// Every other value goes to the column's view presentation.
			html = col.createHtml(value);
		}
		getDisplay().setCellHtml(cell, html);
	}
	
	/**
	 * Adds a row to the display: attribute cells followed by command icons.
	 */
	private void displayRows(int pos)
	{
		// One cell object is reused, its column advanced across the whole row.
		EditGridCell cell = new EditGridCell(pos, 0);
		getDisplay().addRow(cell.row);
		for (cell.column = 0; cell.column < columns.size(); ++cell.column)
			cellOnView(cell);
		
		// Example with 3 columns and 2 commands: cells 3 and 4 get the icons of commands 0 and 1.
		while (cell.column < columns.size() + commands.size())
		{
			BaseCommand<?, ?> c = commands.get(cell.column - columns.size());
			getDisplay().setWidget(cell, c.getMultiIcon());
			++cell.column;
		}
	}
	
	private void generateCommands()
	{
		// All commands share one parameter pointing at this presenter.
		CommandParam<EditGridPresenter, Void> param = new CommandParam<EditGridPresenter, Void>(this);
		for (String code : COMMANDS)
		{
			commands.add(commandFactory.create(code, param));
		}
	}
}
