package ru.weldalix.dynaform.client.navigation;

/**
 * Вспомогательные методы для работы с объектами в javascript.
 * 
 */
public class NavigationHelper
{
    
    /**
     * Нужно ли показывать левое меню.
     * 
     * @return результат проверки.
     */
    public static native boolean isShowLeftMenu()/*-{
        if($wnd.sessionStore)
        {
       		$wnd.sessionStore.leftMenuCollapsed = (!$wnd.sessionStore.leftMenuCollapsed) ? false : $wnd.sessionStore.leftMenuCollapsed;
			return $wnd.sessionStore.leftMenuCollapsed == false;
		}
		else return !$doc.getElementById('phone-menu-root');
    }-*/;
    
    /**
     * Нужно ли показывать верхнее меню.
     * 
     * @return результат проверки.
     */
    public static native boolean isShowTopMenu()/*-{
		return true;
    }-*/;
}
