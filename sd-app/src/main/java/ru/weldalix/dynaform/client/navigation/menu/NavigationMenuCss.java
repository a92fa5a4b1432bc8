package ru.weldalix.dynaform.client.navigation.menu;

import com.google.gwt.resources.client.CssResource;

/**
 *
 * Интерфейс к набору стилей для Навигационного Меню.
 *
 */
public interface NavigationMenuCss extends CssResource
{
    /**
     * Each annotation maps the method to a literal class name in navigationmenu.css; renaming a
     * selector there requires changing the matching annotation.
     */
    @ClassName("root-icon")
    String rootIcon();

    /**стиль для кнопок пунктов меню*/
    @ClassName("menuItemButtons")
    String menuItemButtons();

    /**
     * The method name differs from the CSS class name; only the annotation value has to match the
     * stylesheet.
     */
    @ClassName("headMenuItemImage")
    String headItemImage();

    @ClassName("headItemTitle")
    String headItemTitle();

    @ClassName("favorites")
    String favorites();
    
    @ClassName("popupPanel")
    String popupPanel();
    
    @ClassName("horizontal-panel")
    String horizontalPanel();

    @ClassName("panel")
    String panel();

    @ClassName("navMenuAddButton")
    String navMenuAddButton();

    /**
     * Distinct class from navMenuAddButton; both names must exist in the stylesheet or resource
     * generation fails.
     */
    @ClassName("navMenuAddButton-opacity")
    String navMenuAddButtonOpacity();

    /** 
     * Класс стиля определяет вид текста кнопки в меню навигации
     */
    @ClassName("button-in-navMenu-text")
    String buttonInNavMenuText();

    /** 
     * Класс стиля определяет вид текста кнопки в меню навигации в активном состоянии
     */
    @ClassName("button-in-navMenu-text-active")
    String buttonInNavMenuTextActive();

    /** 
     * Класс стиля определяет вид текста кнопки в меню навигации в состоянии hover
     */
    @ClassName("button-in-navMenu-text-hover")
    public abstract String buttonInNavMenuTextHover();
}
