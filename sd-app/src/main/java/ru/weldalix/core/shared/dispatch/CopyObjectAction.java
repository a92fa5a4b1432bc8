/*
 * Request to copy one object. It names the object's class by ClassFqn and gives its UUID, a title
 * and the number of copies wanted, and CopyObjectResponse answers it. All values are fixed at
 * construction and read back through getters.
 */
package ru.weldalix.core.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Действие копирования объектов
 *
 */
public class CopyObjectAction implements Action<CopyObjectResponse>
{
    private ClassFqn fqn;
    private String uuid;
    private String title;
    private int numberOfCopies;

    public CopyObjectAction(ClassFqn fqn, String uuid, String title, int numberOfCopies)
    {
        this.fqn = fqn;
        this.uuid = uuid;
        this.title = title;
        this.numberOfCopies = numberOfCopies;
    }

    /**
     * Leaves every reference null and the copy count at zero.
     */
    protected CopyObjectAction()
    {
        // GWT
    }

    public ClassFqn getFqn()
    {
        return fqn;
    }

    public int getNumberOfCopies()
    {
        return numberOfCopies;
    }

    public String getTitle()
    {
        return title;
    }

    public String getUUID()
    {
        return uuid;
    }
}
