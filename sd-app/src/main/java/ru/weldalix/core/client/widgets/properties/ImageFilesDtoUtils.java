package ru.weldalix.core.client.widgets.properties;

import com.google.common.base.Predicate;
import com.google.common.collect.Sets;

import java.util.Set;

import ru.weldalix.core.shared.dto.DtObject;

/**
 * Набор методов для работы с {@link DtObject}, представляющим файл
 *
 */
public class ImageFilesDtoUtils
{
    /**
     * Множество расширений, соответствующих изображениям
     */
    private final static Set<String> IMAGE_FILE_EXTENSIONS = Sets.newHashSet("jpeg", "jpg", "gif", "png", "bmp", "nbmp");

    /**
     * Показывает, является файл изображением или нет
     * TODO предусмотреть вариант когда файл не имеет расширения но является по сути изображением
     */
    public final static Predicate<DtObject> IS_IMAGE_PREDICATE = new Predicate<DtObject>()
    {
        @Override
        public boolean apply(DtObject dto)
        {
            // An explicit false isImage flag wins; when the flag is true or missing, the decision
            // falls to the file extension.
            Boolean isImage = dto.getProperty("isImage");
            if(isImage != null && !isImage)
            {
                return false;
            }
            else
            {
                // A title with no extension gives null, which the set never contains, so the
                // result is false.
                return IMAGE_FILE_EXTENSIONS.contains(getFileExtension(dto));
            }
        }

        private String getFileExtension(DtObject file)
        {
            String filename = file.getTitle();
            if(filename == null || !filename.contains("."))
            {
                return null;
            }

            // The extension is the text after the last dot, in lower case. For example, "a.b.PNG"
            // gives "png".
            return filename.substring(filename.lastIndexOf('.') + 1).toLowerCase();
        }
    };
}
