/*
 * Single-method contract reporting whether some input currently passes its check.
 */
package com.evnovel.tobethin.input;

public interface Validator { 
	public boolean isValid();
}
