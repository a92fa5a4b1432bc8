/*
 * Column factory for the advanced list that overrides three inherited steps. An action column with
 * the "AdvListAddColumn" code becomes a new empty column, and every other code uses the inherited
 * factory. Attribute columns are built by the superclass, then marked sortable or not by
 * AttributeSortHelper using the class FQN of the current content. Every presentation context it
 * creates is flagged as advlist.
 */
package ru.weldalix.objectlist.client.extended.advlist.columns;

import com.google.common.collect.ImmutableList;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.inject.name.Named;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.objectlist.client.extended.columns.ExtendedListColumnFactoryImpl;
import ru.weldalix.objectlist.client.extended.columns.action.ExtendedListActionCellContext;

@Singleton
public class AdvListColumnFactoryImpl extends ExtendedListColumnFactoryImpl
{

    @Inject
    private AttributeSortHelper sortHelper;

    @Inject
    @Named("advlistFeatureCodes")
    private ImmutableList<String> features;

    @Inject
    private Provider<AdvListColumnEmpty> addColumnProvider;

    /**
     * Контент списка читается при построении колонок: фабрика создаётся раньше, чем контекст списка
     * получает контент
     */
    @Inject
    private Provider<ObjectListBase> content;

    @Override
    public Column<DtObject, ?> createActionColumn(ExtendedListActionCellContext cellContext)
    {
        if ("AdvListAddColumn".equals(cellContext.getCode()))
        {
            Column<DtObject, ?> column = addColumnProvider.get();
            // The column is right-aligned only when the code is in the injected feature list;
            // otherwise it keeps its default alignment.
            if (features.contains(cellContext.getCode()))
                column.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_RIGHT);
            return column;
        }

        return super.createActionColumn(cellContext);
    }

    @Override
    public Column<DtObject, ?> createAttrColumn(Attribute attr, String prs)
    {
        Column<DtObject, ?> result = super.createAttrColumn(attr, prs);
        // The helper returns false for a computable attribute, for a "text"-typed attribute, or
        // for "metaClass" when the FQN equals the File FQN. A null FQN is accepted, and only the
        // skip lists then apply.
        result.setSortable(sortHelper.isAttrSortable(attr, content.get().getFqnOfClass()));

        return result;
    }

    @Override
    protected PresentationContext createContext(Attribute attribute)
    {
        PresentationContext context = super.createContext(attribute);
        context.setIsAdvlist(true);

        return context;
    }
}
