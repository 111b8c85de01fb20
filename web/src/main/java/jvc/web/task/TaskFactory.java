/*
 * Loads the named class and creates it with its no-argument constructor as a JVCTask, returning
 * null if any step fails.
 */
package jvc.web.task;

@SuppressWarnings("all")
public class TaskFactory {
	public static JVCTask getInstance(String classname){
		try {
			return (JVCTask)Class.forName(classname).newInstance();
		} catch (Exception e) {
			return null;
		}
	}

}
