/*
 * Writes log lines through android.util.Log, with a tag and prefix taken from the calling class,
 * method and line number. Each public method tests one bit of a shared level mask and forwards to
 * print. print walks the current stack trace to find the first frame outside Logger and formats
 * the message, with special handling for throwables and arrays.
 */
package com.qd.smreaderlib.util;

import android.util.Log;

import java.lang.reflect.Array;

/**
 * An abstract mechanism for writing debugging output. Enables logging by setting its level
 * suppression and provides a central place to perform custom formatting of log messages and
 * responses to errors. The actual mechanics of writing messages are delegated to the Android Log
 * class. Static.
 */
public class Logger {

    /**
     * Bit mask: 0x01 verbose, 0x02 debug, 0x04 info, 0x08 warn, 0x10 error; 0x1F enables all five.
     */
    private static int level = 0x0000001F; // 默认开启所有等级
    /**
     * Fully qualified name of this class, compared with stack frame class names to skip Logger's
     * own frames.
     */
    private static String tag = Logger.class.getName();

    private Logger() {
    }

    public static void restrictToErrors() {
        // Leaves only the error bit set, so verbose, debug, info and warn calls become no-ops.
        level = 0x00000010;
    }

    public static void verbose(Object message) {
        if ((level & 0x00000001) != 0)
            print(Log.VERBOSE, message);
    }

    public static void verbose() {
        verbose(null);
    }

    public static void debug(Object message) {
        if ((level & 0x00000002) != 0)
            print(Log.DEBUG, message);
    }

    public static void debug() {
        debug(null);
    }

    public static void info(Object message) {
        if ((level & 0x00000004) != 0)
            print(Log.INFO, message);
    }

    public static void info() {
        info(null);
    }

    public static void warn(Object message) {
        if ((level & 0x00000008) != 0) {
            print(Log.WARN, message);
        }
    }

    public static void error(Object message) {
        if ((level & 0x00000010) != 0)
            print(Log.ERROR, message);
    }

    public static void error() {
        error(null);
    }

    /**
     * Here level is the Android priority passed by the caller, and it shadows the mask field.
     */
    private static void print(int level, Object message) {

        // Extract the calling class and method from the current stack trace
        Throwable throwable = new Throwable();
        StackTraceElement[] elements = throwable.getStackTrace();
        String[] tags = { null, null, null };

        // Starts at index 2 and skips every frame belonging to Logger, so the tag names the first
        // outside caller; if none is found, tag and prefix print as null.
        for (int i = 2; i < elements.length; i++) {
            String className = elements[i].getClassName();
            if (!tag.equals(className)) {
                // Keeps the simple class name and drops any inner-class suffix, so a.b.Reader$Page
                // becomes Reader.
                className = className.substring(className.lastIndexOf('.') + 1);
                // 去掉$
                tags[0] = className.indexOf('$') > 0 ? className.substring(0, className.indexOf('$'))
                        : className;

                tags[1] = elements[i].getMethodName();
                tags[2] = String.valueOf(elements[i].getLineNumber());
                break;
            }
        }

        String tag = "[" + tags[0] + "]";

        // The message is prefixed with the caller's line number and method, e.g. "57[lend]".
        String finalMessage = tags[2] + "[" + tags[1] + "]";

        // A null message logs only the location; a Throwable appends its full stack trace on a new
        // line.
        if ((null == message) || (message instanceof Throwable))
            if (message != null)
                finalMessage += '\n' + Log.getStackTraceString((Throwable) message);
            else
                ;
        else if (message.getClass().isArray()) {
            int count = Array.getLength(message);
            String type = message.getClass().getSimpleName();

            // Turns a simple type name such as String[] into String[3] using the element count,
            // then adds the first element's text if it is not null.
            finalMessage += (type.substring(0, type.length() - 1) + count + "]");

            if (count > 0) {
                Object element = Array.get(message, 0);
                if (element != null) {
                    finalMessage += ": " + element.toString();
                }
            }
        } else
            finalMessage += message;

        Log.println(level, tag, finalMessage);
    }
}
