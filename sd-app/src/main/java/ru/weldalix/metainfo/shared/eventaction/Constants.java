/*
 * String names and attribute identifiers for the eventAction metaclass. EventAction holds the raw
 * code strings. Its nested Attributes class builds an AttributeFqn for six of them by pairing
 * ClassFqn.parse(FQN) with the matching name, and it leaves CODE and ORIGINAL_EVENT_ACTION as
 * plain strings.
 */
package ru.weldalix.metainfo.shared.eventaction;

import ru.weldalix.metainfo.shared.AttributeFqn;
import ru.weldalix.metainfo.shared.ClassFqn;

public class Constants
{

    public static class EventAction
    {
        /**
         * Metaclass code that every attribute identifier below is built against.
         */
        public static final String FQN = "eventAction";

        public static final String CODE = "code";

        public static final String LINKED_CLASSES = "linkedClasses";

        public static final String TITLE = "title";

        public static final String DESCRIPTION = "description";

        public static final String ON = "on";

        public static final String ORIGINAL_EVENT_ACTION = "original";

        public static final String EVENT = "event";

        public static final String ACTION = "action";

        public static class Attributes
        {
            /**
             * These static fields are set when Attributes is first initialized, and FQN is parsed
             * once for each field.
             */
            public static final AttributeFqn TITLE = AttributeFqn.create(ClassFqn.parse(FQN), EventAction.TITLE);

            public static final AttributeFqn ON = AttributeFqn.create(ClassFqn.parse(FQN), EventAction.ON);

            public static final AttributeFqn LINKED_CLASSES = AttributeFqn.create(ClassFqn.parse(FQN),
                    EventAction.LINKED_CLASSES);

            public static final AttributeFqn EVENT = AttributeFqn.create(ClassFqn.parse(FQN), EventAction.EVENT);

            public static final AttributeFqn ACTION = AttributeFqn.create(ClassFqn.parse(FQN), EventAction.ACTION);

            public static final AttributeFqn DESCRIPTION = AttributeFqn.create(ClassFqn.parse(FQN),
                    EventAction.DESCRIPTION);
        }
    }
}
