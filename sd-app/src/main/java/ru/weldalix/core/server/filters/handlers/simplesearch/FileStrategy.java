/*
 * Matches objects that have at least one attached file, linked through the given attribute, whose
 * title contains the search text. It builds a subquery over File rows tied to the outer criteria
 * by source and relation, adds a substring title match, and wraps it in exists.
 */
package ru.weldalix.core.server.filters.handlers.simplesearch;

import com.google.common.base.Predicate;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.server.hquery.HHelper;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.core.server.hquery.criterion.LikeCriterion;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

@Component
public class FileStrategy extends SimpleSearchCriterionStrategyImpl
{
    public FileStrategy()
    {
        super((Predicate)new Attribute.AttributeWithTypeCode(new String[] { "file" }), 100);
    }

    @Override
    public HCriterion buildCriterion(HCriteria criteria, Attribute attr, MetaClass metaClass, String titleFilter)
    {
        ClassFqn declaredFqn = attr.getDeclaredMetaClass();

        HCriteria hCriteria = HHelper.createOverCriteria(criteria);
        hCriteria = hCriteria.addSource(File.class.getName());
        hCriteria.add(HRestrictions.eqProperty(hCriteria.getProperty("source"),
            HHelper.getColumn("'" + declaredFqn.getId() + "$'|| cast(" + criteria.getProperty("id") + " as string)")));
        String attributeCode = attr.getCode();
        // Relation joins the declared class's string form with "/attribute:" and the attribute
        // code, limiting matches to files attached through this attribute.
        String relationId = declaredFqn + "/attribute:" + attributeCode;
        // 4 - поиск вхождения подстроки в любом месте названия файла
        hCriteria.add(HRestrictions.and(HRestrictions.eq(hCriteria.getProperty("relation"), relationId),
            HRestrictions.like(hCriteria.getProperty("title"), titleFilter, LikeCriterion.MATCH_MODE_BOTH, true)));

        // Exists makes each outer object match once however many of its files match.
        return HRestrictions.exists(hCriteria);
    }
}
