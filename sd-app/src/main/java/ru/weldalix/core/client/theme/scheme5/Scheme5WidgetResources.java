package ru.weldalix.core.client.theme.scheme5;

import com.google.gwt.resources.client.ImageResource;

import ru.weldalix.core.client.widgets.WidgetResources;

public interface Scheme5WidgetResources extends WidgetResources
{
    /**
     * Возвращает исходный файл логотипа
     * 
     * @return ресурс значка
     */
    @Override
    @Source("images/Nau-5.png")
    ImageResource bLogo();
    
    /**
     * Возвращает исходный файл значка "стрелка назад"
     * 
     * @return ресурс значка
     */
    @Override
    @Source("images/back-arrow.png")
    ImageResource backArrow();

    /**
     * Возвращает исходный файл значка отображения/скрытия расширенного списка
     * 
     * @return ресурс значка
     */
    @Override
    @Source("images/g-icon_list-toggle.png")
    ImageResource gIconListToggle();

    /**
     * Возвращает исходный файл значка отображения/скрытия спрятанного
     * расширенного списка
     * 
     * @return ресурс значка
     */
    @Override
    @Source("images/g-icon_list-toggle_open.png")
    ImageResource gIconListToggleOpen();

    /**
     * Возвращает ресурс малого значка отображения/скрытия расширенного списка
     * 
     * @return ресурс значка
     */
    @Override
    @Source("images/g-sicon_list-toggle.png")
    ImageResource gsIconListToggle();

    /**
     * Возвращает ресурс малого значка отображения/скрытия схлопнутого расширенного списка
     * 
     * @return ресурс значка
     */
    @Override
    @Source("images/g-sicon_list-toggle_open.png")
    ImageResource gsIconListToggleOpen();

    /**
     * Возвращает ресурс выпадающего меню для глобального заголовка
     * 
     * @return ресурс выпадающего меню
     */
    @Override
    @Source("images/g-sicon_list-toggle_open.png")
    ImageResource headMenuItem();

    /**
     * Возвращает ресурс малого значка схлопнутого расширенного списка при наведении
     * 
     * @return ресурс значка
     */
    @Source("images/g-sicon_list-toggle_open.png")
    @Override
    ImageResource gsIconListToggleOpenHover();

    /**
     * Возвращает ресурс малого значка расширенного списка при наведении
     * 
     * @return ресурс значка
     */
    @Source("images/g-sicon_list-toggle.png")
    @Override
    ImageResource gsIconListToggleHover();

    /**
     * Возвращает ресурс значка параметров для глобального заголовка
     * 
     * @return ресурс значка
     */
    @Override
    @Source("images/g-icon_params.png")
    ImageResource gIconParams();

    /**
     * Возвращает ресурс значка домашней страницы для глобального заголовка
     * 
     * @return ресурс значка
     */
    @Override
    @Source("images/g-icon_homed.png")
    ImageResource gIconHomed();

    /**
     * Возвращает ресурс значка избранного для глобального заголовка
     * 
     * @return ресурс значка
     */
    @Override
    @Source("images/g-icon_favorite.png")
    ImageResource gIconFavorite();

    /**
     * Возвращает ресурс значка "вопрос" для глобального заголовка
     * 
     * @return ресурс значка
     */
    @Override
    @Source("images/g-icon_help.png")
    ImageResource gIconHelp();

    /**
     * Возвращает ресурс фона для кнопки
     * 
     * @return ресурс значка
     */
    @Override
    @Source("images/buttons/button.png")
    ImageResource buttonBackground();

    /**
     * Возвращает ресурс фона для кнопки расширенного списка
     * 
     * @return ресурс значка
     */
    @Override
    @Source("images/buttons/advlist_button.png")
    ImageResource advlistButtonBackground();

    /**
     * Возвращает ресурс фона для кнопки И/ИЛИ
     */
    @Override
    @Source("images/buttons/advlist_button.png")
    ImageResource andOrButton();

