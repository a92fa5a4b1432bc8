package ru.weldalix.core.client.widgets;

import com.google.gwt.resources.client.ImageResource;

public interface ButtonResources extends FontAwesomeIconResources
{
    /**
     * Значок  добавить
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/add_button.png")
    ImageResource addButton();

    /**
     * Значок  добавить (активная кнопка)
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/add_button_active.png")
    ImageResource addButtonActive();

    /**
     * Значок  добавить звонок
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/add_call_button.png")
    ImageResource addCallButton();

    /**
     * Значок  добавить звонок (активная кнопка)
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/add_call_button_active.png")
    ImageResource addCallButtonActive();

    /**
     * Значок  добавить комментарий
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/add_comment_button.png")
    ImageResource addCommentButton();

    /**
     * Значок  добавить комментарий (активная кнопка)
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/add_comment_button_active.png")
    ImageResource addCommentButtonActive();

    /**
     * Значок  добавить елемент
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/add_element_button.png")
    ImageResource addElementButton();

    /**
     * Значок  добавить елемент (активная кнопка)
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/add_element_button_active.png")
    ImageResource addElementButtonActive();

    /**
     * Значок  добавить группу
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/add_group_button.png")
    ImageResource addGroupButton();

    /**
     * Значок  добавить группу (активная кнопка)
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/add_group_button_active.png")
    ImageResource addGroupButtonActive();

    /**
     * Значок списка "добавить"
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/add_button.png")
    ImageResource advlistAddButton();

    /**
     * Значок списка при наведении на добавление
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/icons/add_icon.png")
    ImageResource advlistAddButtonHover();

    /**
     * Значок списка "кнопки" сверху
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/button.png")
    ImageResource advlistButtonBackground();

    /**
     * Значок списка пуст
     *
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/no_icon.png")
    ImageResource advlistLinkButton();

    /**
     * Значок списка пуст (hover)
     *
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/no_icon.png")
    ImageResource advlistLinkButtonHover();

    /**
     * Значок списка пуст (active)
     *
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/no_icon.png")
    ImageResource advlistLinkButtonActive();

    /**
     * Значок списка "обновить" сверху
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/refresh_button.png")
    ImageResource advlistRefreshButton();

    /**
     * Значок списка "обновить"  при hover
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/icons/refresh_icon.png")
    ImageResource advlistRefreshButtonHover();

    /**
     * Значок восстановления фильтра списка пуст
     *
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/no_icon.png")
    ImageResource advlistRestoreButton();

    /**
     * Значок восстановления фильтра списка пуст (active)
     *
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/no_icon.png")
    ImageResource advlistRestoreButtonActive();

    /**
     * Значок восстановления фильтра списка пуст (hover)
     *
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/no_icon.png")
    ImageResource advlistRestoreButtonHover();

    /**
     * Значок "и", "или"
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/button.png")
    ImageResource andOrButton();

    /**
     * Значок в архив
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/archive_button.png")
    ImageResource archiveButton();

    /**
     * Значок в архив (активная кнопка)
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/archive_button_active.png")
    ImageResource archiveButtonActive();

    /**
     * Значок блокировать
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/block_button.png")
    ImageResource blockButton();

    /**
     * Значок блокировать (активная кнопка)
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/block_button_active.png")
    ImageResource blockButtonActive();

    /**
     * Подложка для кнопок, повторяется по горизонтали
     */
    @Source("ru/weldalix/core/client/icons/buttons/button.png")
    @ImageResource.ImageOptions(repeatStyle=ImageResource.RepeatStyle.Horizontal)
    ImageResource buttonBackground();

