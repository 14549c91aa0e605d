package cn.zaldarix.app.views.letterIndex4ListView;

/**
 * The city index's pinyin helper. CitiesActivity only takes the instance: the cities come from the
 * server with their initials already set.
 */
public class PinyinHelper {

    /**
     * The one shared instance, created when the class loads.
     */
    private static final PinyinHelper INSTANCE = new PinyinHelper();

    /**
     * Private, so getInstance is the only way to get one.
     */
    private PinyinHelper() {
    }

    public static PinyinHelper getInstance() {
        return INSTANCE;
    }
}
