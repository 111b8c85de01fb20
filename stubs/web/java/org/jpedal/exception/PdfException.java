/*
 * Stand-in for jpedal's org.jpedal.exception.PdfException (jpedal is not served by Maven Central).
 * Only what jvc.util.PDFUtils uses.
 */
package org.jpedal.exception;

public class PdfException extends Exception {
	public PdfException(String message, Throwable cause) {
		super(message, cause);
	}
}
