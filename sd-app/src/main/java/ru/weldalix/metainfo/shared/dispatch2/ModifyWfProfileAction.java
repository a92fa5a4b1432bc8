package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.shared.elements.wf.WfProfile;

/**
 * Запрос на изменение профиля
 */
public class ModifyWfProfileAction implements Action<SimpleResult<WfProfile>>
{

    private WfProfile profile;

    /**Конструктор
     * @param wfProfile
     */
    public ModifyWfProfileAction(WfProfile wfProfile)
    {
        // Stored as given, not copied; the serialization constructor leaves it null.
        this.profile = wfProfile;
    }

    protected ModifyWfProfileAction()
    {
        //for serialization
    }

    /**
     * Профиль наблюдателей, который нужно изменить
     */
    public WfProfile getProfile()
    {
        return profile;
    }

}
