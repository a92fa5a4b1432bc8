/*
 * Represents one row of a tree grid: a tree node tied to a tr element in the grid's table body.
 * Row order in the table follows tree order, because insertRowInternal places each new tr before
 * the next row found among the node's later children or, failing that, its ancestors' next
 * siblings. Cell writers first grow the row with prepareCell, then let the owning TreeGrid clear
 * the cell, register widgets and track the column count. Removal clears the cells and detaches the
 * tr, and setExpanded shows or hides descendant trs through updateState.
 */
package com.google.gwt.user.client.ui;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.TableRowElement;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;

import java.util.List;

/**
 * Internal representation for a row item.
 */
public class RowItemImpl extends AbstractTreeNode<RowItemImpl> implements RowItem {

  /**
   * Reads the row's live cells collection directly with no bounds check, so callers that need one
   * use getCellElement(int).
   */
  static native Element getCellElement(Element rowElement, int column) /*-{
    return rowElement.cells[column];
  }-*/;

  static native int getDOMCellCount(Element rowElement) /*-{
    return rowElement.cells.length;
  }-*/;

  /**
   * Owning grid; it supplies the table body, adopts widgets, clears cells and tracks column count
   * and layout.
   */
  private final TreeGrid treeGrid;
  /**
   * Starts true and only decides whether descendant rows are shown, through updateState.
   */
  private boolean expanded = true;

  /**
   * Set to null by removeRowInternal and replaced when the node is re-inserted; getStyleName,
   * isExpanded and getTableSectionIndex treat null as a row without a tr.
   */
  private Element rowElement;

  RowItemImpl(TreeGrid treeGrid, Element rowElement) {
    this.treeGrid = treeGrid;
    this.rowElement = rowElement;
  }

  @Override
  public void addCell() {
    // Inserting at index getCellCount() appends the new td after the last cell.
    insertCell(getCellCount());
  }

  public void addCellStyleName(int column, String styleName) {
    UIObject.setStyleName(getCellElement(column), styleName, true);
  }

  public RowItemImpl addRow() {
    // Inserting at the child count makes the new row the last child.
    int sz = getChildrenCount();
    return insertRow(sz);
  }

  public void addStyleName(String style) {
    if (getRowElement() != null) {
      UIObject.setStyleName(getRowElement(), style, true);
    }
  }

  @Override
  public void addText(int column, String text) {
    // Unlike setText, the cell is not cleared, so the text node is appended after any existing
    // content.
    prepareCell(column);
    if (text != null) {
      Element td = getCellElement(column);
      td.appendChild(Document.get().createTextNode(text));
    }
  }

  @Override
  public void addWidget(int column, IsWidget w) {
    addWidget(column, Widget.asWidgetOrNull(w));
  }

  @Override
  public void addWidget(int column, Widget w) {
    prepareCell(column);
    Element td = getCellElement(column);
    if (w != null) {
      // The widget is detached from its former parent before its element moves, and registerWidget
      // then lets the grid adopt it.
      w.removeFromParent();
      DOM.appendChild(td, w.getElement());
      treeGrid.registerWidget(w);
    }
  }

  @Override
  public void clear() {
    clear(false);
  }

  @Override
  public void clear(boolean nullParent) {
    // Cells are only emptied here, not removed, so getCellCount stays the same during the loop.
    for (int col = 0; col < getCellCount(); col++) {
      cleanCell(col, nullParent);
    }
  }

  @Override
  public boolean clearCell(int column) throws IndexOutOfBoundsException {
    Element td = getCellElement(column);
    // Unlike clear(), this passes true as the nullParent flag.
    return treeGrid.internalClearCell(td, true);
  }

  public void deleteCell(int column) {
    // Checked here because cleanCell uses the unchecked native accessor.
    checkCellBounds(column);
    Element td = cleanCell(column, false);
    DOM.removeChild(DOM.getParent(td), td);
  }

  public void deleteCells(int column, int count) {
    // The same index is deleted count times because each removal shifts later cells left; column 2
    // with count 3 removes the original cells 2, 3 and 4.
    for (int i = 0; i<count; i++) {
      deleteCell(column);
    }
  }

