/*
 * Turns beans into XML text and back by reflection over their fields, using dom4j. convert(Object)
 * and convertList build a document and hand each bean to writeFields, which recurses through
 * writeValue into nested beans, collections and arrays. convert(String, Class) parses the text
 * with a SAXReader and hands the root to readBean, which recurses through readValue. Both
 * directions take their field list from fields() and their names from elementName and
 * annotationName, so the names written here are the ones looked up on reading, where matching also
 * ignores case.
 */
package com.lanlavo.admin.commucation.convert;

import com.lanlavo.admin.common.log.EnhancedLogger;

import java.io.StringReader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Converts the XML bodies the services exchange to and from beans, with dom4j and the beans' fields:
 * the root element is named after the class (decapitalised simple name), each field is a child element named
 * after the field, a list is one element per item, a nested bean is an element with its own fields.
 * JAXB annotations on a bean (XmlRootElement, XmlElement, XmlAttribute, XmlElementWrapper, XmlTransient), when
 * present, give the names instead; they are read by name, so no JAXB library is needed.
 */
public class XmlToObjectConvert {

    /**
     * Prefix joined with a simple name and compared to the annotation's full type name, which is
     * how annotations are found without linking against the JAXB classes.
     */
    private static final String JAXB = "javax.xml.bind.annotation.";

    /**
     * The converter keeps no per-call state, so one shared instance serves every caller through
     * getInstance.
     */
    private static final XmlToObjectConvert INSTANCE = new XmlToObjectConvert();

    private EnhancedLogger logger = EnhancedLogger.getServiceLogger();

    private XmlToObjectConvert() {
    }

    public static XmlToObjectConvert getInstance() {
        return INSTANCE;
    }

    /**
     * Bean to an XML document (with the XML declaration).
     */
    public String convert(Object object) {
        // A null bean gives null, not an empty document.
        if (null == object) {
            return null;
        }
        Document document = DocumentHelper.createDocument();
        document.setXMLEncoding("UTF-8");
        // Without an XmlRootElement name the root is the decapitalised simple class name, e.g.
        // class UserInfo gives <userInfo>.
        Element root = document.addElement(rootName(object.getClass()));
        writeFields(root, object);
        return document.asXML();
    }

    /**
     * A list of beans to an XML document: a list element with one element per item, each named after its class.
     */
    public String convertList(Collection<?> items) {
        Document document = DocumentHelper.createDocument();
        document.setXMLEncoding("UTF-8");
        Element root = document.addElement("list");
        // Each item is named after its own class, so a mixed collection yields differently named
        // elements under <list>.
        for (Object item : items) {
            writeFields(root.addElement(rootName(item.getClass())), item);
        }
        return document.asXML();
    }

    /**
     * XML to a bean of clazz; null when the text is not XML.
     */
    public <T> T convert(String xml, Class<T> clazz) {
        if (null == xml || xml.trim().isEmpty()) {
            return null;
        }
        try {
            SAXReader reader = new SAXReader();
            // The parser refuses any document with a DOCTYPE and does not fetch external entities,
            // so such a body fails to parse, is caught below and yields null.
            reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // Trimmed because whitespace before the XML declaration would fail the parse.
            Document document = reader.read(new StringReader(xml.trim()));
            return readBean(document.getRootElement(), clazz);
        } catch (Exception e) {
            // Any failure (bad XML, no no-arg constructor, an unparsable number, an unsupported
            // type) is logged with the whole text and becomes null, so callers test for null
            // rather than catch.
            logger.error("convert xml to " + clazz.getSimpleName() + " failed: " + e.getMessage() + ": " + xml);
            return null;
        }
    }

    private void writeFields(Element element, Object bean) {
        for (Field field : fields(bean.getClass())) {
            Object value;
            try {
                value = field.get(bean);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("can not read " + field, e);
            }
            // A null field writes nothing at all, so on reading the field keeps its constructor
            // value.
            if (null == value) {
                continue;
            }
            String attribute = annotationName(field, "XmlAttribute");
            if (null != attribute) {
                // An attribute holds String.valueOf of the value on this element itself; an
                // XmlAttribute without a name uses the field name.
                element.addAttribute(attribute.isEmpty() ? field.getName() : attribute, String.valueOf(value));
                continue;
            }
            String name = elementName(field);
            Element parent = element;
            String wrapper = annotationName(field, "XmlElementWrapper");
            if (null != wrapper) {
                // With a wrapper the items nest one level deeper: a field item with
                // @XmlElementWrapper(name = "items") writes
                // <items><item>…</item><item>…</item></items>, and an empty collection still
                // leaves an empty <items/>.
                parent = element.addElement(wrapper.isEmpty() ? field.getName() : wrapper);
            }
            if (value instanceof Collection) {
                for (Object item : (Collection<?>) value) {
                    writeValue(parent, name, item);
                }
            } else if (value.getClass().isArray() && !(value instanceof byte[])) {
                int length = java.lang.reflect.Array.getLength(value);
                for (int i = 0; i < length; i++) {
                    writeValue(parent, name, java.lang.reflect.Array.get(value, i));
                }
            } else {
                writeValue(parent, name, value);
            }
        }
    }

