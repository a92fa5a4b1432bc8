/*
 * Declares the shared client-side catalogue of interface texts. Each method is a message key, and
 * GWT generates an implementation at compile time that returns the text for the current locale and
 * fills numbered placeholders with the arguments. Callers get an instance through GWT deferred
 * binding and call methods freely; nothing is stored and no call order is required. Parameters
 * marked @Select choose among variant texts keyed by the argument's value, and @Optional lets a
 * text leave a parameter unused. @Description only gives translators context and never supplies
 * the runtime text, which comes from the property files.
 */
package ru.weldalix.core.client.common;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

/**
 * Общие сообщения на клиенте
 */

@LocalizableResource.DefaultLocale("ru")
public interface CommonMessages extends Messages
{
    /**
     * Each method name is the key GWT looks up in the localized property files. Renaming a method,
     * changing its letter case or removing it breaks the link to every translation. The Russian
     * default locale means the unsuffixed property file is read as Russian and is used whenever no
     * closer locale matches. Texts that need no placeholders take no parameters.
     */
    String aboveAndUnderList();

    String aboveList();

    @Description("Подпись к управляющему элементу добавления объекта")
    String add();

    @Description("Добавление новой колонки")
    String addColumn();

    @Description("Подпись к управляющему элементу добавления комментария к объекту")
    String addComment();

    @Description("Действие при входе/выходе из статуса")
    String addCommentStateSettings();

    @Description("Подпись к управляющему элементу добавления файла")
    String addFile();

    String addingLinkFormCaption();

    String addingPageToFavorites();

    @Description("Добавить элемент")
    String addItem();

    @Description("Подпись к управляющему элементу добавления связи")
    String addLink();

    @Description("Подпись к управляющему элементу добавления связи с объектом")
    String addRelation();

    @Description("Подпись к управляющему элементу добавления запроса")
    String addSc();

    String addSuperUser();

    @Description("Подпись к управляющему элементу добавления новой вкладки")
    String addTab();

    /**
     * objectType goes into {0} unchanged, because String arguments get no locale formatting.
     * changeThis, copyThis, deleteThis, editThis, removeThis and restoreThis have the same
     * one-argument shape, and each still needs its own translation.
     */
    String addThis(String objectType);

    String adminInterface();

    String advImportAddConfiguration();

    String advImportConfiguration();

    String advImportConfigurationTitle();

    String advImportEditConfiguration();

    String advlistFieldSetting();

    String agreement();

    String agreementAndService();

    String all();

    /**
     * The count is substituted into {0}. It is an int, so GWT applies the locale's number
     * formatting rather than plain string concatenation.
     */
    @Description("всего элементов: {0}")
    String allItemsCount(int count);

    /**
     * Used when the result set was cut off. {0} is the limit that was reached, not the real total.
     */
    @Description("всего элементов более {0}. Уточните поиск")
    String allItemsHasMore(int count);

    String allResults(int count);

    String allSettings();

    String and();

    String any();

    String anyValue();

    String apply();

    String association();

    String attention();

    String attribute();

    @Description("Название поля группы атрибутов")
    String attributeGroup();

    String attributes();

    /**
     * This is its own key, separate from attribute(), so each locale sets the lowercase wording in
     * its property file. The same applies to catalogToLowerCase, clazzToLowerCase and
     * deleteToLowerCase.
     */
    String attributeToLowerCase();

    String authentication();

    String author();

    String back();

    String black();

    String blue();

    /**
     * All text around obj comes from the property entry. The method only places obj at {0}.
     */
    String brackets(String obj);

    String breakLink();

    String buildNumber();

    @Description("Подпись к кнопке отмены действия, закрытия формы")
    String cancel();

    String cancelChanges();

    String catalog();

    String catalogCode();

    String catalogItem();

    String catalogs();

    String catalogToLowerCase();

    @Description("Подпись к управляющему элементу изменения объекта")
    String change();

    String changeAdvimportConnectionPassword();

    String changeAssociation();

    @Description("Подпись к управляющему элементу смены пароля")
    String changePassword();

    String changeState();

    String changeStatusNotAllowedWf();

