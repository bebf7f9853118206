/* Stand-in for B4A's AbsObjectWrapper: a B4A type around one Java object. */
package anywheresoftware.b4a;

public abstract class AbsObjectWrapper<T> {
    private Object object;

    @SuppressWarnings("unchecked")
    public T getObject() {
        // Unset gives null here; B4A's getObject throws instead.
        return (T) object;
    }

    public void setObject(T object) {
        this.object = object;
    }

    public boolean IsInitialized() {
        return object != null;
    }

    public static Object ConvertToWrapper(AbsObjectWrapper<?> wrapper, Object o) {
        wrapper.object = o;
        return wrapper;
    }
}
