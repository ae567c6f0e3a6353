/*
 * A typed handle on one path in a BukkitYmlFile: it keeps the path as separate words plus an
 * optional expected class, and reads, writes, checks and moves the value through the file's
 * protected accessors. getValue reshapes what the YAML loader returns into the requested number
 * type, array or collection class; setValue stores values as given. Path words may not contain the
 * file's separator, so one key always names exactly the levels it was built with.
 */
package netherlands.quinten.slickBukkitYml;

import java.lang.reflect.Array;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.PriorityQueue;
import java.util.Stack;
import java.util.TreeSet;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.LinkedTransferQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.SynchronousQueue;

public class Key<ValueType> {
    private static final boolean LOGS = true;
    static final String[] NO_PATH = new String[0];
    /**
     * May stay null, in which case getValue returns stored values without conversion until
     * setValue fixes a type.
     */
    private Class<ValueType> testType = null;
    private BukkitYmlFile ymlFile = null;
    private String[] path = Key.NO_PATH;

    /**
     * The file must be set before the path, because setPath reads the file's separator.
     */
    public Key(Class<ValueType> typeSafety, String[] path, BukkitYmlFile ymlFile) {
        setYmlFile(ymlFile);
        setPath(path);
        testType = typeSafety;
    }

    /**
     * Null words are dropped, so {"a",null,"b"} becomes {"a","b"}. A word such as "a.b", with
     * separator '.', throws IllegalArgumentException because it would silently add a level.
     */
    private void setPath(String... newPath) {
        ArrayList<String> path = new ArrayList<>(newPath.length);
        for(String pathPart : newPath) {
            if(pathPart == null) continue;
            if(pathPart.contains(String.valueOf(ymlFile.pathSeparator))) {
                throw new IllegalArgumentException("Key path cannot contain path separator '"+ymlFile.pathSeparator+"'");
            }
            path.add(pathPart);
        }
        this.path = path.toArray(new String[path.size()]);
    }

    private void setYmlFile(BukkitYmlFile ymlFile) {
        this.ymlFile = ymlFile;
    }

    /**
     * Returns the key's own array, not a copy.
     */
    public String[] getPath() {
        return path;
    }

    public BukkitYmlFile getYmlFile() {
        return ymlFile;
    }

