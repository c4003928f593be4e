/*
 * Holds the outcome of one check: a validity flag and a message, which failure supplies and
 * success leaves null.
 */
package com.calvivel.bistrozaim.validation2;

public class ValidationResult<T> {

	private boolean valid;
	private String message;

	private ValidationResult(boolean valid, String message, T item) {
		this.valid = valid;
		this.message = message;
	}

	public static <T> ValidationResult<T> success(T item) {
		return new ValidationResult<T>(true, null, item);
	}

	public boolean isValid() {
		return valid;
	}

	public static <T> ValidationResult<T> failure(String message, T item) {
		return new ValidationResult<T>(false, message, item);
	}

	public String getMessage() {
		return message;
	}
}