    String changeThis(String objectType);

    String changeType();

    String classes();

    String classOfService();

    /**
     * kind is compared with variant keys written as classTitle[value] in the property files. A
     * value with no matching variant gets the unsuffixed default text, so a new kind needs either
     * a new variant or a default that reads correctly for it.
     */
    String classTitle(@Select String kind);

    @Description("Название поля")
    String classTypes();

    String clazz();

    String clazzToLowerCase();

    String clear();

    String client();

    String code();

    String color();

    @Description("Настройка полей в адвлисте")
    String columnsSetting();

    @Description("Название поля")
    String commands();

    String comment();

    /**
     * Keys are case-sensitive, so this is a different message from comment() above. Each one needs
     * its own entry in every property file.
     */
    String Comment();

    /**
     * maximum is typed as String, so a caller that holds a number must convert it first. The
     * message adds no digit grouping.
     */
    String commentsLimitReached(String maximum);

    /**
     * Both counts arrive as already formatted strings, so they are inserted verbatim with no
     * locale number formatting.
     */
    String commentsLimitReachedMassProblem(String numberOfProblem, String numberOfSuccess);

    String complexForm();

    String computable();

    String condition();

    String conditionNotNull();

    String conditionNull();

    String confirmAction();

    /**
     * title is the only argument, {0}. confirmAction above is the fixed text without it.
     */
    String confirmActionQuestion(String title);

    String confirmApprove();

    String confirmDelete();

    String confirmDeleteAggregateAttrPart(String title);

    /**
     * Placeholders refer to parameters by position: agrTitle is {0} and part2 is {1}. Swapping or
     * inserting parameters silently changes the meaning of every existing translation.
     */
    String confirmDeleteLinkQuestion(String agrTitle, String part2);

    /**
     * title fills {0} and className fills {1}. The same ordering rule applies to the other
     * two-argument confirmation texts below.
     */
    String confirmDeleteQuestion(String title, String className);

    /**
     * Unlike confirmDeleteQuestion, this key takes only a title, so its translations have just one
     * placeholder, {0}.
     */
    String confirmDeleteQuestion2(String title);

    String confirmDeleteValueMapRow();

    String confirmEditSettings();

    String confirmEditSettingsQuestion(String name);

    String confirmRemove();

    String confirmRemoveQuestion(String title, String className);

    String confirmResetSettings();

    String confirmResetSettingsQuestion(String name);

    String confirmRestore();

    String confirmRestoreQuestion(String title, String className);

    String confirmRun();

    String confirmUseSystemSettingsQuestion(String presentation);

    String connectionParameters();

    String contacts();

    String contain();

    @Description("Содержимое")
    String content();

    String copiedFrom();

    String copiedTo();

    String copiedToSlaves();

    @Description("Подпись к управляющему элементу копирования объекта")
    String copy();

    String copyThis(String objectType);

    String copyToMasterObject();

    String copyToSlaveObjects();

    String date();

    String days();

    String dayShort();

    /**
     * linkTitle fills {0}. addingLinkFormCaption above takes no argument, so these two are
     * separate keys with independent translations.
     */
    String defaultAddingLinkFormCaption(String linkTitle);

    String defaultValue();

    @Description("Подпись к управляющему элементу удаления объекта")
    String delete();

    String deleteClass();

    String deleteClassClearParent();

    String deleteClassMessage();

    String deleteClassWithCases(String name);

    String deleteClassWithInnerClasses(String name);

    @Description("Окончание сообщения для подтверждения удаления папки справочника \"Каталоги\"")
    String deleteFolderCatalogItemMessage();

    @Description("Окончание сообщения для подтверждения удаления папки")
    String deleteFolderMessage();

    @Description("Подпись к управляющему элементу добавления связи")
    String deleteLink();

    @Description("Подпись к управляющему элементу удаления связи с объектом")
    String deleteRelation();

    String deleteRow();

    @Description("Окончание сообщения для подтверждения удаления вкладки")
    String deleteTabMessage();

    String deleteThis(String objectType);

    @Description("Подпись к управляющему элементу удаления объекта")
    String deleteToLowerCase();

