package ru.weldalix.metainfo.shared.elements.wf;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

import ru.weldalix.metainfo.shared.elements.HasCodeAndTitle;

/**
 * Изменяемая на клиенте копия настройки атрибута в состоянии (строка списка настроек
 * состояния).
 */
public class FakeStateSetting implements HasCodeAndTitle, Serializable, IsSerializable
{
    private static final long serialVersionUID = 1L;

    /** Код настройки (код атрибута) */
    private String code;
    /** Название атрибута */
    private String title;
    /** Атрибут можно просматривать в состоянии */
    private boolean canView;
    /** Атрибут можно редактировать в состоянии */
    private boolean canEdit;
    /** Порядок заполнения при входе в состояние */
    private int preFill;
    /** Порядок заполнения при выходе из состояния */
    private int postFill;
    /** Настройка унаследована от родительского метакласса */
    private boolean inherited;
    /** Атрибут редактируемый, т.е. его можно разрешить редактировать в состоянии */
    private boolean editable;

    /**
     * Code, title and editable have no setters and stay fixed. The other flags and fill orders can
     * be changed on the client.
     */
    public FakeStateSetting(String code, String title, boolean canView, boolean canEdit, int preFill, int postFill,
            boolean inherited, boolean editable)
    {
        this.code = code;
        this.title = title;
        this.canView = canView;
        this.canEdit = canEdit;
        this.preFill = preFill;
        this.postFill = postFill;
        this.inherited = inherited;
        this.editable = editable;
    }

    /**
     * Для сериализации
     */
    protected FakeStateSetting()
    {
    }

    @Override
    public String getCode()
    {
        return code;
    }

    public int getPostFill()
    {
        return postFill;
    }

    public int getPreFill()
    {
        return preFill;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    public boolean isCanEdit()
    {
        return canEdit;
    }

    public boolean isCanView()
    {
        return canView;
    }

    public boolean isEditable()
    {
        return editable;
    }

    public boolean isInherited()
    {
        return inherited;
    }

    /**
     * The editable flag is not checked here; the value is stored as given.
     */
    public void setCanEdit(boolean canEdit)
    {
        this.canEdit = canEdit;
    }

    public void setCanView(boolean canView)
    {
        this.canView = canView;
    }

    public void setInherited(boolean inherited)
    {
        this.inherited = inherited;
    }

    /**
     * Any int is accepted; no range is checked.
     */
    public void setPostFill(int postFill)
    {
        this.postFill = postFill;
    }

    /**
     * Any int is accepted; no range is checked.
     */
    public void setPreFill(int preFill)
    {
        this.preFill = preFill;
    }
}