    /**
     * Значок смены ответственного
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/change_resp_button.png")
    ImageResource changeRespButton();

    /**
     * Значок смены ответственного (активная кнопка)
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/change_resp_button_active.png")
    ImageResource changeRespButtonActive();

    /**
     * Значок смены статуса
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/change_status_button.png")
    ImageResource changeStatusButton();

    /**
     * Значок смены статуса (активная кнопка)
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/change_status_button_active.png")
    ImageResource changeStatusButtonActive();

    /**
     * Значок смены типа
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/change_type_button.png")
    ImageResource changeTypeButton();

    /**
     * Значок смены типа (активная кнопка)
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/change_type_button_active.png")
    ImageResource changeTypeButtonActive();

    /**
     * Значок закрыть
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/close_button.png")
    ImageResource closeButton();

    /**
     * Значок закрыть (активная кнопка)
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/close_button_active.png")
    ImageResource closeButtonActive();

    /**
     * Значок скопировать
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/copy_button.png")
    ImageResource copyButton();

    /**
     * Значок скопировать (активная кнопка)
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/copy_button_active.png")
    ImageResource copyButtonActive();

    /**
     * Значок удалить
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/delete_button.png")
    ImageResource deleteButton();

    /**
     * Значок удалить (активная кнопка)
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/delete_button_active.png")
    ImageResource deleteButtonActive();

    /**
     * Значок списка удаления
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/icons/delete_icon.png")
    ImageResource deleteButtonHover();

    /**
     * Значок дополнительных действий
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/dot_button.png")
    ImageResource dotButton();

    /**
     * Значок дополнительных действий (active)
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/dot_button_active.png")
    ImageResource dotButtonActive();

    /**
     * Значок редактировать
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/edit_button.png")
    ImageResource editButton();

    /**
     * Значок редактировать (активная кнопка)
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/edit_button_active.png")
    ImageResource editButtonActive();

    /**
     * Значок списка редактирования
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/icons/edit_icon.png")
    ImageResource editButtonHover();

    /**
     * Значок стереть
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/erase_button.png")
    ImageResource eraseButton();

    /**
     * Значок стереть (активная кнопка)
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/erase_button_active.png")
    ImageResource eraseButtonActive();

    /**
     * Значок в РЕПОРТ
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/exp_button.png")
    ImageResource expButton();

    /**
     * Значок в РЕПОРТ (активная кнопка)
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/exp_button_active.png")
    ImageResource expButtonActive();

    /**
     * Значок списка в РЕПОРТ
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/icons/exp_icon.png")
    ImageResource expButtonHover();

    /**
     * Значок экспорта
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/export_button.png")
    ImageResource exportButton();

    /**
     * Значок экспорта (активная кнопка)
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/export_button_active.png")
    ImageResource exportButtonActive();

    /**
     * Значок списка экспорта
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/icons/export_icon.png")
    ImageResource exportButtonHover();

    /**
     * Значок списка фильтра пуст
     *
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/no_icon.png")
    ImageResource filterButton();

    /**
     * Значок списка фильтра пуст (активная кнопка)
     *
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/no_icon.png")
    ImageResource filterButtonActive();

    /**
     * Значок раскрытия списка
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/g-icon_list-toggle_open.png")
    ImageResource gIconListToggleOpen();

    /**
     * откр. форму импорта единообразное
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/imp_button.png")
    ImageResource impButton();

    /**
     * откр. форму импорта единообразное (активная кнопка)
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/imp_button_active.png")
    ImageResource impButtonActive();

    /**
     * Значок импорта
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/import_button.png")
    ImageResource importButton();

    /**
     * Значок импорта (активная кнопка)
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/import_button_active.png")
    ImageResource importButtonActive();

    /**
     * Значок ссылки
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/link_button.png")
    ImageResource linkButton();

    /**
     * Значок ссылки (активная кнопка)
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/link_button_active.png")
    ImageResource linkButtonActive();

    /**
     * Значок массового редактирования
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/mass_button.png")
    ImageResource massButton();

    /**
     * Значок массового редактирования (активная кнопка)
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/mass_button_active.png")
    ImageResource massButtonActive();

    /**
     * Значок списка выбора
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/icons/mass_icon.png")
    ImageResource massButtonHover();

    /**
     * кнопка РЕПОРТ 
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/print_report_button_blue.png")
    ImageResource printReportButton();

    /**
     * кнопка РЕПОРТ (активная кнопка)
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/print_report_button_blue_active.png")
    ImageResource printReportButtonActive();

    /**
     * кнопка РЕПОРТ (hover)
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/print_report_button_blue_hover.png")
    ImageResource printReportButtonHover();

    /**
     * Значок вопрос
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/question_button.png")
    ImageResource questionButton();

    /**
     * Значок вопрос (активная кнопка)
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/question_button_active.png")
    ImageResource questionButtonActive();

    /**
     * Значок списка "Помощь"
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/icons/question_icon.png")
    ImageResource questionButtonHover();

    /**
     * Значок обновить
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/refresh_button.png")
    ImageResource refreshButton();

    /**
     * Значок обновить (активная кнопка)
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/refresh_button_active.png")
    ImageResource refreshButtonActive();

    /**
     * кнопка реплейс (уникальный)
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/replace_button.png")
    ImageResource replaceButton();

    /**
     * кнопка реплейс (уникальный) (активная кнопка)
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/replace_button_active.png")
    ImageResource replaceButtonActive();

    /**
     * кнопка редактора резолюции
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/resolve_button.png")
    ImageResource resolveButton();

    /**
     * кнопка редактора резолюции (активная кнопка)
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/resolve_button_active.png")
    ImageResource resolveButtonActive();

    /**
     * Значок восстановить
     *
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/restore_button.png")
    ImageResource restoreButton();

    /**
     * Значок восстановить (активная кнопка)
     *
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/restore_button_active.png")
    ImageResource restoreButtonActive();

    /**
     * Значок вправо
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/right_arrow_button.png")
    ImageResource rightArrowButton();

    /**
     * Значок вправо (активная кнопка)
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/right_arrow_button_active.png")
    ImageResource rightArrowButtonActive();

    /**
     * Кнопка помощь
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/rose_button.png")
    ImageResource roseButton();

    /**
     * Кнопка помощь (активная кнопка)
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/rose_button_active.png")
    ImageResource roseButtonActive();

    /**
     * кнопка сохранить
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/save_button.png")
    ImageResource saveButton();

    /**
     * кнопка сохранить (активная кнопка)
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/save_button_active.png")
    ImageResource saveButtonActive();

    /**
     * Значок списка сохранения
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/icons/save_icon.png")
    ImageResource saveButtonHover();

    /**
     * Значок списка SavePresentation пока пусто
     *
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/no_icon.png")
    ImageResource savePresentationButton();

    /**
     * Значок списка SavePresentation (активная кнопка)
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/no_icon.png")
    ImageResource savePresentationButtonActive();

    /**
     * Значок списка Сортировки (пока пусто)
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/no_icon.png")
    ImageResource sortButton();

    /**
     * Значок списка Сортировки (пока пусто)
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/no_icon.png")
    ImageResource sortButtonActive();

    /**
     * кнопка старт
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/start_button.png")
    ImageResource startButton();

    /**
     * кнопка старт (активная кнопка)
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/start_button_active.png")
    ImageResource startButtonActive();

    /**
     * Значок изменение статуса
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/status_edit_button.png")
    ImageResource statusEditButton();

    /**
     * Значок изменение статуса (активная кнопка)
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/status_edit_button_active.png")
    ImageResource statusEditButtonActive();

    /**
     * кнопка входящий
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/status_in_button.png")
    ImageResource statusInButton();

    /**
     * кнопка входящий (активная кнопка)
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/status_in_button_active.png")
    ImageResource statusInButtonActive();

    /**
     * кнопка входящий со звездочкой
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/status_in_star_button.png")
    ImageResource statusInStarButton();

    /**
     * кнопка входящий со звездочкой (активная кнопка)
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/status_in_star_button_active.png")
    ImageResource statusInStarButtonActive();

    /**
     * кнопка исходящий
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/status_out_button.png")
    ImageResource statusOutButton();

    /**
     * кнопка исходящий (активная кнопка)
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/status_out_button_active.png")
    ImageResource statusOutButtonActive();

    /**
     * кнопка исходящий со звездочкой
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/status_out_star_button.png")
    ImageResource statusOutStarButton();

    /**
     * кнопка исходящий со звездочкой (активная кнопка)
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/status_out_star_button_active.png")
    ImageResource statusOutStarButtonActive();

    /**
     * Значок вид статуса
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/status_view_button.png")
    ImageResource statusViewButton();

    /**
     * Значок вид статуса (активная кнопка)
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/status_view_button_active.png")
    ImageResource statusViewButtonActive();

    /**
     * Значок sub
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/sub_button.png")
    ImageResource subButton();

    /**
     * Значок sub (активная кнопка)
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/sub_button_active.png")
    ImageResource subButtonActive();

    /**
     * Значок переключения
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/switch_button.png")
    ImageResource switchButton();

    /**
     * Значок переключения (активная кнопка)
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/switch_button_active.png")
    ImageResource switchButtonActive();

    /**
     * Значок отмены массового редактирования
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/unmass_button.png")
    ImageResource unmassButton();

    /**
     * Значок отмены массового редактирования (активная кнопка)
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/unmass_button_active.png")
    ImageResource unmassButtonActive();

    /**
     * Значок списка отмены
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/icons/unmass_icon.png")
    ImageResource unmassButtonHover();

    /**
     * Значок ожидание старта
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/wait_button.png")
    ImageResource waitButton();

    /**
     * Значок ожидание старта (активная кнопка)
     * 
     * @return значок
     */
    @Source("ru/weldalix/core/client/icons/buttons/wait_button_active.png")
    ImageResource waitButtonActive();
}
