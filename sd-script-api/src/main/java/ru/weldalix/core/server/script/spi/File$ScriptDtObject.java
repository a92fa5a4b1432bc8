package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.metainfo.shared.IClassFqn;

/**
 * Declares file attributes. As elsewhere, every field is final and null, so NotNull on metaClass,
 * mimeType, source, title, creationDate, content and fileSize describes the attribute only.
 * fileSize counts bytes per its title, so a 2 KiB content array pairs with 2048. original and
 * copies make the type refer to itself. author leads to Employee$ScriptDtObject, whose image list
 * leads back here. sourceFqn is typed Object, so scripts get no narrower type for it.
 */
@SuppressWarnings("nls")
public abstract class File$ScriptDtObject implements IScriptDtObject
 {
    /** Параметр «Временный объект» */
    public final @Nullable Boolean temporary = null;
    /** Параметр «Оригинал файла» */
    public final @Nullable File$ScriptDtObject original = null;
    /** Параметр «Класс» */
    public final @NotNull IClassFqn metaClass = null;
    /** Параметр «Автор» */
    public final @Nullable Employee$ScriptDtObject author = null;
    /** Параметр «Описание» */
    public final @Nullable String description = null;
    /** Параметр «MIME-тип» */
    public final @NotNull String mimeType = null;
    /** Параметр «Источник» */
    public final @NotNull String source = null;
    /** Параметр «Источник(для отображения)» */
    public final @Nullable Object sourceFqn = null;
    /** Параметр «Название» */
    public final @NotNull String title = null;
    /** Параметр «Дата создания» */
    public final @NotNull ScriptDate creationDate = null;
    /** Параметр «Содержимое» */
    public final @NotNull byte[] content = null;
    /** Параметр «Связь с родительским объектом» */
    public final @Nullable String relation = null;
    /** Параметр «Изображение из RTF» */
    public final @Nullable Boolean imgFromRTF = null;
    /** Параметр «Псевдоним для общего доступа» */
    public final @Nullable String shareAlias = null;
    /** Параметр «Копии файла» */
    public final @Nullable ScriptDtOList<File$ScriptDtObject> copies = null;
    /** Параметр «Размер файла (байт)» */
    public final @NotNull Long fileSize = null;
    /** Параметр «Только для автора» */
    public final @Nullable Boolean authorOnly = null;
    /** Параметр «UUID связанного объекта» */
    public final @Nullable String relatedObjectUuid = null;
    /** Параметр «Запретить скачивание» */
    public final @Nullable Boolean blockDownloading = null;
    /** Параметр «UUID» */
    public final @Nullable String UUID = null;
}
