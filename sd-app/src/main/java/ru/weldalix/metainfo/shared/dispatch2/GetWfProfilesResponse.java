package ru.weldalix.metainfo.shared.dispatch2;

import java.util.ArrayList;
import java.util.HashMap;

import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.wf.WfProfile;

/**
 * Ответ на {@link GetWfProfilesAction}
 */
public class GetWfProfilesResponse implements Result
{
    /**
     * Both fields stay null until set by the constructor or a setter; the no-argument constructor
     * leaves them null.
     */
    private HashMap<ClassFqn, ArrayList<WfProfile>> profiles = null;
    private ArrayList<DtObject> folders = null;

    /**Конструктор
     * @param profiles профили, кот нужно отобразить
     * @param folders папки в типе данных
     */
    public GetWfProfilesResponse(HashMap<ClassFqn, ArrayList<WfProfile>> profiles, ArrayList<DtObject> folders)
    {
        // The maps and lists passed in are stored as given, not copied, so later changes by the
        // caller show through the response.
        this.profiles = profiles;
        this.folders = folders;
    }

    /**
     * Protected no-argument constructor for serialization only; it leaves both fields null.
     */
    protected GetWfProfilesResponse()
    {
        //for serialization
    }

    /**Список папок*/
    public ArrayList<DtObject> getFolders()
    {
        return folders;
    }

    /**Список профилей наблюдателей для отображения*/
    public HashMap<ClassFqn, ArrayList<WfProfile>> getProfiles()
    {
        return profiles;
    }

    /**Установить список папок*/
    public void setFolders(ArrayList<DtObject> folders)
    {
        this.folders = folders;
    }

    /**Установить список профилей*/
    public void setProfiles(HashMap<ClassFqn, ArrayList<WfProfile>> profiles)
    {
        this.profiles = profiles;
    }

}
