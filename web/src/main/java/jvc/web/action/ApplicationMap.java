/*
 * A Map view of ServletContext attributes. AbstractMap answers get, size and containsKey through
 * entrySet, which copies every attribute into a new set on each call.
 */
package jvc.web.action;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.ServletContext;

/**
 * application(ServletContext)属性的 Map 视图,同 SessionMap
 */
@SuppressWarnings("all")
public class ApplicationMap extends AbstractMap implements Serializable {
	private static final long serialVersionUID = 1978L;
	/**
	 * This field is transient, so after deserialization context is null and the map reads as
	 * empty.
	 */
	private transient ServletContext context;

	public ApplicationMap(Object servletContext) {
		context = (ServletContext) servletContext;
	}

	public Set entrySet() {
		Set entries = new HashSet();
		if (context == null)
			return entries;
		Enumeration names = context.getAttributeNames();
		while (names.hasMoreElements()) {
			String key = names.nextElement().toString();
			entries.add(new SimpleEntry(key, context.getAttribute(key)));
		}
		return entries;
	}
}
