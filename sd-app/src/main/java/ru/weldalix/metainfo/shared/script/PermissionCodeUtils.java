package ru.weldalix.metainfo.shared.script;

/**
 * Утилиты для работы с кодами правил<br>
 * <br>
 * Код скрипта:<br>
 * [код домена правил]@[профиль пользователя]:[маркер]
 */
public class PermissionCodeUtils extends AbstractCodeUtil
{
    /**
     * Создаёт код правила.
     * 
     * @param domainCode - код домена правил
     * @param profile - профиль пользователя (первая часть location)
     * @param marker - маркер (вторая часть location)
     * @return код правила 
     */
    public static String createCode(String domainCode, String profile, String marker)
    {
        // The profile and marker must not contain '@' or ':', and the domain must not contain '@'.
        // Otherwise the extract methods throw on the result.
        return domainCode + '@' + profile + ':' + marker;
    }

    /**
     * Возвращает код домена правил из кода правила
     * 
     * @param permissionCode - код скрипта правила
     * @return домен правил
     */
    public static String getDomainCode(String permissionCode)
    {
        // Returns the text before '@'.
        return extractCodePart(permissionCode, 0);
    }

    /**
     * Извлекает из кода правила location  
     * 
     * @param permissionCode - код скрипта правила
     * @return location
     */
    public static String getLocation(String permissionCode)
    {
        // Returns the "profile:marker" text after '@'.
        return extractCodePart(permissionCode, 1);
    }

    /**
     * Возвращает маркер из кода скрипта правила
     * 
     * @param permissionCode - код скрипта правила
     * @return часть маркер из location
     */
    public static String getMarker(String permissionCode)
    {
        // Splits the whole code twice: first at '@', then the location at ':'.
        return extractLocationPartFromWhole(permissionCode, 1);
    }
    
    /**
     * Возвращает маркер правил из location
     * @param permissionLocation - локация(часть code из правила)
     * @return маркер правила
     */
    public static String getMarkerFromLocation(String permissionLocation)
    {
        return extractLocationPart(permissionLocation, 1);
    }
    
    /**
     * Возвращает код профиля из кода скрипта правила
     * 
     * @param permissionCode - код скрипта правила
     * @return профиль пользователя
     */
    public static String getProfile(String permissionCode)
    {
        return extractLocationPartFromWhole(permissionCode, 0);
    }
    
    /**
     * Возвращает профиль из location
     * @param permissionLocation - локация(часть code из правила)
     * @return профиль пользователя
     */
    public static String getProfileFromLocation(String permissionLocation)
    {
        return extractLocationPart(permissionLocation, 0);
    }
    
    /**
     * In this class the code splits at '@' and the location splits at ':'.
     */
    private static String extractCodePart(String permissionCode, int part)
    {
        return extractPart(permissionCode, part, "@");
    }
    
    private static String extractLocationPart(String location, int part)
    {
        return extractPart(location, part, ":");
    }
    
    /**
     * Example: "d@p:m" gives "p" for part 0 and "m" for part 1.
     */
    private static String extractLocationPartFromWhole(String permissionCode, int part)
    {
        return extractPart(extractPart(permissionCode, 1, "@"), part, ":");
    }
}