    /**
     * Возвращает ресурс значка addMenuItem для глобального заголовка
     * 
     * @return ресурс значка
     */
    @Source("images/triangle_white.png")
    @Override
    ImageResource headAddMenuItemHover();

    /**
     * Возвращает ресурс значка addMenuItem для глобального заголовка
     * 
     * @return ресурс значка
     */
    @Source("images/triangle_white.png")
    @Override
    ImageResource headAddMenuItem();

    /**
     * Возвращает исходный файл значка superUserAvatar
     * 
     * @return ресурс значка
     */
    @Override
    @Source("images/superUserAvatar.png")
    ImageResource superUserAvatar();

    /**
     * Возвращает ресурс значка "минус"
     */
    @Source("images/fontawesome/minus.png")
    @Override
    ImageResource faSearchMinus();

    /**
     * Возвращает ресурс значка "плюс"
     */
    @Source("images/fontawesome/plus.png")
    @Override
    ImageResource faSearchPlus();

    /**
     * отмотать в начало
     */
    @Source("images/fontawesome/fast-backward.png")
    @Override
    ImageResource faFastBackward();

    /**
     * стрелка вперед
     */
    @Source("images/fontawesome/fast-forward.png")
    @Override
    ImageResource faFastForward();

    /**
     * предыдущая страница
     */
    @Source("images/fontawesome/step-backward.png")
    @Override
    ImageResource faStepBackward();

    /**
     * следующая страница
     */
    @Source("images/fontawesome/step-forward.png")
    @Override
    ImageResource faStepForward();

    /** иконка "добавить элемент" */
    @Source("images/icons/add_icon.png")
    @Override
    ImageResource addIcon();

    /** иконка "добавить группу элементов" */
    @Source("images/icons/add_group_icon.png")
    @Override
    ImageResource addGroupIcon();

    /** иконка "добавить группу элементов" при наведении курсора*/
    @Source("images/icons/add_group_icon.png")
    @Override
    ImageResource addGroupIconHover();

    /** иконка "удалить элемент или строку в списке" */
    @Source("images/icons/delete_icon.png")
    @Override
    ImageResource deleteRowIcon();

    /** Кнопка "добавить" */
    @Override
    @Source("images/buttons/add_button.png")
    ImageResource addButton();

    /** Активная кнопка "добавить" */
    @Override
    @Source("images/buttons/add_button.png")
    ImageResource addButtonActive();

    /** кнока добавить вызов */
    @Override
    @Source("images/buttons/add_call_button.png")
    ImageResource addCallButton();

    /** кнока добавить комментарий */
    @Override
    @Source("images/buttons/add_comment_button.png")
    ImageResource addCommentButton();

    /** кнока добавить */
    @Override
    @Source("images/buttons/add_element_button.png")
    ImageResource addElementButton();

    /** Кнопка добавления группы */
    @Override
    @Source("images/buttons/add_group_button.png")
    ImageResource addGroupButton();

    /** Активная кнопка добавления группы */
    @Override
    @Source("images/buttons/add_group_button.png")
    ImageResource addGroupButtonActive();

    /** Кнопка добавления элемента в меню advlist */
    @Override
    @Source("images/buttons/advlist_add_button.png")
    ImageResource advlistAddButton();

    /** Кнопка добавления элемента в меню advlist при наведении */
    @Override
    @Source("images/buttons/advlist_add_button.png")
    ImageResource advlistAddButtonHover();

    /** Кнопка добавления ссылки в меню advlist */
    @Override
    @Source("images/buttons/advlist_link_button.png")
    ImageResource advlistLinkButton();

    /** Кнопка добавления ссылки в меню advlist при наведении */
    @Override
    @Source("images/buttons/advlist_link_button.png")
    ImageResource advlistLinkButtonHover();

    /** Кнопка обновления в меню advlist */
    @Override
    @Source("images/buttons/advlist_refresh_button.png")
    ImageResource advlistRefreshButton();

