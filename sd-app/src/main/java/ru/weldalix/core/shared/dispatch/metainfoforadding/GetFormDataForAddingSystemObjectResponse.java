package ru.weldalix.core.shared.dispatch.metainfoforadding;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ContentInfo;
import ru.weldalix.metainfo.shared.PermissionHolder;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Ответ - данные для формы добавления элемента.
 */
public class GetFormDataForAddingSystemObjectResponse implements Result
{

    private MetaClass metaClass;
    /**
     * Held as ArrayList rather than List so the concrete type is fixed for serialization; the
     * constructor stores the caller's list without copying it.
     */
    private ArrayList<MetaClassLite> possibleCases;
    private ContentInfo uiForm;
    private Date currentDate;
    private DtObject template;
    private PermissionHolder permissions;

    /**
     * Конструктор
     * @param metaClass мета-класс
     * @param possibleCases возможные типы создаваемого объекта
     * @param uiForm мета-инфо - форма создания объекта
     * @param currentDate текущая дата на сервере
     * @param template заполненный шаблон
     * @param permissions мета-информация по разрешениям
     */
    public GetFormDataForAddingSystemObjectResponse(MetaClass metaClass, ArrayList<MetaClassLite> possibleCases,
            ContentInfo uiForm, Date currentDate, DtObject template, PermissionHolder permissions)
    {
        this.metaClass = metaClass;
        this.possibleCases = possibleCases;
        this.uiForm = uiForm;
        this.currentDate = currentDate;
        this.template = template;
        this.permissions = permissions;
    }

    /**
     * No-argument constructor kept for serialization; every field except the lazily filled case
     * list stays null.
     */
    protected GetFormDataForAddingSystemObjectResponse()
    {
        super();
    }

    /**
     * @return текущая дата на сервере
     */
    public Date getCurrentDate()
    {
        return currentDate;
    }

    /**
     * @return метакласс
     */
    public MetaClass getMetaClass()
    {
        return metaClass;
    }

    /**
     * @return permissions
     */
    public PermissionHolder getPermissions()
    {
        return permissions;
    }

    /**
     * @return список возможных вариантов создаваемого элемента
     */
    public List<MetaClassLite> getPossibleCases()
    {
        // Lazily replaces a null list with an empty one, so callers never get null; the
        // no-argument constructor and a null argument both leave the field null until this point.
        if (possibleCases == null)
        {
            possibleCases = Lists.newArrayList();
        }
        return possibleCases;
    }

    /**
     * @return шаблон
     */
    public DtObject getTemplate()
    {
        return template;
    }

    /**
     * @return мета-инфо формы создания объекта
     */
    public ContentInfo getUiForm()
    {
        return uiForm;
    }

}