    private void writeValue(Element parent, String name, Object value) {
        // The element is added before the null test, so a null entry of a collection still leaves
        // an empty element.
        Element child = parent.addElement(name);
        if (null == value) {
            return;
        }
        if (isSimple(value.getClass())) {
            // Dates go out as epoch milliseconds, the form simpleValue parses back with
            // Long.parseLong; one second after the epoch is written as 1000.
            child.setText(value instanceof Date ? String.valueOf(((Date) value).getTime()) : String.valueOf(value));
        } else {
            writeFields(child, value);
        }
    }

    private <T> T readBean(Element element, Class<T> clazz) throws ReflectiveOperationException {
        // The class needs a no-argument constructor; without one this throws and the whole
        // conversion yields null.
        T bean = clazz.getDeclaredConstructor().newInstance();
        for (Field field : fields(clazz)) {
            String attribute = annotationName(field, "XmlAttribute");
            if (null != attribute) {
                // A missing attribute leaves the field at its constructor value.
                String text = element.attributeValue(attribute.isEmpty() ? field.getName() : attribute);
                if (null != text) {
                    field.set(bean, simpleValue(text, field.getType()));
                }
                continue;
            }
            Element parent = element;
            String wrapper = annotationName(field, "XmlElementWrapper");
            if (null != wrapper) {
                parent = child(element, wrapper.isEmpty() ? field.getName() : wrapper);
                if (null == parent) {
                    // A missing wrapper element leaves the field untouched, even for a collection.
                    continue;
                }
            }
            String name = elementName(field);
            if (Collection.class.isAssignableFrom(field.getType())) {
                // The element type comes from the field's generic type: List<Item> reads Item
                // children, and a raw List or List<?> reads each child as a String.
                Class<?> itemType = itemType(field.getGenericType());
                List<Object> items = new ArrayList<Object>();
                for (Element child : children(parent, name)) {
                    items.add(readValue(child, itemType));
                }
                // The field is set only when at least one matching child exists, so an absent list
                // keeps its default instead of becoming empty. The field's type must accept an
                // ArrayList, or set throws and convert returns null.
                if (!items.isEmpty() || null != child(parent, name)) {
                    field.set(bean, items);
                }
            } else {
                // Only the first matching child is read for a single-valued field.
                Element child = child(parent, name);
                if (null != child) {
                    field.set(bean, readValue(child, field.getType()));
                }
            }
        }
        return bean;
    }

    private Object readValue(Element element, Class<?> type) throws ReflectiveOperationException {
        if (isSimple(type)) {
            // getTextTrim strips surrounding whitespace and collapses inner runs to one space, so
            // String element values do not keep their spacing, unlike attribute values.
            return simpleValue(element.getTextTrim(), type);
        }
        return readBean(element, type);
    }

    private Element child(Element parent, String name) {
        // The exact name is tried first, then the first child whose name matches ignoring case,
        // e.g. field userName also matches <UserName>.
        Element child = parent.element(name);
        if (null == child) {
            for (Element element : parent.elements()) {
                if (element.getName().equalsIgnoreCase(name)) {
                    return element;
                }
            }
        }
        return child;
    }

    private List<Element> children(Element parent, String name) {
        List<Element> children = new ArrayList<Element>();
        for (Element element : parent.elements()) {
            if (element.getName().equalsIgnoreCase(name)) {
                children.add(element);
            }
        }
        return children;
    }