  public RowItemImpl findForRowElement(Element e) {
    // The row itself is matched before its descendants are searched depth-first; null means no
    // match.
    if (e == rowElement) {
      return this;
    }

    return findByRowElement(e);
  }

  @Override
  public int getCellCount() {
    return getDOMCellCount(rowElement);
  }

  public Element getCellElement(int column) throws IndexOutOfBoundsException {
    checkCellBounds(column);
    return getCellElement(rowElement, column);
  }

  @Override
  public Widget getCellFirstWidget(int column) throws IndexOutOfBoundsException {
    checkCellBounds(column);
    Element td = getCellElement(column);
    return treeGrid.getCellFirstWidget(td);
  }

  @Override
  public List<Widget> getCellWidgets(int column) throws IndexOutOfBoundsException {
    checkCellBounds(column);
    Element td = getCellElement(column);
    return treeGrid.getCellWidgets(td);
  }

  @Override
  public String getHTML(int column) throws IndexOutOfBoundsException {
    checkCellBounds(column);
    Element td = getCellElement(rowElement, column);
    return DOM.getInnerHTML(td);
  }

  public Element getRowElement() {
    return rowElement;
  }

  public String getStyleName() {
    if (getRowElement() != null) {
      return UIObject.getStyleName(getRowElement());
    }
    return "";
  }

  @Override
  public int getTableSectionIndex() {
    // Position of the tr within its table section, or -1 once the row has no tr.
    return rowElement == null ? -1 : TableRowElement.as(rowElement).getSectionRowIndex();
  }

  @Override
  public String getText(int column) throws IndexOutOfBoundsException {
    checkCellBounds(column);
    Element td = getCellElement(rowElement, column);
    return DOM.getInnerText(td);
  }

  public final TreeGrid getTreeGrid() {
    return treeGrid;
  }

  @Override
  public void insertCell(int column) {
    Element td = DOM.createTD();
    DOM.insertChild(rowElement, td, column);
  }

  @Override
  public void insertChild(int index, RowItemImpl row) throws IndexOutOfBoundsException {
    // A linked row is first removed from its parent, with its tr and its subtree. The tr is then
    // created before the node is linked, so getChild(index) returns the old child at index. The
    // row's rowElement is replaced, which fits only a row that has no children.
    if (row.getParent() != null) {
      row.getParent().removeChild(row);
    }
    checkBounds(index, true);
    insertRowInternal(this, index, row);
    super.insertChild(index, row);
  }

  public void insertCells(int column, int count) {
    // Consecutive indexes keep the new cells contiguous, starting at column and shifting later
    // cells right.
    for (int i = column ; i<column+count ; i++) {
      Element td = DOM.createTD();
      DOM.insertChild(rowElement, td, i);
    }
  }

  public RowItemImpl insertRow(int row) throws IndexOutOfBoundsException {
    // The tr is created before the node is linked, so insertRowInternal still sees the old child
    // at this index as the row to insert before.
    checkBounds(row, true);
    RowItemImpl rowItem = insertRowInternal(this, row, null);
    super.insertChild(row, rowItem);
    return rowItem;
  }

  public boolean isExpanded() {
    // A row with no tr always reports itself as expanded.
    return rowElement == null ? true : expanded;
  }

  @Override
  public void remove() {
    // The node is unlinked from the tree first; then its cells are cleared and its tr is detached.
    super.remove();
    removeRowInternal();
  }

  public void removeCellStyleName(int column, String styleName) {
    UIObject.setStyleName(getCellElement(column), styleName, false);
  }

  @Override
  public RowItemImpl removeChild(int row) {
    // The tr is detached only when a child was actually removed.
    RowItemImpl child = super.removeChild(row);
    if (child != null) {
      child.removeRowInternal();
    }
    return child;
  }

  public void setCellStyleName(int column, String style, boolean add) {
    UIObject.setStyleName(getCellElement(column), style, add);
  }

  public void setExpanded(boolean expanded) {
    // The flag is stored before updateState reads it for descendant visibility; the grid's layout
    // is refreshed afterwards.
    this.expanded = expanded;
    updateState(this.expanded);
    treeGrid.updateLayout();
  }

  @Override
  public void setHTML(int column, SafeHtml html) {
    setHTML(column, html.asString());
  }