    /** Кнопка обновления в меню advlist  при наведении*/
    @Override
    @Source("images/buttons/advlist_refresh_button.png")
    ImageResource advlistRefreshButtonHover();

    /** Кнопка восстановления в меню advlist */
    @Override
    @Source("images/buttons/advlist_archive_button.png")
    ImageResource advlistRestoreButton();

    /** Активная кнопка восстановления в меню advlist (общий ресурс вне темы) */
    @Override
    @Source("ru/weldalix/core/client/icons/buttons/restore_button_active.png")
    ImageResource advlistRestoreButtonActive();

    /** Кнопка восстановления при наведении */
    @Override
    @Source("images/buttons/advlist_archive_button.png")
    ImageResource advlistRestoreButtonHover();

    /** Кнопка архива */
    @Override
    @Source("images/buttons/archive_button.png")
    ImageResource archiveButton();

    /** Иконка архива */
    @Override
    @Source("images/icons/archive_icon.png")
    ImageResource archiveIcon();

    /** Кнопка блокировки */
    @Override
    @Source("images/buttons/block_button.png")
    ImageResource blockButton();

    /** Активная кнопка смены ответственного */
    @Override
    @Source("images/buttons/change_responsible_button.png")
    ImageResource changeRespButtonActive();

    /** Кнопка смены статуса */
    @Override
    @Source("images/buttons/change_status_button.png")
    ImageResource changeStatusButton();

    /** Активная кнопка смены статуса */
    @Override
    @Source("images/buttons/change_status_button.png")
    ImageResource changeStatusButtonActive();

    /** иконка смены статуса */
    @Override
    @Source("images/icons/change_status_icon.png")
    ImageResource changeStatusIcon();

    /** Кнопка смены типа */
    @Override
    @Source("images/buttons/change_type_button.png")
    ImageResource changeTypeButton();

    /** Активная кнопка смены типа */
    @Override
    @Source("images/buttons/change_type_button.png")
    ImageResource changeTypeButtonActive();

    /** иконка смены типа */
    @Override
    @Source("images/icons/change_type_icon.png")
    ImageResource changeTypeIcon();

    /** Кнопка "Закрыть" */
    @Override
    @Source("images/buttons/close_button.png")
    ImageResource closeButton();

    /** Закрыть (иконка) */
    @Override
    @Source("images/icons/close_icon.png")
    ImageResource closeIcon();

    /** Копировать (Кнопка)*/
    @Override
    @Source("images/buttons/copy_button.png")
    ImageResource copyButton();

    /** Копировать (иконка)*/
    @Override
    @Source("images/icons/copy_icon.png")
    ImageResource copyIcon();

    /** Кнопка удаления */
    @Override
    @Source("images/buttons/delete_button.png")
    ImageResource deleteButton();

    /** Кнопка удаления при hover'е */
    @Override
    @Source("images/buttons/delete_button.png")
    ImageResource deleteButtonHover();

    /** иконка удаления */
    @Override
    @Source("images/icons/delete_icon.png")
    ImageResource deleteCommentIcon();

    /** Кнопка точек */
    @Override
    @Source("images/buttons/dot_button.png")
    ImageResource dotButton();

    /** Активная кнопка точек */
    @Override
    @Source("images/buttons/dot_button.png")
    ImageResource dotButtonActive();

    /** Кнопка "редактирования" */
    @Override
    @Source("images/buttons/edit_button.png")
    ImageResource editButton();

    /** Кнопка "редактирования" при наведении */
    @Override
    @Source("images/buttons/edit_button.png")
    ImageResource editButtonHover();

    /** иконка для редактирования */
    @Override
    @Source("images/icons/edit_icon.png")
    ImageResource editCommentIcon();

    /** Кнока очистки */
    @Override
    @Source("images/buttons/erase_button.png")
    ImageResource eraseButton();

    /** Активная кнопка очистки */
    @Override
    @Source("images/buttons/erase_button.png")
    ImageResource eraseButtonActive();

    /** Иконка кнопки очистки */
    @Override
    @Source("images/icons/erase_icon.png")
    ImageResource eraseIcon();