    private Object simpleValue(String text, Class<?> type) {
        if (String.class == type || Object.class == type) {
            return text;
        }
        // Empty text gives 0 or false for primitives, reached by re-entering with "0" or "false",
        // and null for wrappers and other types. Strings returned "" above.
        if (text.isEmpty()) {
            return type.isPrimitive() ? simpleValue(boolean.class == type ? "false" : "0", type) : null;
        }
        if (int.class == type || Integer.class == type) {
            return Integer.valueOf(text.trim());
        }
        if (long.class == type || Long.class == type) {
            return Long.valueOf(text.trim());
        }
        if (double.class == type || Double.class == type) {
            return Double.valueOf(text.trim());
        }
        if (float.class == type || Float.class == type) {
            return Float.valueOf(text.trim());
        }
        if (short.class == type || Short.class == type) {
            return Short.valueOf(text.trim());
        }
        if (byte.class == type || Byte.class == type) {
            return Byte.valueOf(text.trim());
        }
        if (boolean.class == type || Boolean.class == type) {
            String value = text.trim();
            // "1" or "true" in any case is true; anything else, e.g. "yes", is false.
            return "1".equals(value) || Boolean.parseBoolean(value);
        }
        if (BigDecimal.class == type) {
            return new BigDecimal(text.trim());
        }
        if (Date.class == type) {
            return new Date(Long.parseLong(text.trim()));
        }
        if (type.isEnum()) {
            for (Object constant : type.getEnumConstants()) {
                // Enum constants match by exact name; an unknown name gives null.
                if (((Enum<?>) constant).name().equals(text.trim())) {
                    return constant;
                }
            }
            return null;
        }
        // Any other type lands here, and convert turns the exception into null.
        throw new IllegalArgumentException("unsupported xml value type " + type.getName());
    }

    /**
     * Decides whether a value is element text or a nested element with fields of its own.
     */
    private boolean isSimple(Class<?> type) {
        return type.isPrimitive() || type.isEnum() || String.class == type || Number.class.isAssignableFrom(type)
                || Boolean.class == type || Character.class == type || Date.class == type || Object.class == type;
    }

    private Class<?> itemType(Type type) {
        if (type instanceof ParameterizedType) {
            Type item = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (item instanceof Class) {
                return (Class<?>) item;
            }
            if (item instanceof ParameterizedType) {
                return (Class<?>) ((ParameterizedType) item).getRawType();
            }
        }
        return String.class;
    }

    private List<Field> fields(Class<?> clazz) {
        List<Class<?>> classes = new ArrayList<Class<?>>();
        // Walks up to, but not including, Object and inserts each class at the front, so
        // superclass fields come first and are written before subclass fields.
        for (Class<?> current = clazz; null != current && Object.class != current; current = current.getSuperclass()) {
            classes.add(0, current);
        }
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> current : classes) {
            for (Field field : current.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Static, transient, synthetic and XmlTransient fields are skipped in both
                // directions.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || null != annotation(field.getDeclaredAnnotations(), "XmlTransient")) {
                    continue;
                }
                // Lets private fields be read and written; this runs on every call, nothing is
                // cached.
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private String rootName(Class<?> clazz) {
        Annotation root = annotation(clazz.getAnnotations(), "XmlRootElement");
        String name = null == root ? null : annotationValue(root, "name");
        // "##default" is the JAXB value for a name that was not given, so it falls back like an
        // absent name.
        if (null != name && !name.isEmpty() && !"##default".equals(name)) {
            return name;
        }
        String simpleName = clazz.getSimpleName();
        // Lowercases only the first character: UserInfo gives userInfo, URLData gives uRLData.
        return Character.toLowerCase(simpleName.charAt(0)) + simpleName.substring(1);
    }

    private String elementName(Field field) {
        String name = annotationName(field, "XmlElement");
        // An XmlElement without a name, or with the default one, keeps the field name.
        return null == name || name.isEmpty() ? field.getName() : name;
    }

    /** name given by the JAXB annotation of that simple name on the field: null without it, "" for the default */
    private String annotationName(Field field, String simpleName) {
        Annotation annotation = annotation(field.getDeclaredAnnotations(), simpleName);
        if (null == annotation) {
            return null;
        }
        String name = annotationValue(annotation, "name");
        // An annotation that has no name member also comes back as "" here, since annotationValue
        // then returns null.
        return null == name || "##default".equals(name) ? "" : name;
    }

    private Annotation annotation(Annotation[] annotations, String simpleName) {
        for (Annotation annotation : annotations) {
            if ((JAXB + simpleName).equals(annotation.annotationType().getName())) {
                return annotation;
            }
        }
        return null;
    }

    private String annotationValue(Annotation annotation, String attribute) {
        try {
            // The member is called reflectively and its result turned into text; a missing member
            // gives null.
            return String.valueOf(annotation.annotationType().getMethod(attribute).invoke(annotation));
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
