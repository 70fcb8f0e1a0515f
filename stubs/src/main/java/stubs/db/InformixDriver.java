/*
 * Registers itself with DriverManager when the class loads, parses the Informix URL, opens a
 * MariaDB connection keeping only user and password, and wraps connections and statements in
 * proxies that rewrite SQL before passing it on.
 */
package stubs.db;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Informix JDBC driver: takes Informix URLs of the form
 * jdbc:informix-sqli://HOST:PORT/DB[:NAME=VALUE;...] (user and password among the values, as
 * JDBCConnectionPool appends them) and hands the work on to MariaDB, turning Informix's current
 * and today into MariaDB's current timestamp and date.
 */
public class InformixDriver implements Driver {

	private static final String PREFIX = "jdbc:informix-sqli://";
	private static final Pattern WORD = Pattern.compile("(?i)\\b(current|today)\\b");

	static {
		try {
			DriverManager.registerDriver(new InformixDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		String rest = url.substring(PREFIX.length());
		int slash = rest.indexOf('/');
		int colon = rest.indexOf(':', slash);
		int semi = rest.indexOf(';', slash);
		int end = colon < 0 ? semi : semi < 0 ? colon : Math.min(colon, semi);
		Properties props = new Properties();
		if (info != null)
			props.putAll(info);
		if (end >= 0) {
			for (String pair : rest.substring(end + 1).split("[;:]")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					props.setProperty(pair.substring(0, eq).trim(), pair.substring(eq + 1));
			}
			rest = rest.substring(0, end);
		}
		Properties login = new Properties();
		for (String key : new String[] { "user", "password" })
			if (props.getProperty(key) != null)
				login.setProperty(key, props.getProperty(key));
		// Unlike the Informix driver, which talks to an Informix server, this stub connects to
		// MariaDB at the same host, port and database, and drops every other URL property.
		Connection target = DriverManager.getConnection("jdbc:mariadb://" + rest, login);
		return (Connection) wrap(target, Connection.class);
	}

	/**
	 * Turns current and today that stand outside quoted text into MariaDB's forms.
	 */
	static String translate(String sql) {
		StringBuilder out = new StringBuilder();
		int i = 0;
		while (i < sql.length()) {
			char c = sql.charAt(i);
			if (c == '\'' || c == '"') {
				int close = sql.indexOf(c, i + 1);
				close = close < 0 ? sql.length() : close + 1;
				out.append(sql, i, close);
				i = close;
				continue;
			}
			int next = i;
			while (next < sql.length() && sql.charAt(next) != '\'' && sql.charAt(next) != '"')
				next++;
			Matcher m = WORD.matcher(sql.substring(i, next));
			StringBuffer part = new StringBuffer();
			while (m.find())
				m.appendReplacement(part, m.group(1).equalsIgnoreCase("today") ? "CURRENT_DATE" : "CURRENT_TIMESTAMP");
			m.appendTail(part);
			out.append(part);
			i = next;
		}
		return out.toString();
	}

	/**
	 * Wraps a connection or statement so that the SQL text handed to it is translated first, and
	 * statements it makes are wrapped too.
	 */
	private static Object wrap(final Object target, Class<?> type) {
		return Proxy.newProxyInstance(InformixDriver.class.getClassLoader(), new Class<?>[] { type }, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				if (args != null && args.length > 0 && args[0] instanceof String && !method.getName().startsWith("set")
						&& !method.getName().equals("unwrap"))
					args[0] = translate((String) args[0]);
				try {
					Object result = method.invoke(target, args);
					if (result instanceof Statement && method.getReturnType().isInterface())
						return wrap(result, method.getReturnType());
					return result;
				} catch (InvocationTargetException e) {
					throw e.getCause();
				}
			}
		});
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