    /** Кнопка расширения */
    @Override
    @Source("images/buttons/exp_button.png")
    ImageResource expButton();

    /** Активная кнопка расширения */
    @Override
    @Source("images/buttons/exp_button_active.png")
    ImageResource expButtonActive();

    /** Кнопка расширения над списком при наведении */
    @Override
    @Source("images/buttons/exp_button.png")
    ImageResource expButtonHover();

    /** Иконка расширения */
    @Override
    @Source("images/icons/exp_icon.png")
    ImageResource expIcon();

    /** Кнопка экспорта */
    @Override
    @Source("images/buttons/export_button.png")
    ImageResource exportButton();

    /** Кнопка экспорта при наведении */
    @Override
    @Source("images/buttons/export_button.png")
    ImageResource exportButtonHover();

    /** Кнопка импорта*/
    @Override
    @Source("images/buttons/imp_button.png")
    ImageResource impButton();

    /** Активная кнопка imp_button */
    @Override
    @Source("images/buttons/imp_button.png")
    ImageResource impButtonActive();

    /** Иконка импорта*/
    @Override
    @Source("images/icons/imp_icon.png")
    ImageResource impIcon();

    /** Кнопка массовых действий для общего списка */
    @Override
    @Source("images/buttons/mass_button.png")
    ImageResource massButton();

    /** Активная кнопка массовых действий */
    @Override
    @Source("images/buttons/mass_button.png")
    ImageResource massButtonActive();

    /** Кнопка массовых действий для общего списка при наведении */
    @Override
    @Source("images/buttons/mass_button.png")
    ImageResource massButtonHover();

    /** Кнопка выхода из массовых действий */
    @Override
    @Source("images/buttons/unmass_button.png")
    ImageResource unmassButton();

    /** Активная кнопка выхода из массовых действий */
    @Override
    @Source("images/buttons/unmass_button.png")
    ImageResource unmassButtonActive();

    /** Кнопка выхода из массовых действий при наведении*/
    @Override
    @Source("images/buttons/unmass_button.png")
    ImageResource unmassButtonHover();

    /** Кнпока отчета*/
    @Override
    @Source("images/buttons/print_button.png")
    ImageResource printReportButton();

    /** Кнопка отчета при наведении */
    @Override
    @Source("images/buttons/print_button.png")
    ImageResource printReportButtonHover();

    /** Кнопка с подсказкой */
    @Override
    @Source("images/buttons/question_button.png")
    ImageResource questionButton();

    /** Активная кнопка с подсказкой */
    @Override
    @Source("images/buttons/question_button.png")
    ImageResource questionButtonActive();

    /** Кнопка с подсказкой при наведении */
    @Override
    @Source("images/buttons/question_button_hover.png")
    ImageResource questionButtonHover();

    /** Кнпока обновления */
    @Override
    @Source("images/buttons/refresh_button.png")
    ImageResource refreshButton();

    /** Активная кнопка обновления */
    @Override
    @Source("images/buttons/refresh_button.png")
    ImageResource refreshButtonActive();

    /** Кнопка замены */
    @Override
    @Source("images/buttons/replace_button.png")
    ImageResource replaceButton();

    /** Активная кнопка замены */
    @Override
    @Source("images/buttons/replace_button.png")
    ImageResource replaceButtonActive();

    /** иконка замены */
    @Override
    @Source("images/icons/replace_icon.png")
    ImageResource replaceIcon();

    /** иконка замены */
    @Override
    @Source("images/icons/replace_icon.png")
    ImageResource replaceIconHover();

    /** Кнопка "resolve" */
    @Override
    @Source("images/buttons/resolve_button.png")
    ImageResource resolveButton();

    /** Активная кнопка "resolve" */
    @Override
    @Source("images/buttons/resolve_button.png")
    ImageResource resolveButtonActive();

    /** иконка декоративная*/
    @Override
    @Source("images/icons/resolve_icon.png")
    ImageResource resolveIcon();