    String deleteTypeMessage();

    String deleteTypeMessageWithCases(String name);

    String delGenericMessageEnd();

    String delOuMessageEnd();

    String dependentProblems();

    String description();

    String dialogHideDetails();

    String dialogNote(String caption);

    String dialogShowDetails();

    String disconnect();

    String dot();

    String download();

    @Description("Подпись к управляющему элементу перетаскивания объекта")
    String draggable();

    @Description("Подпись к управляющему элементу редактирования объекта")
    String edit();

    String editAttributes();

    @Description("Заголовок формы")
    String editContentDialogCaption();

    String editing();

    @Description("Редактирование заголовка объекта")
    String editObjectCaption();

    @Description("Подпись к управляющему элементу редактирования объекта")
    String editProperties();

    String editResponsible();

    String editTabs();

    String editTabsCaption();

    String editThis(String objectType);

    @Description("Вид элемента")
    String elementView();

    @Description("Название вкладки \"Ещё\"")
    String elseTab();

    String email(String objectTitle);

    String emailAddress();

    String employee();

    String empty();

    String emptySearchResult();

    /**
     * formTitle is {0} and mainCaseTitle is {1}. Translations may reorder the words but must keep
     * each index tied to its meaning.
     */
    String enterFormMessage(String formTitle, String mainCaseTitle);

    String etc();

    String exceed();

    String executionParameters();

    String export();

    String exportAdvlist();

    String exportAttentionMessage();

    /**
     * actualCount is {0} and maxExportLimit is {1}. Translations must keep that order of meaning
     * even if the sentence puts the limit first.
     */
    String exportConfirmMessageConfines(int actualCount, int maxExportLimit);

    /**
     * Only the actual count is passed. Unlike exportConfirmMessageConfines, this text has no {1}
     * for a limit.
     */
    String exportConfirmMessageMany(int actualCount);

    String exportEmail();

    String extendedSearch();

    String extendedSearchParams();

    String favorites();

    String field();

    String fieldSettings();

    String file();

    String fileFormat();

    String filter();

    String filtration();

    @Description("Часть сообщения для подтверждения удаления, архивирования, разархивирования папки справочника")
    String folder();

    String foldersCatalog();

    String font();

    String fontSize();

    String forLast();

    String formAttentionText();

    /**
     * Its description matches editContentDialogCaption's, but this key takes value as {0} while
     * that one takes nothing. Translations for the two must differ in that respect.
     */
    @Description("Заголовок формы")
    String formTitle(String value);

    String forSort();

    String forView();

    /**
     * currentCount fills {0} and totalCount fills {1}.
     */
    String found(int currentCount, int totalCount);

    @Description("найдено элементов: {0}")
    String foundItems(int count);

    /**
     * As with allItemsHasMore, {0} is the cutoff rather than an exact count of matches.
     */
    @Description("найдено более {0} элементов. Уточните поиск")
    String foundItemsHasMore(int count);

    /**
     * count is an int, so like foundItems it is formatted for the locale. No plural forms are
     * chosen, so the same wording appears for every number.
     */
    String foundShort(int count);

    String from();

    @Description("Название ссылки")
    String goToTheSetup();

    String greater();

    String green();

    String hasMoreElements();

    String haveNoPermissionTo(String nameOperation);

    String haveNoPermissionToPerformOperation();

    String hide();

    String hideNavigationPanel();

    String history();

    String hour();

    String hourShort();

    String icon();

    String icons();

    String id();

    String incorrectFileExtensions(String info);

    String incorrectIcoImage();

    /**
     * Width is {0} and height is {1}, so translations should keep that order.
     */
    String incorrectImageDimensions(int expectedWidth, int expectedHeight);

    String isNot();

    @Description("Часть сообщения для подтверждения удаления, архивирования, разархивирования элемента справочника")
    String itemOfCatalog();

    String less();

    String level();

    String license();

    String licenseNotExists(String licenseName);

    String list();

    String log();

    String login();

    String loginAsUser();

    String loginAsUserCaption();

    String manyObjectAttention();

    String master();

