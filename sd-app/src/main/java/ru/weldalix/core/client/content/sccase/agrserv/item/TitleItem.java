/*
 * Header entry that carries only a code and a title. It has no agreement or service, an empty
 * call-case list and level 0, and it is never selectable. Equality and hashing use code and title,
 * and its UUID is its code.
 */
package ru.weldalix.core.client.content.sccase.agrserv.item;

import java.util.Collection;
import java.util.Collections;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Невыбираемый элемент-заголовок без договора и услуги.
 */
public class TitleItem implements IAgreementService
{
    /**
     * Package-private, so subclasses in this package such as FolderItem can use the same state.
     */
    String code;
    String title;

    public TitleItem()
    {}

    public TitleItem(String code, String title)
    {
        this.code = code;
        this.title = title;
    }

    @Override
    public boolean equals(Object o)
    {
        // Uses instanceof, so a FolderItem equals a TitleItem with the same code and title.
        if (!(o instanceof TitleItem))
        {
            return false;
        }
        TitleItem ti = (TitleItem) o;
        return ObjectUtils.equals(code, ti.getCode()) && ObjectUtils.equals(title, ti.getTitle());
    }

    @Override
    public DtObject getAgreement()
    {
        return null;
    }

    @Override
    public Collection<ClassFqn> getCallCases()
    {
        // An empty list, unlike AgreementServiceItem, which returns null when there is no service.
        return Collections.emptyList();
    }

    @Override
    public String getCode()
    {
        return code;
    }

    @Override
    public int getLevel()
    {
        return 0;
    }

    @Override
    public boolean isSelectable()
    {
        return false;
    }

    @Override
    public DtObject getService()
    {
        return null;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public String getUUID()
    {
        return getCode();
    }

    @Override
    public int hashCode()
    {
        return ObjectUtils.hashCode(code, title);
    }

    @Override
    public String toString()
    {
        // Title "Support" with code "h1" prints as "Support[h1]".
        return getTitle() + "[" + getUUID() + "]";
    }
}
