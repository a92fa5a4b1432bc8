/*
 * Assisted factory giving an employee status cell bound to the given wrapped single-selection
 * model; TreeCellGinModule installs it.
 */
package ru.weldalix.core.client.tree.cell;

import ru.weldalix.core.client.tree.selection.FilteredSingleSelectionModel;
import ru.weldalix.core.shared.Container;
import ru.weldalix.core.shared.dto.DtObject;

public interface EmployeeContentWithStatusTextTreeCellFactory
{
    EmployeeContentWithStatusTextTreeCell create(Container<FilteredSingleSelectionModel<DtObject>> model);
}