  @Override
  public void setHTML(int column, String html) {
    prepareCell(column);
    // A null value only empties the cell, and only in that case is the nullParent flag passed as
    // true.
    Element td = cleanCell(column, html == null);
    if (html != null) {
      DOM.setInnerHTML(td, html);
    }
  }

  @Override
  public void setText(int column, String text) {
    prepareCell(column);
    Element td = cleanCell(column, text == null);
    if (text != null) {
      DOM.setInnerText(td, text);
    }
  }

  @Override
  public void setWidget(int column, IsWidget w) {
    setWidget(column, Widget.asWidgetOrNull(w));
  }

  @Override
  public void setWidget(int column, Widget w) {
    prepareCell(column);
    // Always passes true as the nullParent flag, whether or not a new widget follows.
    Element td = cleanCell(column, true);
    if (w != null) {
      w.removeFromParent();
      DOM.appendChild(td, w.getElement());
      treeGrid.registerWidget(w);
    }
  }

  protected void checkCellBounds(int column) throws IndexOutOfBoundsException {
    if (column < 0) {
      // Valid columns are 0 to getCellCount() - 1; with 3 cells, column 3 throws.
      throw new IndexOutOfBoundsException("Column " + column + " must be non-negative: "
              + column);
    }
    int cellSize = getCellCount();
    if (cellSize <= column) {
      throw new IndexOutOfBoundsException("Column index: " + column + ", Column size: "
              + cellSize);
    }
  }

  protected RowItemImpl insertRowInternal(RowItemImpl parent, int row, RowItemImpl newValue) {
    RowItemImpl row2 = null;
    // The existing child at this index is the first candidate to insert before.
    if (row < parent.getChildrenCount()) {
      row2 = parent.getChild(row);
    }
    // Walk up the tree to find the row the new one must be inserted before
    while (parent != null && row2 == null) {
      // When appending the last child of a node whose next sibling is B, the new tr goes before
      // B's tr; if no ancestor has a next sibling, row2 stays null and the tr is appended to the
      // end of the body.
      row2 = parent.getNextSibling();
      parent = parent.getParent();
    }

    Element tr = DOM.createTR();
    if (row2 != null) {
      DOM.insertBefore(treeGrid.getTableBodyElement(), tr, row2.rowElement);
    } else {
      DOM.appendChild(treeGrid.getTableBodyElement(), tr);
    }
    // An existing node is reused and only gets the new tr.
    if (newValue != null) {
      newValue.rowElement = tr;
      return newValue;
    }
    return new RowItemImpl(treeGrid, tr);
  }

  protected void prepareCell(int column) {
    if (column < 0) {
      throw new IndexOutOfBoundsException("Cannot create a column with a negative index: "
              + column);
    }

    int cellCount = getCellCount();
    // With 2 cells and column 4, required is 3, so cells 2 to 4 are added; zero or negative adds
    // nothing.
    int required = column + 1 - cellCount;
    if (required > 0) {
      insertCells(cellCount, required);
    }

    // The grid is told about the column on every call, even when no cell was added.
    treeGrid.updateColumnCount(column, true);
  }

  protected void removeRowInternal() {
    // Cells are cleared while the tr is still attached; the tr is detached afterwards.
    clear(false);

    if (rowElement != null) {
      DOM.removeChild(DOM.getParent(rowElement), rowElement);
      rowElement = null;
    }
  }

  private Element cleanCell(int column, boolean nullParent) {
    // Unchecked accessor: callers either check bounds or call prepareCell first.
    Element td = getCellElement(rowElement, column);
    treeGrid.internalClearCell(td, nullParent);
    return td;
  }

  private RowItemImpl findByRowElement(Element e) {
    // Searches depth-first in pre-order, returning the first row whose tr matches.
    for (RowItemImpl child : getChildren()) {
      if (child.rowElement == e) {
        return child;
      }
      RowItemImpl res = child.findByRowElement(e);
      if (res != null) {
        return res;
      }
    }
    return null;
  }

  private void updateState(boolean visible) {
    for (RowItemImpl child : getChildren()) {
      // A child is shown only if visible is true and this row is expanded; a collapsed row passes
      // false down, which hides its whole subtree whatever the descendants' own flags.
      visible &= this.expanded;
      UIObject.setVisible(child.rowElement, visible);
      child.updateState(visible);
    }
  }
}