    public ValueType getValue() {
        Object returnVal = null;
        // Conversion only runs when a type is known and the path holds a plain value; otherwise
        // the raw value, or null when unset, comes back.
        if(testType != null && isSet() && !isSection()) {
            // The loader may give an Integer where a long was written, so numbers are read through
            // Number; a stored 5 under a Long key comes back as 5L. Primitive non-number types
            // such as boolean.class match no branch here and fall through to the raw value.
            if(Number.class.isAssignableFrom(testType) || testType.isPrimitive()) {
                if(testType == byte.class || Byte.class.isAssignableFrom(testType)) returnVal = ((Number) ymlFile.get(path, true)).byteValue();
                else if(testType == short.class || Short.class.isAssignableFrom(testType)) returnVal = ((Number) ymlFile.get(path, true)).shortValue();
                else if(testType == int.class || Integer.class.isAssignableFrom(testType)) returnVal = ((Number) ymlFile.get(path, true)).intValue();
                else if(testType == long.class || Long.class.isAssignableFrom(testType)) returnVal = ((Number) ymlFile.get(path, true)).longValue();
                else if(testType == float.class || Float.class.isAssignableFrom(testType)) returnVal = ((Number) ymlFile.get(path, true)).floatValue();
                else if(testType == double.class || Double.class.isAssignableFrom(testType)) returnVal = ((Number) ymlFile.get(path, true)).doubleValue();
            } else if(testType.isArray()) {
                Object objs = ymlFile.get(path, true);
                // A stored array is returned as is. A list becomes an array of its first element's
                // class, e.g. {"a","b"} gives String[], so all elements must share that class; an
                // empty list gives Object[].
                if(objs.getClass().isArray()) return (ValueType) objs;
                Collection<?> objects = (Collection<?>) objs;
                Class<?> contentType = null;
                if(!objects.isEmpty()) contentType = objects.iterator().next().getClass();
                if(contentType != null) {
                    returnVal = objects.toArray((Object[]) Array.newInstance(contentType, objects.size()));
                } else {
                    returnVal = objects.toArray();
                }
            } else if(Iterable.class.isAssignableFrom(testType) && Collection.class.isAssignableFrom(testType) && !testType.isAssignableFrom(ArrayList.class)) {
                returnVal = getNonArrayListValue();
            }
        }
        // A stored number is read as the key's number type above, primitive or boxed. Other values
        // are returned with an unchecked cast, so a type mismatch only shows up as a
        // ClassCastException where the caller uses the result.
        if(returnVal == null) return (ValueType) ymlFile.get(path, true);
        return (ValueType) returnVal;
    }
    /**
     * Picks the first class in this order that fits the requested type and fills it with the
     * stored elements, so a Set key gets a TreeSet and a Queue key a LinkedBlockingDeque. With no
     * match it returns null, and getValue then returns the raw value.
     */
    private ValueType getNonArrayListValue() {
        Object returnVal = null;
        if(testType.isAssignableFrom(TreeSet.class)) {
            returnVal = new TreeSet<>();
        } else if(testType.isAssignableFrom(ConcurrentSkipListSet.class)) {
            returnVal = new ConcurrentSkipListSet<>();
        } else if(testType.isAssignableFrom(CopyOnWriteArraySet.class)) {
            returnVal = new CopyOnWriteArraySet<>();
        } else if(testType.isAssignableFrom(EnumSet.class)) {
            // EnumSet.copyOf needs enum constants of one type and, from a plain collection, at
            // least one element.
            returnVal = EnumSet.copyOf((Collection) ymlFile.get(path, true));
        } else if(testType.isAssignableFrom(HashSet.class)) {
            returnVal = new HashSet<>();
        } else if(testType.isAssignableFrom(LinkedHashSet.class)) {
            returnVal = new LinkedHashSet<>();
        } else if(testType.isAssignableFrom(LinkedBlockingDeque.class)) {
            returnVal = new LinkedBlockingDeque<>();
        } else if(testType.isAssignableFrom(LinkedTransferQueue.class)) {
            returnVal = new LinkedTransferQueue<>();
        } else if(testType.isAssignableFrom(ArrayBlockingQueue.class)) {
            // Capacity equals the stored element count, so all elements fit exactly; an empty list
            // gives capacity 0, which the constructor rejects.
            returnVal = new ArrayBlockingQueue<>(((Collection<?>) ymlFile.get(path, true)).size());
        } else if(testType.isAssignableFrom(DelayQueue.class)) {
            returnVal = new DelayQueue<>();
        } else if(testType.isAssignableFrom(PriorityBlockingQueue.class)) {
            returnVal = new PriorityBlockingQueue<>();
        } else if(testType.isAssignableFrom(SynchronousQueue.class)) {
            returnVal = new SynchronousQueue<>();
        } else if(testType.isAssignableFrom(ArrayDeque.class)) {
            returnVal = new ArrayDeque<>();
        } else if(testType.isAssignableFrom(ConcurrentLinkedDeque.class)) {
            returnVal = new ConcurrentLinkedDeque<>();
        } else if(testType.isAssignableFrom(LinkedList.class)) {
            returnVal = new LinkedList<>();
        } else if(testType.isAssignableFrom(ConcurrentLinkedQueue.class)) {
            returnVal = new ConcurrentLinkedQueue<>();
        } else if(testType.isAssignableFrom(LinkedBlockingQueue.class)) {
            returnVal = new LinkedBlockingQueue<>();
        } else if(testType.isAssignableFrom(PriorityQueue.class)) {
            returnVal = new PriorityQueue<>();
        } else if(testType.isAssignableFrom(Stack.class)) {
            returnVal = new Stack<>();
        }
        if(returnVal != null) ((Collection) returnVal).addAll((Collection<?>) ymlFile.get(path, true));
        return (ValueType) returnVal;
    }

    /**
     * With no type given, the first non-null value passed fixes it.
     */
    public boolean setValue(ValueType value) {
        if(testType == null && value != null) {
            testType = (Class<ValueType>) value.getClass();
        }
        // Null removes the value at the path; the result is the file's read-back check.
        return ymlFile.set(path, value);
    }

    public boolean isSet() {
        return ymlFile.isSet(path);
    }

    public boolean isSection() {
        return ymlFile.isSection(path);
    }

    /**
     * Succeeds only when this key has a value and the target path is free. The converted value is
     * copied there, then this path is cleared, and each step stops the chain on failure. With
     * auto-save on, each step saves separately. The key keeps its old, now empty, path.
     */
    public boolean moveValue(String[] ymlPath) {
        boolean success = true;
        if(!isSet() || ymlFile.isSet(ymlPath)) success = false;
        if(success && !ymlFile.set(ymlPath, getValue())) success = false;
        if(success && !setValue(null))         success = false;
        return success;
    }

    @Override
    public String toString() {
        // E.g. Key{'players.steve' in 'stats.yml'}.
        return getClass().getSimpleName()+"{'"+ymlFile.getYmlPath(path)+"' in '"+ymlFile.getName()+"'}";
    }
}
