/*
 * Root Gin module for tree widgets. It installs the cell, selection and DTO tree modules together
 * and adds no bindings of its own.
 */
package ru.weldalix.core.client.tree;

import com.google.gwt.inject.client.AbstractGinModule;

import ru.weldalix.core.client.tree.cell.TreeCellGinModule;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.selection.SelectionGinModule;

public class TreeGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        install(new TreeCellGinModule());
        install(new SelectionGinModule());
        install(new DtoTreeGinModule());
    }

}
