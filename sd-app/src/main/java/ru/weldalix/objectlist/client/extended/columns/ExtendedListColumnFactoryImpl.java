/*
 * Builds extended-list columns. An attribute column gets a view cell from the presentation factory
 * chosen by code, then a mode-specific column from the injected attribute factory, then
 * per-attribute styles. An action column comes from a provider, with the given context applied.
 */
package ru.weldalix.objectlist.client.extended.columns;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.user.cellview.client.Column;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.PresentationFactories;
import ru.weldalix.core.client.attr.presentation.PresentationFactoryView;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.objectlist.client.extended.columns.action.ExtendedListActionCellContext;
import ru.weldalix.objectlist.client.extended.columns.action.ExtendedListActionColumn;

/**
 * Фабрика для создания колонок в расширенном списке.
 */
@Singleton
public class ExtendedListColumnFactoryImpl implements ExtendedListColumnFactory
{

    @Inject
    protected PresentationFactories prsFactories;

    @Inject
    protected ExtendedListAttributeColumnFactoryInj<ExtendedListAttributeColumnBase> attrFactory;

    @Inject
    protected Provider<ExtendedListActionColumn> actionColumnProvider;

    @Inject
    private ExtendedListColumnStyleBuilder styleBuilder;

    @Override
    public Column<DtObject, ?> createActionColumn(ExtendedListActionCellContext cellContext)
    {
        ExtendedListActionColumn column = actionColumnProvider.get();
        return column.setContext(cellContext).asColumn();
    }

    @Override
    public Column<DtObject, ?> createAttrColumn(Attribute attr, String prs)
    {
        // The fileSize attribute always uses the fileSizeView presentation, overriding the
        // requested one.
        if (attr.getCode().equals("fileSize"))
            prs = "fileSizeView";

        Cell<Object> cell = createCell(attr, prs);
        ExtendedListAttributeColumnBase column = attrFactory.create(cell, attr);
        // Styles are set on the column after creation; title and number attributes still render
        // with custom instead, since the column overrides getCellStyleNames.
        column.setCellStyleNames(styleBuilder.createStyle(attr.getCode()));

        return column;
    }

    protected PresentationContext createContext(Attribute attribute)
    {
        PresentationContext context = new PresentationContext(attribute);
        // Every cell context built here has thumbnails enabled.
        context.setUseThumbnail(true);
        return context;
    }

    private Cell<Object> createCell(Attribute attribute, String prsCode)
    {
        // An empty code means the attribute's own view presentation is used.
        if (prsCode.isEmpty())
            prsCode = attribute.getViewPresentation().getCode();
        PresentationFactoryView<Object, ?> prf = prsFactories.getViewPresentationFactory(prsCode);
        PresentationContext context = createContext(attribute);
        Cell<Object> cell = prf.createCell(context);
        // Attempts to give the cell a debug id based on the attribute code.
        DebugIdBuilder.tryEnsureDebugId(cell, attribute.getCode());
        return cell;
    }

}
