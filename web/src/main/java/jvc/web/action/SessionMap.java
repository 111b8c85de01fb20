/*
 * Presents the attributes of an HTTP session as a Map, locking on the session object for every
 * access. Reads go straight to the session attributes, while entrySet builds a cached snapshot
 * that put, remove and clear discard. Without a session, reads return null or an empty set, and
 * put creates a session from the stored request.
 */
package jvc.web.action;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SessionMap extends AbstractMap implements Serializable  {

	private static final long serialVersionUID = 1978L;
	protected HttpServletRequest request;
	protected HttpSession session;
	protected Set entries;
	public SessionMap() {
		
	}
	/**
	 * This constructor and setRequest create a session if none exists; the HttpServletRequest
	 * constructor passes false and may leave session null.
	 */
	public SessionMap(Object request)
	{
		this.request = (HttpServletRequest)request;
		session = this.request.getSession();
	}
	public void setRequest(Object request)
	{
		this.request = (HttpServletRequest)request;
		session = this.request.getSession();
	}
	public SessionMap(HttpServletRequest request)
	{
		this.request = request;
		session = request.getSession(false);
	}
	/**
	 * Only the cached snapshot is discarded; the session attributes themselves remain.
	 */
	public void clear() {
		if (session == null) {
			return;
		}
		synchronized (session) {
			entries = null;
		}
	}
	
	public Set entrySet() {
		if (session == null) {
			return Collections.EMPTY_SET;
		}
		synchronized (session) {
			if (entries == null) {
				entries = new HashSet();
				Enumeration names = session.getAttributeNames();
				while (names.hasMoreElements()) {
					final String key = names.nextElement().toString();
					final Object value = session.getAttribute(key); //save cached value
					// copy the current attributes into the entry set
					entries.add(
						new Map.Entry() {
							public boolean equals(Object o) {
								Map.Entry e = (Map.Entry) o;
								return (key == null ? e.getKey() == null : key.equals(e.getKey())) &&
									(value == null ? e.getValue() == null : value.equals(e.getValue()));
							}
							public int hashCode() {
								return (key == null ? 0 : key.hashCode()) ^
									(value == null ? 0 : value.hashCode());
							}
							
							public Object getKey() {
								return key;
							}
							public Object getValue() {
								return value; // must return cached value
							}
							// Writes through to the session but returns the snapshot value; the
							// snapshot is not rebuilt here.
							public Object setValue(Object newValue) {
								session.setAttribute(key, newValue);
								return value; // must return cached value
							}
						});
				}
			}
		}
		return entries;
	}
	
	public Object get(Object key) {
		if (session == null) {
			return null;
		}
		synchronized (session) {
			return session.getAttribute(key.toString());
		}
	}
	
	/**
	 * Creates the session lazily, checked twice under the map's own lock, and returns the value
	 * read back after setting it.
	 */
	public Object put(Object key, Object value) {
		if(session==null)
            synchronized(this) {
                if(session==null)
                    session = request.getSession();
            }
		synchronized (session) {
			entries = null;
			session.setAttribute(key.toString(), value);
			return get(key);
		}
	}
	
	public Object remove(Object key) {
		if (session == null) {
			return null;
		}
		synchronized (session) {
			entries = null;
			// The old value is read before removal so it can be returned.
			Object old = get(key);
			session.removeAttribute(key.toString());
			return old;
		}
	}
	
	

}
