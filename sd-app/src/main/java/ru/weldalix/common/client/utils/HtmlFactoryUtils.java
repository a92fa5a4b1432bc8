/*
 * Builds HTML that lists objects: live ones as links rendered by the multiClassObjView
 * presentation, deleted ones as plain UUIDs.
 */
package ru.weldalix.common.client.utils;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.attr.presentation.PresentationFactories;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Утилиты для создания html
 */
@Singleton
public class HtmlFactoryUtils
{
    @Inject
    private PresentationFactories prsFactories;

    /**
     * Генерирует html со ссылками на объекты; для удаленных объектов выводятся их идентификаторы
     */
    public String getHtmlLinkToObjects(Collection<DtObject> createdDto)
    {
        List<DtObject> existedDto = Lists.newArrayList();
        List<String> deletedObjects = Lists.newArrayList();
        for (DtObject obj : createdDto)
        {
            // Only an explicit true in objectDeleted counts as deleted; a missing property keeps
            // the object among the linked ones.
            Boolean isObjectDelete = (Boolean)obj.getProperty("objectDeleted");
            if (isObjectDelete != null && isObjectDelete)
            {
                deletedObjects.add(obj.getUUID());
            }
            else
            {
                existedDto.add(obj);
            }
        }

        // The ", " separator appears only when both parts are non-empty. Example: live A and B
        // with deleted u1 and u2 give the links for A and B followed by ", u1,u2".
        return prsFactories.getViewPresentationFactory("multiClassObjView").createHtml(null, existedDto).asString()
                + (!deletedObjects.isEmpty() && !existedDto.isEmpty() ? ", " : "") + Joiner.on(",").join(deletedObjects);
    }
}
