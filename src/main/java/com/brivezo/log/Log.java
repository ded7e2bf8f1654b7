/*
 * Static logging facade. Every level method checks the shared enabled flag and, when it is set,
 * hands the tag, message and format arguments to one shared Printer, which formats them and writes
 * to logcat. The one-argument overloads use the default tag, and Simple skips Printer entirely.
 * instance() returns a lazily created singleton whose setters change the method count, the offset
 * and the thread-info display.
 */
package com.brivezo.log;

/**
 * 简单Log打印类.
 */
public final class Log {

    /**
     * Default tag for the one-argument overloads, also used by Printer when a tag is null or
     * empty.
     */
    final static String logTag = "brivezo";

    /**
     * Every static logging method does nothing while enabled is false. The printer is created when
     * the class loads, so these methods work before instance() is called.
     */
    public static void e(String tag, Throwable throwable, String msg, Object... args) {
        // When a throwable is given, Printer.error appends its stack trace to the formatted
        // message.
        if (enabled)
            printer.error(tag, throwable, msg, args);
    }

    public static void e(String tag, String msg, Object... args) {
        // Passes a null throwable, so only the formatted message is printed at ERROR level.
        if (enabled)
            printer.error(tag, null, msg, args);
    }

    public static void w(String tag, String msg, Object... args) {
        if (enabled)
            printer.warn(tag, msg, args);
    }

    public static void i(String tag, String msg, Object... args) {
        if (enabled)
            printer.info(tag, msg, args);
    }

    public static void d(String tag, String msg, Object... args) {
        if (enabled)
            printer.debug(tag, msg, args);
    }

    public static void v(String tag, String msg, Object... args) {
        if (enabled)
            printer.verbose(tag, msg, args);
    }

    /** 使用默认tag输出 */
    public static void e(String msg) {
        // Calls the tagged e with no format arguments, so the message is printed as it is, even
        // when it contains % signs.
        e(logTag, msg);
    }

    public static void w(String msg) {
        w(logTag, msg);
    }

    public static void i(String msg) {
        i(logTag, msg);
    }

    public static void d(String msg) {
        d(logTag, msg);
    }

    public static void v(String msg) {
        v(logTag, msg);
    }

    /**
     * level is an android.util.Log priority such as Log.DEBUG; inside this method the parameter
     * logTag hides the static default tag.
     */
    public static void log(int level, String logTag, String msg, Object... args) {
        if (enabled)
            printer.log(level, logTag, msg, args);
    }

    public static void json(String tag, String json) {
        // Pretty-prints JSON through Printer.json at DEBUG level.
        if (enabled)
            printer.json(tag, json);
    }

    public int getMethodCount() {
        return methodCount;
    }

    public int getMethodOffset() {
        return methodOffset;
    }

    public Log hideThreadInfo() {
        // Returns this so settings can be chained, as in
        // Log.instance().hideThreadInfo().methodCount(3).
        showThreadInfo = false;
        return this;
    }

    public boolean isShowThreadInfo() {
        return showThreadInfo;
    }

    public Log methodCount(int methodCount) {
        // A negative count is clamped to 0. The offset below is stored as given.
        this.methodCount = methodCount < 0 ? 0 : methodCount;
        return this;
    }

    public Log methodOffset(int offset) {
        methodOffset = offset;
        return this;
    }

    /**
     * This is an instance method but it sets the static flag, so it switches logging on or off for
     * every caller.
     */
    public void setEnable(boolean isShow) {
        enabled = isShow;
    }

    /**
     * Shared by all static methods and by Simple. It starts as true, so logging stays on until
     * setLoggable(false) or setEnable(false) is called.
     */
    private static boolean enabled = true;

    private static Printer printer = new Printer();
    private int methodCount = 2;                //Method展示数量
    private int methodOffset = 0;               //Method展示开始Index

    private boolean showThreadInfo = true;

    private Log() {
        // Creating the singleton replaces the shared static printer with a new one, so the printer
        // built at class load serves only calls made before instance() is first used.
        printer = new Printer();

    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setLoggable(boolean loggable) {
        // Same effect as setEnable, but callable without an instance.
        enabled = loggable;
    }

    /**
     * 直接输出到 logcat 的简单日志，不经过 Printer 格式化，同样受 setLoggable 控制
     */
    public static final class Simple {

        public static void i(String tag, String msg) {
            // Goes straight to android.util.Log, with no format arguments and no splitting into
            // 4000-character pieces as Printer does.
            if (enabled)
                android.util.Log.i(tag, msg);
        }

        public static void d(String tag, String msg) {
            if (enabled)
                android.util.Log.d(tag, msg);
        }

        public static void w(String tag, String msg) {
            if (enabled)
                android.util.Log.w(tag, msg);
        }

        public static void e(String tag, String msg) {
            if (enabled)
                android.util.Log.e(tag, msg);
        }

        private Simple() {
        }
    }

    public static Log instance() {
        return SingletonHandler.instance;
    }

    /**
     * Holder class: the Log is built on first use of instance(), and class initialisation makes
     * this happen only once across threads.
     */
    static class SingletonHandler {
        private static final Log instance = new Log();

        private SingletonHandler() {
        }
    }

}
