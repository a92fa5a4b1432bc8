package ru.weldalix.metainfo.shared.dispatch2;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Действие, редактирующее группу параметров (устанавливает новое название
 * и список атрибутов группы)
 */
public class EditAttributeGroupAction implements Action<GetMetaClassResponse>
{

    private ClassFqn fqn;
    private String code;
    @CheckForNull
    private String title;
    private ArrayList<String> attributes;

    /**
     * No-argument constructor for serialization; the fields stay null.
     */
    public EditAttributeGroupAction()
    {
    }

    /**
     * Конструктор редактируемой группы параметров
     *
     * @param fqn - FQN класса, для которого модифицируется группа параметров
     * @param code - код меняемой группы параметров
     * @param title - новое название группы параметров
     * @param attributes - список новых атрибутов группы параметров
     */
    public EditAttributeGroupAction(ClassFqn fqn, String code, @Nullable String title, List<String> attributes)
    {
        this.fqn = fqn;
        this.code = code;
        // Null means no new title; getTitle is marked CheckForNull to match.
        this.title = title;
        // Copied into an ArrayList so the field has a concrete serializable type whatever List the
        // caller passes.
        this.attributes = CollectionUtils.asArrayList(attributes);
    }

    /**
     * Список новых атрибутов группы параметров
     */
    public List<String> getAttributes()
    {
        // Returns the stored list itself, so changes by the caller show in the action.
        return attributes;
    }

    /**
     * Возвращает код группы параметров, который подлежит модификации
     */
    public String getCode()
    {
        return code;
    }

    /**
     * FQN класса, для которого модифицируется группа параметров
     */
    public ClassFqn getFqn()
    {
        return fqn;
    }

    /**
     * Возвращает новое название группы параметров
     */
    @CheckForNull
    public String getTitle()
    {
        return title;
    }
}
