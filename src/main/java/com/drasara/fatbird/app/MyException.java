/*
 * Unchecked exception that prefixes each message with a fixed label and keeps the original
 * exception as its cause.
 */
package com.drasara.fatbird.app;

public class MyException extends RuntimeException {
	// 唯一固定的常量
	private static final long serialVersionUID = 1L;
	private static String SQLiteDatabaseLockedException = "SQLiteDatabaseLockedException :";

	public MyException(String details, Exception e) {
		super(SQLiteDatabaseLockedException + details, e);
	}
}
