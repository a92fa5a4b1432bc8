/*
 * Keeps objects that have at least one attached File row, using a correlated EXISTS subquery. The
 * File source must equal a string built from the declaring metaclass id, a dollar sign and the
 * object id. The File relation must be null when the filter names no attribute, or a
 * class-and-attribute string when it does.
 */
package ru.weldalix.core.server.filters.handlers;

import com.google.common.base.Strings;

import java.util.Collections;
import java.util.List;

import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.filters.ObjectFilterHandler;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.server.hquery.HHelper;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.core.shared.filters.FileFilter;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Хандлер для  фильтра работы с файлом 
 */
@ObjectFilterHandler(filters = FileFilter.class)
public class FileFilterHandler extends AbstractCriteriaFilterHandler<FileFilter>
{

    /**
     * Условие существования файла, источником которого является объект, а связью - атрибут фильтра
     * (или отсутствие связи, если код атрибута пуст).
     */
    @Override
    public List<HCriterion> getCriterions(HCriteria criteria)
    {
        // When an attribute code is given, the id comes from the metaclass that declares the
        // attribute, not from the filter's class.
        ClassFqn declaredFqn = Strings.isNullOrEmpty(filter.attribute.getCode())
                ? filter.attribute.getClassFqn()
                : metainfoService
                .getMetaClass(filter.attribute.getClassFqn())
                .getAttribute(filter.attribute.getCode())
                .getDeclaredMetaClass();
        // A separate over-criteria keeps the File source out of the main query, and it is tied
        // back to it through criteria's id.
        HCriteria hCriteria = HHelper.createOverCriteria(criteria);
        hCriteria = hCriteria.addSource(File.class.getName());
        hCriteria.add(HRestrictions.eqProperty(hCriteria.getProperty("source"),
                HHelper.getColumn("concat('" + declaredFqn.getId() + "$', cast(" + criteria.getProperty("id") +
                                  " as string))")));
        if (Strings.isNullOrEmpty(filter.attribute.getCode()))
        {
            hCriteria.add(HRestrictions.eq(hCriteria.getProperty("relation"), null));
        }
        else
        {
            String attributeCode = filter.attribute.getCode();
            String relationId = declaredFqn + "/attribute:" + attributeCode;
            hCriteria.add(HRestrictions.eq(hCriteria.getProperty("relation"), relationId));
        }
        return Collections.singletonList(HRestrictions.exists(hCriteria));
    }

}