    /** Кнпока "восстановить" */
    @Override
    @Source("images/buttons/restore_button.png")
    ImageResource restoreButton();

    /** иконка декоративная*/
    @Override
    @Source("images/icons/restore_icon.png")
    ImageResource restoreIcon();

    /** Кнпока стрелочка вправо */
    @Override
    @Source("images/buttons/right_arrow_button.png")
    ImageResource rightArrowButton();

    /** Активная кнопка стрелочка вправо */
    @Override
    @Source("images/buttons/right_arrow_button.png")
    ImageResource rightArrowButtonActive();

    /** Кнопка rose_button */
    @Override
    @Source("images/buttons/rose_button.png")
    ImageResource roseButton();

    /** Кнпока "сохранить"*/
    @Override
    @Source("images/buttons/save_button.png")
    ImageResource saveButton();

    /** Кнпока "сохранить" при наведении*/
    @Override
    @Source("images/buttons/save_button.png")
    ImageResource saveButtonHover();

    /** Кнопка "фильтр" */
    @Override
    @Source("images/buttons/filter_button.png")
    ImageResource filterButton();

    /** Активная кнопка "фильтр" */
    @Override
    @Source("images/buttons/filter_button_active.png")
    ImageResource filterButtonActive();

    /** Кнопка запуска */
    @Override
    @Source("images/buttons/start_button.png")
    ImageResource startButton();

    /** Активная кнопка запуска */
    @Override
    @Source("images/buttons/start_button.png")
    ImageResource startButtonActive();

    /** Иконка вложенной вкладки */
    @Override
    @Source("images/icons/sub_tab.png")
    ImageResource subTabIcon();

    /** Иконка контента вложенной вкладки */
    @Override
    @Source("images/icons/sub_tab.png")
    ImageResource subTabContentIcon();

    /** Переключить кнопка*/
    @Override
    @Source("images/buttons/switch_button.png")
    ImageResource switchButton();

    /** Кнпока "ожидание"*/
    @Override
    @Source("images/buttons/wait_button.png")
    ImageResource waitButton();

    /** Иконка закрытия чата */
    @Override
    @Source("images/icons/delete_icon.png")
    ImageResource closeChatIcon();

    /** Анимация загрузки */
    @Override
    @Source("ru/weldalix/core/client/content/objectlist/extended/cellTableLoading-scheme5.gif")
    ImageResource cellTableLoading();

    /** Активная кнопка удалить */
    @Override
    @Source("images/buttons/delete_button.png")
    ImageResource deleteButtonActive();

    /** Кнопка копировать активная */
    @Override
    @Source("images/buttons/copy_button.png")
    ImageResource copyButtonActive();

    /** Кнопочка для сортировки*/
    @Override
    @Source("images/buttons/sort_button.png")
    ImageResource sortButton();

    /** Активная кнопочка для сортировки*/
    @Override
    @Source("images/buttons/sort_button_active.png")
    ImageResource sortButtonActive();

    /** Кнпока для сохранения представлений*/
    @Override
    @Source("images/buttons/save_prs_button.png")
    ImageResource savePresentationButton();

    /** Кнпока для сохранения представлений*/
    @Override
    @Source("images/buttons/save_prs_button_active.png")
    ImageResource savePresentationButtonActive();

    /** Кнпока смены ответственного*/
    @Override
    @Source("images/buttons/change_resp_button.png")
    ImageResource changeRespButton();

    /** Активная кнпока для редактирования*/
    @Override
    @Source("images/buttons/edit_button.png")
    ImageResource editButtonActive();

    /** Активная кнпока для экспорта*/
    @Override
    @Source("images/buttons/export_button.png")
    ImageResource exportButtonActive();
    
    /** Активная кнпока для архива*/
    @Override
    @Source("images/buttons/archive_button.png")
    ImageResource archiveButtonActive();
    
    /** Активная кнпока для закрытия*/
    @Override
    @Source("images/buttons/close_button.png")
    ImageResource closeButtonActive();

