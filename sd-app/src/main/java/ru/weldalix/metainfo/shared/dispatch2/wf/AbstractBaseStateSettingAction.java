package ru.weldalix.metainfo.shared.dispatch2.wf;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.dispatch2.GetMetaClassResponse;

/**
 * Абстрактный класс для работы с настройками состояний
 */
public abstract class AbstractBaseStateSettingAction implements Action<GetMetaClassResponse>
{

    /**
     * Access flags and fill values for one attribute setting within a state; the result is the
     * updated metaclass.
     */
    private boolean canEdit;
    private boolean canView;
    /**
     * The constructor stores these two values as given, with no range check.
     */
    private int preFill;
    private int postFill;
    private ClassFqn metaClass;
    private String stateCode;
    private String code;
    private String title;

    /**
     * @param code      key attrs
     * @param metaClass     full name of class
     * @param stateCode     state
     * @param title         title
     * @param canEdit       boolean parameter
     * @param canView       boolean parameter
     * @param preFill       pre field
     * @param postFill      post field
     */
    public AbstractBaseStateSettingAction(String code, ClassFqn metaClass, String stateCode, String title,
            boolean canEdit, boolean canView, int preFill, int postFill)
    {
        this.metaClass = metaClass;
        this.preFill = preFill;
        this.postFill = postFill;
        this.canEdit = canEdit;
        this.canView = canView;
        this.code = code;
        this.stateCode = stateCode;
        this.title = title;
    }

    /**
     * Kept for serialization; the flags stay false, the fill values zero and the references null.
     */
    protected AbstractBaseStateSettingAction()
    {
    }

    public String getCode()
    {
        return code;
    }

    public ClassFqn getMetaClass()
    {
        return metaClass;
    }

    public int getPostFill()
    {
        return postFill;
    }

    public int getPreFill()
    {
        return preFill;
    }

    public String getStateCode()
    {
        return stateCode;
    }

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
}
