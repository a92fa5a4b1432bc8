/**
 * Registers default Hibernate user types, so entity properties of type Color, ClassFqn,
 * DateTimeInterval or Hyperlink use these mappings without a per-property type annotation;
 * parameters in this package are non-null by default.
 */
@TypeDefs({@TypeDef(typeClass = ColorUserType.class, defaultForType = Color.class),
        @TypeDef(typeClass = ClassFqnType.class, defaultForType = ClassFqn.class),
        @TypeDef(typeClass = DateTimeIntervalUserType.class, defaultForType = DateTimeInterval.class),
        @TypeDef(typeClass = HyperlinkUserType.class, defaultForType = Hyperlink.class)})
@ParametersAreNonnullByDefault
package ru.weldalix.common.server.hibernate;

import javax.annotation.ParametersAreNonnullByDefault;

import org.hibernate.annotations.TypeDef;
import org.hibernate.annotations.TypeDefs;

import ru.weldalix.common.shared.utils.Color;
import ru.weldalix.common.shared.utils.DateTimeInterval;
import ru.weldalix.common.shared.utils.Hyperlink;
import ru.weldalix.metainfo.shared.ClassFqn;
