package ru.weldalix.core.shared.filters;

/**
 * Фильтрация объектов метакласса по наличие/отсутствию частных прав доступа,
 * игнорируя права доступа со стороны дерева доступа
 */
public class PrivatePermissionFilter implements IObjectFilter
{
    
    /** Код привилегии, для которого проверяются права доступа */
    public String defaultPermission;

    /** Код частной привилегии, которая проверяется в объекте доступа */
    public String privatePermission;
    
    /**
     * Конструктор
     */
    public PrivatePermissionFilter()
    {
    }
    
    /**
     * Конструктор
     * 
     * @param defaultPermissionCode код привилегии, для которой проверяется частная привилегия
     * @param privatePermissionCode код частной привилегии, по которой выполняется фильтрация
     */
    public PrivatePermissionFilter(String defaultPermissionCode, String privatePermissionCode)
    {
        // The two codes are stored without checks; either may be null.
        this.defaultPermission = defaultPermissionCode;
        this.privatePermission = privatePermissionCode;
    }

    @Override
    public String toString()
    {
        return "has default permission '" + defaultPermission + "' and private permission '" + privatePermission + "'";
    }
}
