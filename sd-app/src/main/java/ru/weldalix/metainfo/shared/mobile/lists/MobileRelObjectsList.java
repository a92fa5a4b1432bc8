package ru.weldalix.metainfo.shared.mobile.lists;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.metainfo.shared.AttrReference;

/**
 * Бизнес-объявление mobile-rel-objects-list
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "MobileRelObjectsList")
public class MobileRelObjectsList extends MobileList
{
    private static final long serialVersionUID = 0L;

    /*** Цепочка атрибутов, по которым ведем выборку. */
    private ArrayList<AttrReference> attrChain;

    /**
     * Конструктор
     */
    public MobileRelObjectsList()
    {
        super();
    }

    /**
     * Конструктор копирования
     * @param list объект класса MobileList
     */
    public MobileRelObjectsList(MobileList list)
    {
        super(list);
        // The attribute chain is copied only when the source is itself a relation list; otherwise
        // it stays empty.
        if(list instanceof MobileRelObjectsList)
        {
            // Wrapped in a new list so the copy does not share its chain with the source.
            setAttrChain(Lists.newArrayList(((MobileRelObjectsList)list).getAttrsChain()));
        }
    }

    /**
     * Возвращает цепочку аттрибутов, по которым идет выборка данных.
     * @return цепочка аттрибутов
     */
    @XmlElement(name = "attrs-chain")
    public List<AttrReference> getAttrsChain()
    {
        // Created lazily so JAXB can add items and callers never get null.
        if(attrChain == null)
        {
            attrChain = Lists.newArrayList();
        }
        return attrChain;
    }

    /**
     * Установка цепочки аттрибутов
     * @param attrChain цепочка аттрибутов
     */
    public void setAttrChain(ArrayList<AttrReference> attrChain)
    {
        // Stores the given list itself; the copy constructor wraps its argument first so the two
        // instances stay separate.
        this.attrChain = attrChain;
    }
}