    /**
     * Of the four mcDefParamsUncomformSCParamsWarnMessage keys, this one and the Order variant
     * each take one argument as {0}. The Agreement and Service variants are fixed texts.
     */
    String mcDefParamsUncomformSCParamsWarnMessage(String registryParameterPresentation);

    String mcDefParamsUncomformSCParamsWarnMessageAgreement();

    String mcDefParamsUncomformSCParamsWarnMessageOrder(String objectRegistryParameterTitle);

    String mcDefParamsUncomformSCParamsWarnMessageService();

    String metaCase();

    String metaCaseShort();

    String metaChildren();

    String metaClass();

    String minute();

    String minuteShort();

    String moreMenuItem();

    @Description("Подпись к управляющему элементу перемещения объекта")
    String move();

    String nameRule();

    /**
     * fullness fills {0}. numberRuleFull further down has the same single-placeholder shape, and
     * nameRule and numberRule are the argument-free labels beside them.
     */
    String nameRuleFull(String fullness);

    @Description("Название автосоздаваемой вкладки")
    String newTab();

    String newType();

    String no();

    @Description("без заголовка")
    String noCaption();

    String noElements();

    String noExceed();

    String noone();

    String notLicensedUser();

    String numberRule();

    String numberRuleFull(String fullness);

    @Description("Название поля")
    String objecClass();

    String object();

    /**
     * uuid, presentation and state fill {0}, {1} and {2}.
     */
    String objectAlreadyIsInNewState(String uuid, String presentation, String state);

    @Description("Заголовок объекта")
    String objectCaption();

    String objectClasses();

    String objectDeleted();

    String objectListAdvlist();

    String objectListDefault();

    String objects();

    /**
     * Three positional arguments, {0}..{2}. Counts are passed as strings, so the caller decides
     * how they are formatted.
     */
    String objectsAlreadyAreInNewState(String newCount, String alreadyCount, String newState);

    /**
     * successCount, unavailableCount and emptyDefaultForm map to {0}, {1} and {2} in that order.
     */
    String objectsTransitionDisabled(String successCount, String unavailableCount, String emptyDefaultForm);

    /**
     * successCount is {0} and failedCount is {1}. Both arrive as already formatted strings, as in
     * objectsTransitionDisabled above.
     */
    String objectsTransitionError(String successCount, String failedCount);

    String objectType();

    String ofChildrenCases();

    String ofEditForm();

    String off();

    String ofFlexes();

    String ofGroup(String headerGroup);

    String ofGroups();

    String ofNewForm();

    String ofObjectCard();

    String ofSystemAttr();

    String on();

    @Description("Подпись к управляющему элементу управления массовостью запроса")
    String openMassServiceCallForm();

    String operationForbidden();

    String operationUnauthorized();

    String or();

    String others();

    String pageFromFavorites();

    String pagingLocationSettings();

    String parent();

    String password();

    String passwordChange();

    String passwordConfirm();

    String phones(String value);

    @Description("Данный переход невозможно осуществить для суперпользователя")
    String placeUnaccessible();

    String port();

    @Description("Название поля")
    String presentation();

    String print();

    String properties();

    String protocol();

    String question();

    String quotes(String value);

    String red();

    String refresh();

    String refreshList();

    @Description("Подпись к управляющему элементу переиндексации объектов для поиска")
    String reindex();

    @Description("Подпись к управляющему элементу архивирования объекта")
    String remove();

    @Description("Подпись к контентам с отображением архивного содержимого")
    String removeCaption(String mode);

    String removeClassMessage();

    /**
     * count is a String here, unlike the int in foundShort, so no locale number formatting is
     * applied and the caller's form is shown as is.
     */
    String removedShort(String count);

    @Description("Окончание сообщения для подтверждения архивирования папки(из справочника Каталоги)")
    String removeFolderCatalogMessage();

    String removeGenericMessageEnd();

    String removeOuMessageEnd();

    String removeThis(String objectType);

    String removeTypeMessage();

    String rename();

    String reset();

    String resetSettings();

    @Description("Сообщение об ошибке для интерфейса администратора")
    String resourceNotFoundUserMessage();

