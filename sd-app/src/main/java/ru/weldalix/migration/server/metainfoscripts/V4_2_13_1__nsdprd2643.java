package ru.weldalix.migration.server.metainfoscripts;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.sql.Connection;
import java.util.LinkedList;
import java.util.Map;

import javax.inject.Inject;

import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;

import ru.weldalix.commons.server.utils.XmlUtils;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.UIContainer;
import ru.weldalix.metainfo.shared.ui.Window;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Заменяет в корневой форме все коды на правильные из метаинформации
 */
public class V4_2_13_1__nsdprd2643 extends JavaMigrationScript
{
    @Inject
    private XmlUtils xmlUtils;
    @Inject
    private MetaStorageService metaStorageService;
    @SuppressWarnings("nls")
    @Override
    public void migrate(Connection connection) throws Exception
    {
        // Without a stored root window there is nothing to align, and nothing is saved.
        UIContainer uiContainer = metaStorageService.get("metaWindow", "root:__window__", null);
        if (uiContainer == null)
        {
            return;
        }
        Resource rootWindowXML = new ClassPathResource("ru/weldalix/core/server/bo/root/root.window.xml");
        // The form parsed from the classpath template is the tree whose uuids get overwritten; the
        // map pairs each template element with its stored counterpart.
        Window form = xmlUtils.parseXml(rootWindowXML.getInputStream(), Window.class);
        // Словарь соответсвиями для элементов форм: по элементу из шаблона дать его соответствие или
        // соответствие его ребенка. Сначала нужно заполнить начальными элементами (с одинаковыми типами и заголовками)
        // потом поднимаясь по форме от корня и зная начало обрабатывать все элементы с одинаковыми типами и заголовками
        Map<Content, Content> hardcodedToDBContents = Maps.newHashMap(); // соответствия элементов в коде и в базе
        LinkedList<Content> contents = Lists.newLinkedList(); // элементы, для которых заполняем хэш-таблицу
        contents.add(form);
        hardcodedToDBContents.put(form, uiContainer.getContent());
        while (!contents.isEmpty())
        {
            // Breadth-first walk: each template element is paired with a stored element before its
            // children are queued.
            Content content = contents.pop();
            if (!hardcodedToDBContents.containsKey(content))
            {
                // Every queued element was put in the map first, so this exit only protects the
                // root pair; returning here skips the save entirely.
                return; // для корневого эелемента ничего не найдено, либо так ничего не нашли на каком то этапе
            }
            Content hardcodedContent = hardcodedToDBContents.get(content);
            // Copies the uuid from the stored element onto the template element; only the template
            // tree is changed by this loop.
            content.setUuid(hardcodedContent.getUuid());
            // для all элементов в контейнере все заполнится не зависимо от иерархии, т.к. искать дочерние для них
            // находить не имеет смысла, т.к. такие же элементы находятся на том же уровне
            for (Content child : content.getChilds())
            {
                for (Content hardcodedChild : hardcodedContent.getChilds())
                {
                    // A child pairs with the first stored child of the same class and deeply equal
                    // caption; a second template child with identical class and caption pairs with
                    // that same stored child.
                    if (ObjectUtils.equals(child.getClass(), hardcodedChild.getClass()) && ObjectUtils.equalsDeep(child.getCaption(), hardcodedChild.getCaption()))
                    {
                        hardcodedToDBContents.put(child, hardcodedChild);
                        contents.add(child);
                        break; // нашли соответствие
                    }
                }
            }
        }
        // Puts the template form, now carrying the stored uuids, into the container loaded from storage and
        // saves it under the same key it was read from.
        uiContainer.setContent(form);
        metaStorageService.save(uiContainer, "metaWindow", "root:__window__");
    }
}
