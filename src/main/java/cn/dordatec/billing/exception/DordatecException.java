/*
 * Checked exception whose only payload is the integer code passed to its constructor, returned by
 * getError.
 */
package cn.dordatec.billing.exception;

public class DordatecException extends Exception {
	private static final long serialVersionUID = 1L;
	
	private int m_error_code = 0;
	
	public DordatecException(int errorCode) {
		m_error_code = errorCode;
	}
	
	public int getError() {
		return m_error_code;
	}
}
