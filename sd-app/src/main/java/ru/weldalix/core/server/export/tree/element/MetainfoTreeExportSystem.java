/*
 * Supplies the top two levels of the metainfo export tree: the root holds one "#allSettings" node,
 * which in turn holds the classes, catalogs, process settings and system settings section nodes.
 * Labels come from localized messages.
 */
package ru.weldalix.core.server.export.tree.element;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.server.Constants;
import ru.weldalix.metainfo.server.spi.MetainfoContainer;

/**
 * класс, формирующий дерево для метаинформации системы
 *
 */
@Component
public class MetainfoTreeExportSystem implements MetainfoTreeExportElement
{
    /**
     * Сервис для получения локализации
     */
    @Inject
    private MessageFacade messages;
    /**
     * класс для работы с деревом экспорта метаинформации
     */
    @Inject
    private MetainfoTreeExportUtils exportUtils;

    @Override
    public HashMap<DtObject, List<DtObject>> getTree()
    {
        HashMap<DtObject, List<DtObject>> system = Maps.newHashMap();

        // корень дерева содержит узел всех настроек
        List<DtObject> child = new ArrayList<DtObject>();
        // The same object is used both as a child of the root and as the key for its own children,
        // which is how the two levels are linked.
        DtObject allSettings = exportUtils.createAggregateDtObject("#allSettings",
                messages.getMessage("allSettings"));
        child.add(allSettings);
        system.put(Constants.MetainfoTransfer.TREE_ROOT, child);

        // A new list is needed here; reusing the first one would also give the root these four
        // children.
        child = new ArrayList<DtObject>();
        child.add(exportUtils.createAggregateDtObject("#classes",
                messages.getMessage("classes")));
        child.add(exportUtils.createAggregateDtObject("#catalogs",
                messages.getMessage("catalogs")));
        child.add(exportUtils.createAggregateDtObject("#processSettings",
                messages.getMessage("processSettings")));
        child.add(exportUtils.createAggregateDtObject("#systemSettings",
                messages.getMessage("systemSettings")));
        system.put(allSettings, child);

        return system;
    }

    /**
     * Selections in these top nodes add nothing to the container.
     */
    @Override
    public void processContainer(Set<String> selected, Set<String> indeterminate, MetainfoContainer container)
    {
    }
}
