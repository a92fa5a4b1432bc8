/*
 * Supports case-based sorting for attributes of type "systemObject". It gives the base
 * AbstractCaseSortRestrictionStrategy three things: the elements from getElements, each element's
 * database form from getElementBDRepresentation, and an order from getSortComparator. The elements
 * are the objects listed by the DAO of the attribute's related class. Each is stored by its code
 * and ordered by its plain or localized title.
 */
package ru.weldalix.core.server.filters.handlers.restrictions;

import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.bo.IDao;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.IHasI18nTitle;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.SystemObjectAttributeType;

/**
 * Реализует ограничения с системным объектом
 */
@Component
public class SystemObjectRestrictionStrategy extends AbstractCaseSortRestrictionStrategy<Object>
{
    @Inject
    DaoFactory daoFactory;
    @Inject
    MetainfoUtils metainfoUtils;

    @Inject
    protected SystemObjectRestrictionStrategy(RestrictionsFactory restrictionsFactory)
    {
        super(restrictionsFactory, new AttributeTypePredicate("systemObject"), 200);
    }

    @Override
    protected String getElementBDRepresentation(Object element)
    {
        // Objects that do not implement HasCode map to null.
        return element instanceof HasCode ? ((HasCode)element).getCode() : null;
    }

    @Override
    protected List<Object> getElements(Attribute attribute, HCriteria hCriteria)
    {
        // The related class name is read from the attribute's systemObject type and parsed into a
        // ClassFqn to choose the DAO.
        String relObject = ((SystemObjectAttributeType)attribute.getType().cast()).getRelatedObject();
        IDao<Object> dao = daoFactory.get(ClassFqn.parse(relObject));
        return dao.list(null);
    }

    @Override
    protected Comparator<Object> getSortComparator()
    {
        return new Comparator<Object>()
        {
            @Override
            public int compare(Object o1, Object o2)
            {
                String title1;
                String title2;
                // Only o1's type chooses the branch, and o2 is cast to that same interface.
                if (o1 instanceof ITitled)
                {
                    title1 = ((ITitled)o1).getTitle();
                    title2 = ((ITitled)o2).getTitle();
                }
                else if (o1 instanceof IHasI18nTitle)
                {
                    title1 = getLocalizedTitle(o1);
                    title2 = getLocalizedTitle(o2);
                }
                else
                {
                    // Objects with neither title interface compare as equal.
                    return 0;
                }
                // Titles compare ignoring case, so "alpha" sorts before "Beta".
                return title1.compareToIgnoreCase(title2);
            }
        };
    }

    /**
     * Возвращает локализованное название системного объекта
     * 
     * @param object
     *            - системный объект
     */
    private String getLocalizedTitle(Object object)
    {
        // The i18n title is reduced to one string by MetainfoUtils.getLocalizedValue.
        return metainfoUtils.getLocalizedValue(((IHasI18nTitle)object).getTitle());
    }
}
