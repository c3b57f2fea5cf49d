package welredex.message.connector.base;

import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Centralize creation of JNDI Contexts, so they can all be done the
 * same way.
 *
 */
public class ContextHelper {
	/**
	 * Creates a JNDI <code>Context</code>, given specifics.
	 * If no provider URL is passed in, creates an <code>InitialContext</code>
	 * without any params, and the JNDI framework figures out what it needs.
	 *
	 * Otherwise, creates an <code>InitialContext</code> by creating a property
	 * hashtable using <code>props</code> as default and overriding with any non-<code>null</code>
	 * (and, for the factory class name and provider URL, non-empty) argument values passed in.
	 *
	 * @param	factoryClassName The name of the context factory class (e.g., com.sun.jndi.fscontext.RefFSContextFactory,
	 *				com.evermind.server.ApplicationServerClientFactory)
	 * @param	providerUrl The service provider responsible for creating the contexts (e.g., file: for file system
	 *				instances, t3: for T3 instances, iiop: for RMI IIOP instances)
	 * @param	principal The name of the principal presenting credentials in order to access the JNDI resource.
	 * @param	credentials The password used to authenticate the principal.
	 * @param	props Properties used to set up the Context
	 * @return	The JNDI context
	 * @throws	NamingException a JNDI-related exception, or some other exception reported by the context.
	 */
	public static Context getContext(String factoryClassName, String providerUrl,
			String principal, String credentials, Properties props)
	throws NamingException {
		Context result;
		boolean flag = false;

		// Without a provider URL, just call the default constructor
		if (providerUrl == null) {
			// Without a provider URL, every other argument and props are ignored, and JNDI builds
			// the context from its own environment lookup.
			result = new InitialContext();
		} else {
			Hashtable contextProps = new Hashtable();
			// props is copied first so that any argument set below overrides the same key. A null
			// props throws NullPointerException here.
			contextProps.putAll(props);

			if (factoryClassName != null && factoryClassName.length() > 0) {
				flag = true;
				contextProps.put(Context.INITIAL_CONTEXT_FACTORY, factoryClassName);
			}

			// An empty provider URL still reaches this branch but adds nothing. With an empty
			// factory name and a null principal and credentials, flag stays false.
			if (providerUrl != null && providerUrl.length() > 0) {
				flag = true;
				contextProps.put(Context.PROVIDER_URL, providerUrl);
			}

			if (principal != null) {
				flag = true;
				contextProps.put(Context.SECURITY_PRINCIPAL, principal);
			}

			if (credentials != null) {
				flag = true;
				contextProps.put(Context.SECURITY_CREDENTIALS, credentials);
			}

			// When no argument was used and props is empty, the default context is built.
			if (flag || !contextProps.isEmpty()) {
				result = new InitialContext(contextProps);

			} else {
				// We ended up with nothing, so just construct the default
				result = new InitialContext();
			}
		}

		return result;
	}
}
