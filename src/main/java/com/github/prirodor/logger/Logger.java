/*
 * Static wrapper over android.util.Log with five levels. Every public method forwards to invoke,
 * which turns its first argument into a tag. A String is used as is. A Class, or the runtime class
 * of any other object, yields its LoggerTag value or else its simple name. Classes annotated with
 * LoggerMute produce no output; string tags are never checked for it.
 */
package com.github.prirodor.logger;

import android.util.Log;

public class Logger {
    public static void v(Class clazz, String msg){
        invoke(Level.V, clazz, msg);
    }

    public static void v(Object object, String msg){
        invoke(Level.V, object, msg);
    }

    /**
     * The String overloads skip the annotation lookup, so LoggerTag and LoggerMute have no effect
     * on them.
     */
    @Deprecated
    public static void v(String tag, String msg){
        invoke(Level.V, tag, msg);
    }

    public static void i(Class clazz, String msg){
        invoke(Level.I, clazz, msg);
    }

    public static void i(Object object, String msg){
        invoke(Level.I, object, msg);
    }

    @Deprecated
    public static void i(String tag, String msg){
        invoke(Level.I, tag, msg);
    }

    public static void d(Class clazz, String msg){
        invoke(Level.D, clazz, msg);
    }

    public static void d(Object object, String msg){
        invoke(Level.D, object, msg);
    }

    @Deprecated
    public static void d(String tag, String msg){
        invoke(Level.D, tag, msg);
    }

    public static void w(Class clazz, String msg){
        invoke(Level.W, clazz, msg);
    }

    public static void w(Object object, String msg){
        invoke(Level.W, object, msg);
    }

    @Deprecated
    public static void w(String tag, String msg){
        invoke(Level.W, tag, msg);
    }

    public static void e(Class clazz, String msg){
        invoke(Level.E, clazz, msg);
    }

    public static void e(Object object, String msg){
        invoke(Level.E, object, msg);
    }

    /**
     * Not routed through Log or the annotations; the trace goes straight to standard error.
     */
    public static void printStackTrace(Throwable throwable){
        throwable.printStackTrace();
    }

    @Deprecated
    public static void e(String tag, String msg){
        invoke(Level.E, tag, msg);
    }

    /**
     * Any exception during tag resolution or logging is caught and printed, so a log call never
     * throws to its caller. A null obj, for instance, reaches obj.getClass() in the last branch
     * and ends here.
     */
    private static void invoke(Level level, Object obj, String msg){
        try{
            boolean isAnnotationPresent = false;
            // The String check must come first, since a String would otherwise fall into the
            // object branch and be tagged with its class name.
            if(obj instanceof String){
                log(level, (String) obj, msg);
            }else if(obj instanceof Class){
                Class clazz = (Class) obj;
                // Example: a class Foo annotated @LoggerTag("UI") logs under tag UI; without the
                // annotation it logs under Foo.
                isAnnotationPresent = clazz.isAnnotationPresent(LoggerTag.class);
                if(!clazz.isAnnotationPresent(LoggerMute.class)){
                    log(level, isAnnotationPresent ? ((LoggerTag) clazz.getAnnotation(LoggerTag.class)).value() : clazz.getSimpleName(), msg);
                }
            }else{
                // Same lookup applied to the caller's runtime class, so an instance of a subclass
                // is tagged and muted according to the subclass's own annotations.
                Class clazz = obj.getClass();
                isAnnotationPresent = clazz.isAnnotationPresent(LoggerTag.class);
                if(!clazz.isAnnotationPresent(LoggerMute.class)){
                    log(level, isAnnotationPresent ? ((LoggerTag) clazz.getAnnotation(LoggerTag.class)).value() : clazz.getSimpleName(), msg);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Maps each of the five levels one-to-one onto Log.v, i, d, w or e.
     */
    private static void log(Level l, String tag, String msg){
        switch(l){
            case V:
                Log.v(tag, msg);
                break;
            case I:
                Log.i(tag, msg);
                break;
            case D:
                Log.d(tag, msg);
                break;
            case W:
                Log.w(tag, msg);
                break;
            case E:
                Log.e(tag, msg);
                break;
        }
    }

    /**
     * The order of the constants is never compared, so no level acts as a threshold for the
     * others.
     */
    private enum Level{
        V, I, D, W, E;
    }
}