    String responsible();

    String restore();

    String restoreClassMessage();

    String restoreThis(String objectType);

    String restoreTypeMessage();

    String revision();

    String run();

    String runItNow();

    @Description("Подпись к кнопке применения действия, закрытия формы с сохранением результата")
    String save();

    @Description("Подпись к кнопке сохранения вида адвлиста")
    String savePresentation();

    String script();

    /**
     * The method returns a plain String, not SafeHtml, so GWT does not escape HTML in param. Any
     * escaping needed when the result goes into markup is up to the caller.
     */
    String searchResults(String param);

    String second();

    String secondShort();

    String selectCase();

    String selectClient();

    String selectContactPerson();

    String selectedSettings();

    String selectedSettingsNumber();

    String selectParent();

    String selectScCase();

    String sendByEmail();

    String server();

    String serverNotAvailable();

    String serverTimedOut();

    String service();

    String serviceCallDefaultParameters();

    /**
     * The button, header and message keys make up one dialog. None of them takes an argument, and
     * each needs its own entry in every locale.
     */
    @Description("Кнопка закрытия диалога-предупреждения об изменении сессии из-за входа в другой вкладке под другим пользователем.")
    String sessionChangedButton();

    @Description("Заголовок диалога-предупреждения об изменении сессии из-за входа в другой вкладке под другим пользователем.")
    String sessionChangedHeader();

    @Description("Сообщение диалога-предупреждения об изменении сессии из-за входа в другой вкладке под другим пользователем.")
    String sessionChangedMessage();

    String sessionTimeOutAdditionalInfo();

    String sessionTimeOutDescription();

    String sessionTimeOutMessage();

    String sessionTimeOutNoButton();

    String sessionTimeOutYesButton();

    String setHomePage();

    String setHomePageDescription(String title);

    String settings();

    String show();

    String showAttrDescription();

    String showCaption();

    String showLinkedObjects();

    String showNavigationPanel();

    @Description("Подпись к управляющему элементу просмотра архива")
    String showRemoved();

    @Description("Режим просмотра неархивных объектов")
    String showUnRemoved();

    String simpleForm();

    String slave();

    String sort();

    String state();

    String stateActive();

    String stateDraft();

    String stateOld();

    String status();

    String switchOff();

    /**
     * serviceCommon fills {0}. switchOnThis below takes the same argument, while switchOff and
     * switchOn are the argument-free forms.
     */
    String switchOffThis(String serviceCommon);

    String switchOn();

    String switchOnThis(String serviceCommon);

    String systemClasses();

    @Description("Часть сообщения для подтверждения удаления вкладки")
    String tab();

    String tabTitle();

    String textCharacterEncoding();

    String timeInterval();

    String timeZone();

    String title();

    String to();

    String transitionTitle();

    String turnOff();

    String turnOn();

    String type();

    String typeOfValue();

    /**
     * attrTitle is the only argument, {0}. The type name is expected to be part of the translated
     * text itself.
     */
    @Description("Название типа + {0}")
    String typeTitleWithAttrTitle(String attrTitle);

    String underList();

    String unload();

    String unloadingSettings();

    String useNameRule();

    String useNumberRule();

    String userClasses();

    String userName();

    String value();

    /**
     * The version argument fills {0} unchanged. buildNumber and revision are separate fixed
     * labels.
     */
    String version(String version);

    String view();

    @Description("Видимость")
    String visibility();

    String week();

    String weekShort();

    /**
     * Код статуса выбирает вариант wfTitle[код]. Текст по умолчанию пуст: для статуса без своего
     * варианта вызывающий код берет название статуса из жизненного цикла.
     */
    String wfTitle(@Optional @Select String state);

    String white();

    /**
     * The numeric status is matched against variants keyed by that number, for example
     * winInetErrors[12002]. Codes with no listed variant fall back to the default message, so that
     * text has to read sensibly for any status.
     */
    String winInetErrors(@Select int status);

    /**
     * The colour names black, blue, green, red, white and yellow are argument-free labels. Each
     * needs its own entry in every property file.
     */
    String yellow();

    String yes();
}
