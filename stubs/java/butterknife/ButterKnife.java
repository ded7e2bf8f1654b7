/*
 * Stand-in for ButterKnife (the hybrid 7.x/8.x runtime is not served on Maven Central as one artifact):
 * binds a target to its views through the hand-written binding classes of either style. For the
 * target's class, then each superclass up to the first android.* / java.* one, it looks for
 * X_ViewBinding with an (X, View) constructor (8.x style), then for X$$ViewBinder (7.x style).
 */
package butterknife;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ButterKnife {
    private ButterKnife() {
    }

    /** The 7.x binder shape: X$$ViewBinder implements ViewBinder&lt;X&gt;. */
    public interface ViewBinder<T> {
        void bind(Finder finder, T target, Object source);

        void unbind(T target);
    }

    /** How a 7.x binder finds views in its source (an Activity, a View or a Dialog). */
    public enum Finder {
        VIEW {
            @Override
            protected View findView(Object source, int id) {
                return ((View) source).findViewById(id);
            }

            @Override
            protected Context getContext(Object source) {
                return ((View) source).getContext();
            }
        },
        ACTIVITY {
            @Override
            protected View findView(Object source, int id) {
                return ((Activity) source).findViewById(id);
            }

            @Override
            protected Context getContext(Object source) {
                return (Activity) source;
            }
        },
        DIALOG {
            @Override
            protected View findView(Object source, int id) {
                return ((Dialog) source).findViewById(id);
            }

            @Override
            protected Context getContext(Object source) {
                return ((Dialog) source).getContext();
            }
        };

        protected abstract View findView(Object source, int id);

        protected abstract Context getContext(Object source);

        public <T> T findRequiredView(Object source, int id, String who) {
            T view = findOptionalView(source, id, who);
            if (view == null) {
                throw new IllegalStateException("No view with id " + name(source, id) + " for " + who);
            }
            return view;
        }

        public <T> T findOptionalView(Object source, int id, String who) {
            return castView(findView(source, id), id, who);
        }

        /** The caller's assignment checks the type. */
        @SuppressWarnings("unchecked")
        public <T> T castView(View view, int id, String who) {
            return (T) view;
        }

        /**
         * Hands back the array as given, nulls included, whereas ButterKnife's own arrayOf drops
         * null entries first.
         */
        @SafeVarargs
        public static <T> T[] arrayOf(T... views) {
            return views;
        }

        private String name(Object source, int id) {
            try {
                return getContext(source).getResources().getResourceEntryName(id);
            } catch (RuntimeException e) {
                return "0x" + Integer.toHexString(id);
            }
        }
    }

    /** 7.x binders already looked up, by the class they were written for (null: none). */
    private static final Map<Class<?>, ViewBinder<Object>> BINDERS = new LinkedHashMap<Class<?>, ViewBinder<Object>>();

    public static Unbinder bind(Activity target) {
        return bind(target, target, Finder.ACTIVITY);
    }

    public static Unbinder bind(View target) {
        return bind(target, target, Finder.VIEW);
    }

    public static Unbinder bind(Dialog target) {
        return bind(target, target, Finder.DIALOG);
    }

    public static Unbinder bind(Object target, Activity source) {
        return bind(target, source, Finder.ACTIVITY);
    }

    public static Unbinder bind(Object target, View source) {
        return bind(target, source, Finder.VIEW);
    }

    public static Unbinder bind(Object target, Dialog source) {
        return bind(target, source, Finder.DIALOG);
    }

    /** Releases what a 7.x binder bound on target (8.x bindings are released by their Unbinder). */
    public static void unbind(Object target) {
        for (Class<?> cls = target.getClass(); cls != null && !isFramework(cls); cls = cls.getSuperclass()) {
            ViewBinder<Object> binder = findViewBinder(cls);
            if (binder != null) {
                binder.unbind(target);
                return;
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findById(View view, int id) {
        return (T) view.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findById(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findById(Dialog dialog, int id) {
        return (T) dialog.findViewById(id);
    }

    private static Unbinder bind(final Object target, Object source, Finder finder) {
        for (Class<?> cls = target.getClass(); cls != null && !isFramework(cls); cls = cls.getSuperclass()) {
            // The binding class is looked up by name again on every bind, for hits and misses
            // alike, whereas ButterKnife keeps the constructors it found, and the misses, in a
            // map.
            Constructor<?> constructor = findBindingConstructor(cls);
            if (constructor != null) {
                try {
                    return (Unbinder) constructor.newInstance(target, rootView(source, finder));
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    if (cause instanceof Error) {
                        throw (Error) cause;
                    }
                    throw new RuntimeException("Unable to bind " + target.getClass().getName(), cause);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException("Unable to bind " + target.getClass().getName(), e);
                }
            }
            final ViewBinder<Object> binder = findViewBinder(cls);
            if (binder != null) {
                binder.bind(finder, target, source);
                return new Unbinder() {
                    @Override
                    public void unbind() {
                        binder.unbind(target);
                    }
                };
            }
        }
        return Unbinder.EMPTY;
    }

    private static boolean isFramework(Class<?> cls) {
        String name = cls.getName();
        return name.startsWith("android.") || name.startsWith("java.");
    }

    private static Constructor<?> findBindingConstructor(Class<?> cls) {
        try {
            return Class.forName(cls.getName() + "_ViewBinding", true, cls.getClassLoader())
                    .getConstructor(cls, View.class);
        } catch (ClassNotFoundException e) {
            return null;
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(cls.getName() + "_ViewBinding has no (" + cls.getSimpleName() + ", View) constructor", e);
        }
    }

    /** The 7.x binder written for cls itself; null when there is none. */
    @SuppressWarnings("unchecked")
    private static synchronized ViewBinder<Object> findViewBinder(Class<?> cls) {
        if (BINDERS.containsKey(cls)) {
            return BINDERS.get(cls);
        }
        ViewBinder<Object> binder;
        try {
            binder = (ViewBinder<Object>) Class.forName(cls.getName() + "$$ViewBinder", true, cls.getClassLoader())
                    .newInstance();
        } catch (ClassNotFoundException e) {
            binder = null;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Unable to create the binder for " + cls.getName(), e);
        }
        BINDERS.put(cls, binder);
        return binder;
    }

    private static View rootView(Object source, Finder finder) {
        switch (finder) {
            case ACTIVITY:
                return ((Activity) source).getWindow().getDecorView();
            case DIALOG:
                return ((Dialog) source).getWindow().getDecorView();
            default:
                return (View) source;
        }
    }
}
