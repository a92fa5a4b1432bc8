/*
 * Chooses which tree data source answers a request, based on the context's tree type, attribute
 * type code, attribute code, edit presentation code and script-filter flag. Each source is an
 * injected bean held in a field. getDataSource only reads the context and returns one of those
 * beans, so DtoTreeServiceImpl can call it both while building the context and again for every
 * children request. Checks run in a fixed order, and the first match wins.
 */
package ru.weldalix.core.server.dtotree;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.dtotree.datasource.AggregateFilteredTreeDataSource;
import ru.weldalix.core.server.dtotree.datasource.AggregateFlatTeamsFilteredTreeDataSource;
import ru.weldalix.core.server.dtotree.datasource.AggregateFlatTeamsTreeDataSource;
import ru.weldalix.core.server.dtotree.datasource.AggregateTreeDataSource;
import ru.weldalix.core.server.dtotree.datasource.CatalogsFilteredTreeDataSource;
import ru.weldalix.core.server.dtotree.datasource.CatalogsTreeDataSource;
import ru.weldalix.core.server.dtotree.datasource.DtoTreeDataSource;
import ru.weldalix.core.server.dtotree.datasource.DtoTreeDataSourceImpl;
import ru.weldalix.core.server.dtotree.datasource.DtoTreeFilteredDataSource;
import ru.weldalix.core.server.dtotree.datasource.EmpoyeesWithStatusTreeDataSource;
import ru.weldalix.core.server.dtotree.datasource.FastSelectionTreeDataSource;
import ru.weldalix.core.server.dtotree.datasource.FastSelectionTreeFilteredDataSource;
import ru.weldalix.core.server.dtotree.datasource.NotificationRecipientsTreeDataSource;
import ru.weldalix.core.server.dtotree.datasource.ParentTreeDataSource;
import ru.weldalix.metainfo.shared.Constants;

/**
 * Реестр для определения используемого объекта {@link DtoTreeDataSource} для рядя условий
 */
@Component
public class DtoTreeDataSourceRegistryImpl implements DtoTreeDataSourceRegistry
{
    /**
     * Last-resort source, returned when no tree type, attribute type, attribute code or
     * presentation rule matches and the attribute is not script-filtered.
     */
    @Inject
    @Named("DtoTreeDataSourceImpl")
    private DtoTreeDataSourceImpl simple;

    @Inject
    @Named("dtoTreeFilteredDataSource")
    private DtoTreeFilteredDataSource filtered;

    @Inject
    private EmpoyeesWithStatusTreeDataSource employeeWithStatus;

    @Inject
    private NotificationRecipientsTreeDataSource notificationRecipients;

    @Inject
    @Named("CatalogsTreeDataSource")
    private CatalogsTreeDataSource catalogs;

    @Inject
    private CatalogsFilteredTreeDataSource catalogsFiltered;

    @Inject
    private ParentTreeDataSource parent;

    @Inject
    @Named("AggregateTreeDataSource")
    private AggregateTreeDataSource aggregate;

    @Inject
    @Named("aggregateFilteredTreeDataSource")
    private AggregateFilteredTreeDataSource aggregateFiltered;

    @Inject
    private AggregateFlatTeamsTreeDataSource aggregateFlatTeams;

    @Inject
    @Named("aggregateFlatTeamsFilteredTreeDataSource")
    private AggregateFlatTeamsFilteredTreeDataSource aggregateFlatTeamsFiltered;

    @Inject
    private FastSelectionTreeDataSource fastSelectionTreeDataSource;

    @Inject
    private FastSelectionTreeFilteredDataSource fastSelectionTreeFilteredDataSource;

    /**
     * Tree type is checked before anything about the attribute, so these named trees get their
     * source even when the attribute is script-filtered. For example, treeType
     * "secGroupEmployeesTree" returns the flat-teams source without reading the attribute type.
     */
    @Override
    public DtoTreeDataSource getDataSource(DtoTreeServiceContext context)
    {
        // для дерева сотрудников со статусами
        if ("employeeWithStatusTree".equals(context.getTreeType()))
        {
            return this.employeeWithStatus;
        }
        // для дерева получателей уведомлений
        else if ("notificationRecipientsTree".equals(context.getTreeType()))
        {
            return this.notificationRecipients;
        }
        // для дерева родительского объекта
        else if ("selectParentTree".equals(context.getTreeType()))
        {
            return this.parent;
        }
        // для этих деревьев команды выводятся плоским списком
        else if ("secGroupEmployeesTree".equals(context.getTreeType())
            || "advlistPrsOwnersTree".equals(context.getTreeType()))
        {
            return this.aggregateFlatTeams;
        }
        // Both flags come from the attribute type code, so the context must already carry an
        // attribute type here. The client flag instead reads the attribute's own code, which is
        // null when no attribute is set, so the flag is then false.
        boolean isAggregate = Constants.AggregateAttributeType.CODES.contains(context.getAttributeType().getCode());
        boolean isCatalogs = Constants.CATALOG_TYPES.contains(context.getAttributeType().getCode());
        boolean isClient = "client".equals(context.getAttributeCode());
        // признак того, что атрибут отфильтрован скриптом
        if (context.isFiltered())
        {
            // Inside the filtered branch the client check comes first, so a script-filtered client
            // attribute of aggregate type gets the filtered flat-teams source rather than the
            // filtered aggregate one.
            if (isClient)
            {
                return this.aggregateFlatTeamsFiltered;
            }
            else if (isAggregate)
            {
                return this.aggregateFiltered;
            }
            else if (isCatalogs)
            {
                return this.catalogsFiltered;
            }
            else if ("fastSelectionTree".equals(context.getEditPresentationCode()))
            {
                // Presentation code is checked only after the type-based checks, so a filtered
                // catalog attribute shown as a fast-selection tree still gets the filtered catalog
                // source.
                return this.fastSelectionTreeFilteredDataSource;
            }
            else
            {
                return this.filtered;
            }
        }
        // Reached only when the attribute is not script-filtered: an aggregate client attribute
        // gets the flat-teams source, and other aggregate attributes get the plain aggregate one.
        if (isAggregate)
        {
            if (isClient)
            {
                return this.aggregateFlatTeams;
            }
            return this.aggregate;
        }
        // Type code "responsible" also gets the aggregate source when the aggregate check above
        // has not already caught it.
        if ("responsible".equals(context.getAttributeType().getCode()))
        {
            return this.aggregate;
        }
        else if (isCatalogs)
        {
            return catalogs;
        }
        else if ("fastSelectionTree".equals(context.getEditPresentationCode()))
        {
            return this.fastSelectionTreeDataSource;
        }
        else
        {
            return this.simple;
        }
    }
}