    /** Активная кнпока для блока*/
    @Override
    @Source("images/buttons/block_button.png")
    ImageResource blockButtonActive();

    /** Активная кнпока для отчета*/
    @Override
    @Source("images/buttons/print_button.png")
    ImageResource printReportButtonActive();

    /** Кнопка импорта */
    @Override
    @Source("images/buttons/import_button.png")
    ImageResource importButton();

    /** Активная кнпока для импорта*/
    @Override
    @Source("images/buttons/import_button.png")
    ImageResource importButtonActive();

    /** Иконка импорта */
    @Override
    @Source("images/icons/import_icon.png")
    ImageResource importIcon();

    /** Кнопка связи */
    @Override
    @Source("images/buttons/link_button.png")
    ImageResource linkButton();

    /** Активная кнпока для связи*/
    @Override
    @Source("images/buttons/link_button.png")
    ImageResource linkButtonActive();

    /** Активная кнопка rose_button */
    @Override
    @Source("images/buttons/rose_button.png")
    ImageResource roseButtonActive();

    /** Активная кнпока для ожидания*/
    @Override
    @Source("images/buttons/wait_button.png")
    ImageResource waitButtonActive();

    /** Активная кнпока для сохранения*/
    @Override
    @Source("images/buttons/save_button.png")
    ImageResource saveButtonActive();

    /** Активная кнпока для восстановления*/
    @Override
    @Source("images/buttons/restore_button.png")
    ImageResource restoreButtonActive();

    /** Активная кнопка переключения */
    @Override
    @Source("images/buttons/switch_button.png")
    ImageResource switchButtonActive();

    /** Активная кнпока для добавления элемента*/
    @Override
    @Source("images/buttons/add_element_button.png")
    ImageResource addElementButtonActive();

    /**
     * Shares add_comment_button.png with addCommentButton, so the active state is identical to the
     * normal one in this theme.
     */
    @Override
    @Source("images/buttons/add_comment_button.png")
    ImageResource addCommentButtonActive();

    /**
     * The icon form uses its own file under images/icons, separate from the button image.
     */
    @Override
    @Source("images/icons/add_comment_icon.png")
    ImageResource addCommentIcon();

    /**
     * Reuses add_call_button.png, so the active call button looks the same as addCallButton.
     */
    @Override
    @Source("images/buttons/add_call_button.png")
    ImageResource addCallButtonActive();

    /**
     * The icon form uses a separate file from the call button.
     */
    @Override
    @Source("images/icons/add_call_icon.png")
    ImageResource addCallIcon();

    /**
     * Shares add_icon.png with addIcon, so changing that file changes both the menu item and the
     * icon.
     */
    @Override
    @Source("images/icons/add_icon.png")
    ImageResource addMenuItem();

    /**
     * This icon is a separate file from add_element_button.png, which addElementButton and
     * addElementButtonActive use.
     */
    @Override
    @Source("images/icons/add_element_icon.png")
    ImageResource addElementIcon();

    // icons
    @Override
    @Source ("images/icons/refresh_icon.png")
    ImageResource refreshIcon();

    /**
     * The link icon has its own file, separate from link_button.png, which the link buttons share.
     */
    @Override
    @Source("images/icons/link_icon.png")
    ImageResource linkIcon();

    /**
     * Unlike most hover variants here, this one has a distinct file, so hovering the refresh icon
     * changes the picture.
     */
    @Override
    @Source("images/icons/refresh_icon_hover.png")
    ImageResource refreshIconHover();

    // общие иконки перетаскивания вне темы
    @Override
    @Source("ru/weldalix/core/client/icons/icons/drag_icon.png")
    ImageResource dragIcon();

    /**
     * Like dragIcon, this is loaded from the shared path outside the theme package, not from this
     * theme's images folder.
     */
    @Override
    @Source("ru/weldalix/core/client/icons/icons/drag_icon_hover.png")
    ImageResource dragIconHover();

}
