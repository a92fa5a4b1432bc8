/*
 * Hands the base initializer the name theme.xml and the Theme type, then filters each Theme given
 * to save against the codes listed in the comma-separated themes property, so only listed themes
 * reach the service.
 */
package ru.weldalix.metainfo.server.spi;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringPropertyPlaceholderConfigurer;
import ru.weldalix.core.shared.personalsettings.Theme;

/**
 * Инициализация хардкода тем
 */
@Component
public class HardcodedThemeInitializer extends HardcodedBasicInitializer<Theme>
{

    /**
     * Коды добавляемых тем, задаются свойством themes
     */
    private final List<String> themes;

    @Inject
    public HardcodedThemeInitializer(SpringPropertyPlaceholderConfigurer placeholderConfigurer)
    {
        super(LoggerFactory.getLogger(HardcodedThemeInitializer.class), "theme.xml", Theme.class);
        themes = Lists.newArrayList();
        // The default is an empty string, so an unset property leaves the list empty and no theme
        // is added; split does not trim, so "a,b" gives codes a and b, while "a, b" gives a and "
        // b".
        String themesFromVMProperties = placeholderConfigurer.getProperty("themes", "");
        if(!themesFromVMProperties.isEmpty())
        {
            themes.addAll(Arrays.asList(themesFromVMProperties.split(",")));
        }
    }

    @Override
    protected void save(MetainfoServiceBean service, Theme value)
    {
        if(!themes.isEmpty() && themes.contains(value.getCode()))
        {
            service.addTheme(value);
        }
    }

}
